package com.solrinor.activity.camera;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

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

    /** 10 ms of real time and 50 ms of looper time. Each message takes 1 ms, as on a device, so a view
     * animation that re-posts itself at once (the pull-to-refresh scroll) moves on instead of spinning. */
    static void step() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + 50;
        for (long next; (next = main.getNextScheduledTaskTime().toMillis()) != 0 && next <= end; ) {
            main.runOneTask();
            ShadowSystemClock.advanceBy(1, TimeUnit.MILLISECONDS);
        }
        SystemClock.setCurrentTimeMillis(end);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private AddHarness() {
    }
}
