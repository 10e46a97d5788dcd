/*
 * Robolectric tests of how the camera settings screens react when the stub server refuses, fails
 * or reports a bad state. Each test gets a fresh server with one camera, opens settings for it and
 * then changes the server: it takes the camera offline, stops the server or re-registers the
 * camera. SettingsStand.until then runs the looper until the screen's toast, checkbox, dialog or
 * status text shows the expected outcome.
 */
package com.solrinor.activity.camera;

import static com.solrinor.activity.camera.SettingsStand.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

/** The rules the settings rest on: the login-password gate, settings refused or unsent put back, the format poll's answers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    /**
     * A new server is created for each test and stopped in tearDown, which frees port 8280 for the
     * next test.
     */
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
        // Deleting first asks for the login password in an edit dialog.
        cs.findViewById(R.id.btn_delete).performClick();
        typeInDialog("wrong");
        assertEquals(cs.getString(R.string.login_psd_error), toast());
        idle();
        // After a wrong password, the screen stays open and the gate dialog still shows, so no
        // delete was carried out.
        assertFalse(cs.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSwitchTheOfflineCameraRefusesIsPutBack() {
        CameraSettingsActivity cs = settings(server, "CAM1");
        // The camera goes offline only after the screen has loaded, so the first load succeeds and
        // only the change meets the refusal.
        server.setOnline("CAM1", false);
        CheckBox led = cs.findViewById(R.id.cb_led);
        led.setChecked(true);
        // The box is put back unchecked, and the server's ledStatus stays "0".
        until(() -> !led.isChecked());
        assertEquals(cs.getString(R.string.camera_offline), toast());
        assertEquals("0", server.cameraInfo("CAM1").getString("ledStatus"));
    }

    @Test
    public void aTimeZoneTheOfflineCameraRefusesIsNotShown() {
        CameraSettingsActivity cs = settings(server, "CAM1");
        server.setOnline("CAM1", false);
        cs.findViewById(R.id.rl_syn_time_out).performClick();
        // The time-zone picker is not run; its intent is taken and a GMT+8 result is handed
        // straight back.
        Intent toZone = shadowOf(cs).getNextStartedActivityForResult().intent;
        shadowOf(cs).receiveResult(toZone, Activity.RESULT_OK, new Intent().putExtra("timeZone", "GMT+8"));
        until(() -> cs.getString(R.string.camera_offline).equals(toast()));
        assertEquals("", ((TextView) cs.findViewById(R.id.tv_syn_time_zone)).getText().toString());
    }

    @Test
    public void anOfflineStorageRequestThatFailsClosesItsWait() {
        CameraSettingsActivity cs = settings(server, "CAM1");
        cs.findViewById(R.id.rlWordMode).performClick();
        WorkModeActivity wm = next(cs, WorkModeActivity.class);
        wm.findViewById(R.id.netbreakMode).performClick();
        DeviceOfflineStorageActivity dos = next(wm, DeviceOfflineStorageActivity.class);
        // With the server stopped, the enable request fails with a network error.
        server.stop();
        dos.findViewById(R.id.enable_btn).performClick();
        pressDialog(R.id.dialog_right);
        // After the confirm press, the latest dialog is the wait dialog, which must close when the
        // request fails.
        Dialog wait = ShadowDialog.getLatestDialog();
        until(() -> !wait.isShowing());
        assertEquals(dos.getString(R.string.net_error), toast());
    }

    @Test
    public void theFormatPollShowsTimeoutForAnOfflineCamera() {
        // The camera is offline before the screen opens, so the very first format poll is answered
        // as offline.
        server.setOnline("CAM1", false);
        CameraSettingsActivity cs = settings(server, "CAM1");
        TextView status = cs.findViewById(R.id.tv_FormatSD);
        until(() -> cs.getString(R.string.sd_format_timeout).equals(status.getText().toString()));
    }

    @Test
    public void theFormatPollShowsFailWhenTheCardIsGone() {
        Bundle bundle = new Bundle();
        // The bundle is built from the first record; re-adding CAM1 with null in place of
        // "20240101" changes only what the server answers.
        bundle.putSerializable("camera", camera(server, "CAM1"));
        server.addCamera(UID, "CAM1", "q1", null);
        CameraSettingsActivity cs = SettingsStand.open(CameraSettingsActivity.class, bundle);
        TextView status = cs.findViewById(R.id.tv_FormatSD);
        until(() -> cs.getString(R.string.sd_format_fail).equals(status.getText().toString()));
    }
}
