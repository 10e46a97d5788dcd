package com.solrinor.activity.camera;

import static com.solrinor.activity.camera.SettingsStand.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solrinor.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.Server;

/** The rules the settings jobs rest on: the login-password gate, switches put back, the format poll's answers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = start();
        server.addCamera(UID, "CAM1", "q1", "20240101");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aWrongLoginPasswordAtTheGateSendsNothing() {
        CameraSettingsActivity cs = settings(server, "CAM1");
        cs.findViewById(R.id.btn_delete).performClick();
        typeInDialog("wrong");
        assertEquals(cs.getString(R.string.login_psd_error), toast());
        idle();
        assertFalse(cs.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSwitchTheOfflineCameraRefusesIsPutBack() {
        CameraSettingsActivity cs = settings(server, "CAM1");
        server.setOnline("CAM1", false);
        CheckBox led = cs.findViewById(R.id.cb_led);
        led.setChecked(true);
        until(() -> !led.isChecked());
        assertEquals(cs.getString(R.string.camera_offline), toast());
        assertEquals("0", server.cameraInfo("CAM1").getString("ledStatus"));
    }

    @Test
    public void theFormatPollShowsTimeoutForAnOfflineCamera() {
        server.setOnline("CAM1", false);
        CameraSettingsActivity cs = settings(server, "CAM1");
        TextView status = cs.findViewById(R.id.tv_FormatSD);
        until(() -> cs.getString(R.string.sd_format_timeout).equals(status.getText().toString()));
    }

    @Test
    public void theFormatPollShowsFailWhenTheCardIsGone() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("camera", camera(server, "CAM1"));
        server.addCamera(UID, "CAM1", "q1", null);
        CameraSettingsActivity cs = SettingsStand.open(CameraSettingsActivity.class, bundle);
        TextView status = cs.findViewById(R.id.tv_FormatSD);
        until(() -> cs.getString(R.string.sd_format_fail).equals(status.getText().toString()));
    }
}
