package com.solrinor.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solrinor.activity.R;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.widgets.AnimationFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4: from the work-mode setting of an offline camera, the one-character command plays five times. */
@RunWith(RobolectricTestRunner.class)
public class SoundWaveTest {

    @Test
    public void offlineToOnlineCommandPlaysFiveTimes() {
        DeviceInfoBean camera = new DeviceInfoBean();
        camera.setSid("cam-sw");
        camera.setType("i2");
        camera.setDefinition("2");
        camera.setOfflineModelStatus("1");
        WorkModeActivity mode = Robolectric.buildActivity(WorkModeActivity.class,
                new Intent().putExtra("camera", camera)).setup().get();
        mode.findViewById(R.id.networingMode).performClick();
        Intent toSound = shadowOf(mode).getNextStartedActivityForResult().intent;
        assertEquals(SoundWaveActivity.class.getName(), toSound.getComponent().getClassName());

        SoundWaveActivity sound = Robolectric.buildActivity(SoundWaveActivity.class, toSound).setup().get();
        AnimationFrameLayout ring = sound.findViewById(R.id.search_animation_wf_main);
        int plays = 0;
        boolean playing = false;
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
}
