package com.solrinor.activity.camera;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the add-a-camera tests share: the tip sounds, and running the main looper on while
 * background threads (audio, timers, HTTP, UDP) work. */
final class AddHarness {

    /** Robolectric's media player knows no files: every tip sound is a 300 ms clip. */
    static void tipSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    static void until(BooleanSupplier done, long realMillis) {
        long end = System.currentTimeMillis() + realMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            step();
        }
    }

    /** 10 ms of real time and 50 ms of looper time. */
    static void step() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private AddHarness() {
    }
}
