/*
 * Drives two parts of the sound-wave pairing path under Robolectric. The first test builds an
 * offline camera and clicks the networking mode on WorkModeActivity. It follows the started intent
 * into SoundWaveActivity and counts how many times the ring view starts an animation within ten
 * seconds. The second test feeds OutAudio a plain string longer than 127 characters, runs it on
 * the test thread, drains the main looper and checks the single progress message posted.
 */
package com.solrinor.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solrinor.activity.R;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.voice.AudioRegCommon;
import com.solrinor.voice.OutAudio;
import com.solrinor.widgets.AnimationFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** From the work-mode setting of an offline camera, the one-character command plays five times. */
@RunWith(RobolectricTestRunner.class)
public class SoundWaveTest {

    @Test
    public void offlineToOnlineCommandPlaysFiveTimes() {
        // The camera extra carries the fields the work-mode screen reads; offline status "1" is
        // the state the flow starts from.
        DeviceInfoBean camera = new DeviceInfoBean();
        camera.setSid("cam-sw");
        camera.setType("i2");
        camera.setDefinition("2");
        camera.setOfflineModelStatus("1");
        WorkModeActivity mode = Robolectric.buildActivity(WorkModeActivity.class,
                new Intent().putExtra("camera", camera)).setup().get();
        mode.findViewById(R.id.networingMode).performClick();
        // The recorded start is taken from the shadow's queue, so the intent is read once here and
        // reused to build the sound screen.
        Intent toSound = shadowOf(mode).getNextStartedActivityForResult().intent;
        assertEquals(SoundWaveActivity.class.getName(), toSound.getComponent().getClassName());

        SoundWaveActivity sound = Robolectric.buildActivity(SoundWaveActivity.class, toSound).setup().get();
        AnimationFrameLayout ring = sound.findViewById(R.id.search_animation_wf_main);
        int plays = 0;
        boolean playing = false;
        // Polls for ten seconds of wall-clock time rather than a fixed number of steps. Each pass
        // calls AddHarness.step and then samples the ring. A play is counted only on a rising
        // edge, from no animation to one, so samples false, true, true, false, true count two
        // plays.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            AddHarness.step();
            boolean now = ring.getAnimation() != null;
            if (now && !playing) {
                plays++;
            }
            playing = now;
        }
        assertEquals(5, plays);
    }

    /** A plain input of over 127 characters plays through: every character's two tones are reported. */
    @Test
    public void longInputPlaysWhole() {
        final List<Message> progress = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because the looper recycles the original
                // once handleMessage returns.
                progress.add(Message.obtain(msg));
            }
        };
        StringBuilder input = new StringBuilder();
        // Appending four characters at a time stops at 132, the first multiple of four not below
        // 130, so the input is past 127.
        while (input.length() < 130) {
            input.append("wifi");
        }
        // run() is called directly rather than on a thread, so every message is queued before the
        // looper is idled below.
        new OutAudio(input.toString(), handler).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, progress.size());
        assertEquals(R.id.PLAYVOICE_PROGRESS, progress.get(0).what);
        // A lower bound on the reported total: two tones per character at AudioRegCommon.mDuration
        // each, so 132 characters give at least 264 durations.
        assertTrue(progress.get(0).arg2 >= input.length() * 2 * AudioRegCommon.mDuration);
    }
}
