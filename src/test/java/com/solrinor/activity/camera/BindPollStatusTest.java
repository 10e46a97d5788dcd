/*
 * Drives the bind screen through requestSuccess with canned poll answers and checks where each one
 * lands: OK and REPEAT open the success screen, BINDED shows a dialog naming the owner, and OUTMAX
 * or an unknown status end with nothing shown. The smart-link time-out is checked by moving the
 * paused main looper's clock forward instead of waiting in real time. Each test builds its own
 * screen through start or bind, so the started-activity queue and the dialogs an assertion reads
 * belong only to that screen.
 */
package com.solrinor.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solrinor.activity.R;
import com.solrinor.constants.HttpConstants;
import com.solrinor.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The bind screen's answers to the server poll, and the smart-link time-out. */
@RunWith(RobolectricTestRunner.class)
public class BindPollStatusTest {

    @Before
    public void setUp() {
        AddHarness.tipSounds();
    }

    /**
     * Builds the screen with the four extras it reads and runs it through setup. The controller is
     * returned so a test can later pause, stop and destroy the screen; bind keeps only the
     * activity.
     */
    private static ActivityController<BindDeviceNewActivity> start(String type) {
        Intent intent = new Intent().putExtra("type", type).putExtra("name", "Office")
                .putExtra("pass", "office-pass").putExtra("timeZone", "GMT+8");
        return Robolectric.buildActivity(BindDeviceNewActivity.class, intent).setup();
    }

    private static BindDeviceNewActivity bind(String type) {
        return start(type).get();
    }

    /**
     * Moves the main looper's clock forward by d and runs every task due by then; Duration.ZERO
     * runs only tasks that are already due.
     */
    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    @Test
    public void okAndRepeatOpenTheSuccessScreenAndKeepTheWifi() {
        BindDeviceNewActivity smart = bind("i2");
        // The status argument carries a trailing space here and the success screen still opens, so
        // that padding must not stop the OK case.
        smart.requestSuccess(HttpConstants.Paths.checkBindSmartLink, "{\"status\":\"OK\"}", "OK ", null);
        idle(Duration.ZERO);
        Intent toSucceed = shadowOf(smart).getNextStartedActivity();
        assertEquals(BindSucceedActivity.class.getName(), toSucceed.getComponent().getClassName());
        assertEquals("i2", toSucceed.getStringExtra("type"));
        // On success, the name and pass extras given in start end up in the shared preferences.
        assertEquals("Office", SpUtil.getShareData("wifiName"));
        assertEquals("office-pass", SpUtil.getShareData("wifiPass"));

        // A fresh screen, so getNextStartedActivity below cannot return the first screen's intent.
        BindDeviceNewActivity voice = bind("i2");
        voice.requestSuccess(HttpConstants.Paths.checkBindVoice, "{\"status\":\"REPEAT\"}", "REPEAT", null);
        idle(Duration.ZERO);
        assertEquals(BindSucceedActivity.class.getName(), shadowOf(voice).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bindedShowsTheOwnersNumber() {
        BindDeviceNewActivity bind = bind("i2");
        bind.requestSuccess(HttpConstants.Paths.checkBindVoice,
                "{\"status\":\"BINDED\",\"info\":{\"initUser\":\"13800000000\"}}", "BINDED", null);
        idle(Duration.ZERO);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The number is taken from info.initUser in the JSON body.
        assertEquals("This camera is already bound to 13800000000",
                ((TextView) dialog.findViewById(R.id.dialog_title_tv)).getText().toString());
        dialog.findViewById(R.id.ok_btn).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    @Test
    public void outmaxAndUnknownAnswersEndThePoll() {
        BindDeviceNewActivity bind = bind("i2");
        bind.requestSuccess(HttpConstants.Paths.checkBindSmartLink, "{\"status\":\"OUTMAX\"}", "OUTMAX", null);
        bind.requestSuccess(HttpConstants.Paths.checkBindVoice, "{\"status\":\"ERROR\"}", "ERROR", null);
        // Ten seconds of looper time give any follow-up timer the chance to fire; even so, nothing
        // may start and no dialog may appear.
        idle(Duration.ofSeconds(10));
        assertNull(shadowOf(bind).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void gatewaySmartLinkTimesOutToRetry() {
        ActivityController<BindDeviceNewActivity> screen = start("g1");
        BindDeviceNewActivity bind = screen.get();
        View fail = bind.findViewById(R.id.smartlink_fail_tv);
        View retry = bind.findViewById(R.id.smartlink_retry_btn);
        // After 59 s the retry button is still hidden, and after 69 s both the failure text and
        // the button show, so the time-out falls between those two marks.
        idle(Duration.ofSeconds(59));
        assertEquals(View.GONE, retry.getVisibility());
        idle(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, fail.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Retrying hides the button again.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        // This test kept its controller, so it takes the screen through pause, stop and destroy
        // itself.
        screen.pause().stop().destroy();
    }
}
