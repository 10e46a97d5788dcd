/*
 * Walks each camera setting end to end. It taps the settings screens' own rows, checkboxes and
 * dialogs, then checks both the label the screen shows and the field the test server stored for
 * camera CAM1. Often it reopens the settings screen to see the value read back. The SettingsStand
 * helpers supply the server, the account constants, dialog typing and presses, waiting on a
 * condition with until, and moving between activities with next, back and returnTo. setUp starts a
 * server and adds one camera of type q1, and tearDown stops it.
 */
package com.solrinor.activity.camera;

import static com.solrinor.activity.camera.SettingsStand.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrinor.activity.CameraFrag;
import com.solrinor.activity.HomeActivity;
import com.solrinor.activity.R;
import com.solrinor.bean.AlbumListBean;
import com.solrinor.bean.SongListBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.HttpRequest;
import com.solrinor.utils.SHA1Util;
import com.solrinor.widgets.ClearEditText;
import com.solrinor.widgets.LockPatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import stub.server.Server;

/** Each camera setting, from the screens' own buttons to the server stand-in's record and back. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
    /**
     * Started in setUp and stopped in tearDown; stored reads CAM1's record from it.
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

    /**
     * Reads one field of CAM1 as the server holds it, so assertions check what reached the server
     * and not only the screen's label.
     */
    private String stored(String field) {
        return server.cameraInfo("CAM1").getString(field);
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void renameRemarkAndCopyFromTheCameraListThenDelete() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.rb_camera).performClick();
        // The camera tab's list view exists only after the tab switch, and its adapter is expected
        // to fill with the one camera added in setUp.
        until(() -> home.findViewById(R.id.lv_camera) != null);
        final ListView list = home.findViewById(R.id.lv_camera);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView builds the row straight from the adapter, so its settings button can be clicked
        // without laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.home_list_settings_btn).performClick();
        CameraSettingsActivity cs = next(home, CameraSettingsActivity.class);
        idle();

        cs.findViewById(R.id.rlCamera).performClick();
        CameraInfoActivity ci = next(cs, CameraInfoActivity.class);
        ci.findViewById(R.id.rlName).performClick();
        typeInDialog("Hall");
        until(() -> "Hall".equals(text(ci, R.id.tv_name)));
        ci.findViewById(R.id.rlRemark).performClick();
        typeInDialog("by the door");
        until(() -> "by the door".equals(text(ci, R.id.tv_remark)));
        // Pressing the dialog's right button on the IP row copies the address to the clipboard,
        // and the expected address is 127.0.0.1.
        ci.findViewById(R.id.rlIP).performClick();
        pressDialog(R.id.dialog_right);
        ClipboardManager clip = (ClipboardManager) ci.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("127.0.0.1", clip.getText().toString());
        assertEquals("Hall", stored("name"));
        assertEquals("by the door", stored("remark"));

        // Going back must carry the new name to the settings screen and then into the shared
        // device list that the home screen reads.
        back(ci, cs);
        assertEquals("Hall", text(cs, R.id.tv_name));
        back(cs, home);
        assertEquals("Hall", UserInfoBean.getInstance().getDeviceInfoBeanList().get(0).getName());

        // A freshly built row, because the first one was made before the rename.
        list.getAdapter().getView(0, null, list).findViewById(R.id.home_list_settings_btn).performClick();
        cs = next(home, CameraSettingsActivity.class);
        cs.findViewById(R.id.btn_delete).performClick();
        // Deleting asks for the account password first. The screen finishes once the delete goes
        // through, and the home list then empties.
        typeInDialog(PASS);
        final CameraSettingsActivity deleting = cs;
        until(deleting::isFinishing);
        returnTo(cs, home);
        assertEquals(0, UserInfoBean.getInstance().getDeviceInfoBeanList().size());
        until(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void switchesReachTheServerAndComeBackOnReopen() {
        // Each toggle waits for its server write before the next one, so the writes land in order
        // and the last leaves ledStatus at 0.
        CameraSettingsActivity cs = settings(server, "CAM1");
        ((CheckBox) cs.findViewById(R.id.cb_led)).setChecked(true);
        until(() -> "1".equals(stored("ledStatus")));
        ((CheckBox) cs.findViewById(R.id.cb_Upload)).setChecked(true);
        until(() -> "1".equals(stored("uploadPicStatus")));
        ((CheckBox) cs.findViewById(R.id.cb_vocie)).setChecked(true);
        until(() -> "1".equals(stored("soundLeadStatus")));
        ((CheckBox) cs.findViewById(R.id.cb_led)).setChecked(false);
        until(() -> "0".equals(stored("ledStatus")));

        // A second settings screen loads the state back from the server: LED off, picture upload
        // and voice lead on.
        CameraSettingsActivity again = settings(server, "CAM1");
        assertFalse(((CheckBox) again.findViewById(R.id.cb_led)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_Upload)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_vocie)).isChecked());
    }

    @Test
    public void flipSeasonAndTimeZone() {
        CameraSettingsActivity cs = settings(server, "CAM1");
        cs.findViewById(R.id.rlOrientation).performClick();
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_radio)).check(2);
        pressDialog(R.id.dialog_center);
        until(() -> cs.getString(R.string.camera_down).equals(text(cs, R.id.tv_orientation)));
        assertEquals("1", stored("flipStat"));

        cs.findViewById(R.id.rl_season).performClick();
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_radio)).check(2);
        pressDialog(R.id.dialog_center);
        until(() -> cs.getString(R.string.camera_season_winter).equals(text(cs, R.id.tv_season)));
        assertEquals("1", stored("season"));

        cs.findViewById(R.id.rl_syn_time_out).performClick();
        // The time zone goes through TimeZoneActivity for a result. The test feeds that result
        // back itself with a timeZone extra, which must reach both the server and the label.
        Intent toZone = shadowOf(cs).getNextStartedActivityForResult().intent;
        assertEquals(TimeZoneActivity.class.getName(), toZone.getComponent().getClassName());
        shadowOf(cs).receiveResult(toZone, Activity.RESULT_OK, new Intent().putExtra("timeZone", "GMT+8"));
        until(() -> "GMT+8".equals(stored("timeZone")));
        until(() -> "GMT+8".equals(text(cs, R.id.tv_syn_time_zone)));
    }

    @Test
    public void alarmSwitchSoundRingGradeAndHours() {
        CameraSettingsActivity cs = settings(server, "CAM1");
        cs.findViewById(R.id.rlAlarm).performClick();
        AlarmSetActivity as = next(cs, AlarmSetActivity.class);
        ((CheckBox) as.findViewById(R.id.cb_alarm)).setChecked(true);
        // Switching the alarm on also reveals the alarm-time row, so the test waits on both
        // together.
        until(() -> "1".equals(stored("alarmStatus")) && as.findViewById(R.id.rlAlarmTime).getVisibility() == View.VISIBLE);
        ((CheckBox) as.findViewById(R.id.cb_alarmVoice)).setChecked(true);
        until(() -> "1".equals(stored("alarmSoundStatus")));
        idle();
        as.findViewById(R.id.rlAlarmGrade).performClick();
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_radio)).check(4);
        pressDialog(R.id.dialog_center);
        until(() -> as.getString(R.string.alarm_grade_03).equals(text(as, R.id.tv_AlarmGrade)));
        assertEquals("3", stored("alarmGrade"));
        as.findViewById(R.id.rlAlarmTime).performClick();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_start)).setValue(8);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_end)).setValue(20);
        pressDialog(R.id.dialog_center);
        // Hours 8 and 20 show unpadded here, as 8:00~20:00, while the settings screen below pads
        // them to 08:00~20:00; the server keeps the bare numbers.
        until(() -> "8:00~20:00".equals(text(as, R.id.tv_AlarmTime)));
        assertEquals("20", stored("alarmEndTime"));
        assertEquals("8", stored("alarmStartTime"));
        as.findViewById(R.id.rlAlarmRing).performClick();
        // The ring row hands off to the system's notification-channel settings rather than an
        // in-app screen.
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, shadowOf(as).getNextStartedActivity().getAction());

        back(as, cs);
        assertEquals("08:00~20:00", text(cs, R.id.tv_alarm));
        // A reopened settings screen must build the same padded text from the server's values.
        assertEquals("08:00~20:00", text(settings(server, "CAM1"), R.id.tv_alarm));
    }

    @Test
    public void lampSwitchAndSchedule() {
        CameraSettingsActivity cs = settings(server, "CAM1");
        cs.findViewById(R.id.rlLamp).performClick();
        LampActivity la = next(cs, LampActivity.class);
        ((CheckBox) la.findViewById(R.id.cb_lamp)).setChecked(true);
        // The schedule row appears only once the lamp is switched on.
        until(() -> la.findViewById(R.id.rlLampTime).getVisibility() == View.VISIBLE);
        assertEquals("1", stored("lampStatus"));
        la.findViewById(R.id.rlLampTime).performClick();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_start)).setValue(19);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_end)).setValue(6);
        pressDialog(R.id.dialog_center);
        // A span that crosses midnight, 19 to 6, is kept as is. Again the detail screen shows 6:00
        // and the settings screen shows 06:00.
        until(() -> "19:00~6:00".equals(text(la, R.id.tv_LampTime)));
        assertEquals("6", stored("lampEndTime"));
        back(la, cs);
        assertEquals("19:00~06:00", text(cs, R.id.tv_lamp));
        assertEquals("19:00~06:00", text(settings(server, "CAM1"), R.id.tv_lamp));
    }

    @Test
    public void workModeOfflineStorageWithQualityThenNetworkedMode() {
        CameraSettingsActivity cs = settings(server, "CAM1");
        cs.findViewById(R.id.rlWordMode).performClick();
        WorkModeActivity wm = next(cs, WorkModeActivity.class);
        // Choosing offline mode opens the storage screen. Picking SD, enabling it and confirming
        // finishes that screen and the mode screen behind it, and the server records offline mode
        // on with definition 2.
        wm.findViewById(R.id.netbreakMode).performClick();
        DeviceOfflineStorageActivity dos = next(wm, DeviceOfflineStorageActivity.class);
        dos.findViewById(R.id.sdLL).performClick();
        dos.findViewById(R.id.enable_btn).performClick();
        pressDialog(R.id.dialog_right);
        until(dos::isFinishing);
        returnTo(dos, wm);
        assertTrue(wm.isFinishing());
        returnTo(wm, cs);
        assertEquals("1", stored("offlineModelStatus"));
        assertEquals("2", stored("definition"));
        assertEquals(cs.getString(R.string.camera_not_wifi_mode), text(cs, R.id.tv_wordMode));

        cs.findViewById(R.id.rlWordMode).performClick();
        wm = next(cs, WorkModeActivity.class);
        // With offline mode on, the mode screen's tip names the open state followed by the SD
        // quality name.
        assertEquals(wm.getString(R.string.camera_open) + wm.getString(R.string.sd_mode), text(wm, R.id.tip05));
        wm.findViewById(R.id.networingMode).performClick();
        // Networked mode goes through SoundWaveActivity for a result.
        assertEquals(SoundWaveActivity.class.getName(), shadowOf(wm).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void workModeOfflineWithAQualityItHasNoNameFor() {
        // Written before the settings screen opens, so the screen loads this state. Definition 0
        // gets no quality name, which leaves only the open state in the tip.
        server.cameraInfo("CAM1").put("offlineModelStatus", "1");
        server.cameraInfo("CAM1").put("definition", "0");
        CameraSettingsActivity cs = settings(server, "CAM1");
        cs.findViewById(R.id.rlWordMode).performClick();
        WorkModeActivity wm = next(cs, WorkModeActivity.class);
        assertEquals(wm.getString(R.string.camera_open), text(wm, R.id.tip05));
    }

    @Test
    public void nvrPasswordBehindTheGate() {
        CameraSettingsActivity cs = settings(server, "CAM1");
        cs.findViewById(R.id.rl_NVR).performClick();
        // The NVR password screen opens only after the account password is typed into the gate
        // dialog.
        typeInDialog(PASS);
        NVRPassWordActivity nvr = next(cs, NVRPassWordActivity.class);
        ClearEditText pass = nvr.findViewById(R.id.cet_pass);
        pass.setText("rtsp");
        // Inserting the escaped character mid-text leaves rtsp unchanged, so the field refuses it.
        pass.getText().insert(2, "\u5bc6");
        assertEquals("rtsp", pass.getText().toString());
        pass.setText("rtsp1234");
        // Saving finishes the screen, after which the server and the settings label both hold the
        // new password.
        nvr.findViewById(R.id.btn_ok).performClick();
        until(nvr::isFinishing);
        returnTo(nvr, cs);
        assertEquals("rtsp1234", stored("rtspPassword"));
        assertEquals("rtsp1234", text(cs, R.id.tv_NVR));
    }

    @Test
    public void lullabyPlaysAndStops() {
        CameraSettingsActivity cs = settings(server, "CAM1");
        cs.findViewById(R.id.rlSongList).performClick();
        SongListActivity sl = next(cs, SongListActivity.class);
        ExpandableListView songs = sl.findViewById(R.id.expandableListView);
        until(() -> songs.getExpandableListAdapter() != null);
        // The server serves two albums, and the first one starts with Brahms lullaby.
        assertEquals(2, songs.getExpandableListAdapter().getGroupCount());
        assertEquals("Brahms lullaby", ((SongListBean) songs.getExpandableListAdapter().getChild(0, 0)).getSongName());
        View song = songs.getExpandableListAdapter().getChildView(0, 1, false, null, songs);
        // Flat position 2 counts the first group's header as 0 and its first child as 1, so it
        // selects the second song of the first group. A second click on the same song stops it.
        songs.performItemClick(song, 2, songs.getExpandableListAdapter().getChildId(0, 1));
        until(() -> playing("Twinkle twinkle"));
        songs.performItemClick(song, 2, songs.getExpandableListAdapter().getChildId(0, 1));
        until(() -> playing(null));
    }

    /** The song the stand-in marks as playing, by the same call the list makes. */
    private boolean playing(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", UID);
        map.put("sid", "CAM1");
        String found = null;
        // Uses the same getSongList.do call the list makes, walking every album's songs; if
        // several are checked, the last one found wins.
        for (AlbumListBean album : HttpRequest.httpYWRequest(RuntimeEnvironment.getApplication(), "getSongList.do", map).getAlbumList()) {
            for (SongListBean song : album.getSongList()) {
                if (song.isChecked()) found = song.getSongName();
            }
        }
        // A null name matches only when no song is checked.
        return name == null ? found == null : name.equals(found);
    }

    @Test
    public void formatTheSdCardThroughTheGateUntilThePollEnds() {
        CameraSettingsActivity cs = settings(server, "CAM1");
        cs.findViewById(R.id.rlFormatSD).performClick();
        typeInDialog(PASS);
        pressDialog(R.id.dialog_right);
        // While the poll runs the label first shows a Formatting text, then the success string
        // once the poll ends.
        until(() -> text(cs, R.id.tv_FormatSD).startsWith("Formatting"));
        until(() -> cs.getString(R.string.sd_format_success).equals(text(cs, R.id.tv_FormatSD)));
    }

    @Test
    public void boundUsersAreListedAndOneRemovedThenWifiChange() {
        // A second account shares the camera, so the account list shows two rows.
        server.shareCamera("CAM1", "bob@example.com");
        CameraSettingsActivity cs = settings(server, "CAM1");
        cs.findViewById(R.id.rlAccount).performClick();
        typeInDialog(PASS);
        until(() -> shadowOf(cs).peekNextStartedActivity() != null);
        // The account screen is built from the started intent's extras, not through the activity
        // stack.
        UserAccountActivity ua = SettingsStand.open(UserAccountActivity.class, shadowOf(cs).getNextStartedActivity().getExtras());
        ListView users = ua.findViewById(R.id.user_listview);
        assertEquals(2, users.getAdapter().getCount());
        // Removing row 1 and confirming leaves only the owner, shown as the user id followed by
        // the same id in brackets.
        shadowOf(users).performItemClick(1);
        pressDialog(R.id.dialog_right);
        until(() -> users.getAdapter().getCount() == 1);
        assertEquals(UID + " (" + UID + ")", users.getAdapter().getItem(0));

        cs.findViewById(R.id.rlChangeWifi).performClick();
        Intent toWifi = shadowOf(cs).getNextStartedActivity();
        assertEquals(InputWifiInfoActivity.class.getName(), toWifi.getComponent().getClassName());
        // The Wi-Fi change screen receives the camera type q1 given to addCamera.
        assertEquals("q1", toWifi.getStringExtra("type"));
    }

    @Test
    public void videoStorageAndPatternLock() {
        CameraSettingsActivity cs = settings(server, "CAM1");
        cs.findViewById(R.id.rlVideo).performClick();
        VideoSetActivity vs = next(cs, VideoSetActivity.class);
        ((CheckBox) vs.findViewById(R.id.cb_store)).setChecked(true);
        // Turning storage on reveals the quality row and sets storeStatus 1; picking HD then shows
        // its mark and stores definition 3.
        until(() -> vs.findViewById(R.id.rlQuality).getVisibility() == View.VISIBLE);
        assertEquals("1", stored("storeStatus"));
        vs.findViewById(R.id.hdLl).performClick();
        until(() -> vs.findViewById(R.id.gqImg).getVisibility() == View.VISIBLE);
        assertEquals("3", stored("definition"));
        back(vs, cs);
        assertEquals(cs.getString(R.string.camera_open_hd), text(cs, R.id.tv_video));

        cs.findViewById(R.id.rlLock).performClick();
        LockSetupActivity ls = next(cs, LockSetupActivity.class);
        // Dots 0, 3, 6, 7, 8 trace the left column and then the bottom row. The server keeps lock
        // 1 and a lockPsd equal to SHA1Util.hex_hmac_sha1 of those indices joined in order, 03678.
        draw(ls.findViewById(R.id.lock_pattern), 0, 3, 6, 7, 8);
        until(() -> ls.getString(R.string.lock_set_ok).equals(text(ls, R.id.tv_lock_tip)));
        assertEquals("1", stored("lock"));
        assertEquals(SHA1Util.hex_hmac_sha1("YOUR_SECRET_KEY", "03678"), stored("lockPsd"));
        ((CheckBox) ls.findViewById(R.id.cb_lock)).setChecked(false);
        until(() -> "0".equals(stored("lock")));
        idle();
        back(ls, cs);
        assertEquals(cs.getString(R.string.camera_lock_not_open), text(cs, R.id.tv_lock));
    }

    /** Drags a finger over the dots (row * 3 + column) of the pattern view. */
    static void draw(View view, int... dots) {
        // A cell is one third of the shorter side. On a 300 by 300 view a cell is 100, so dot 7
        // (row 2, column 1) is touched at x 150, y 250. The view needs a real size: with zero
        // width every dot lands on 0, 0.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // The first dot is DOWN, the last is UP and the rest are MOVE; with a single dot only
            // DOWN is sent. Event times step by one millisecond per dot.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, cell * (dots[i] % 3 + 0.5f), cell * (dots[i] / 3 + 0.5f), 0));
        }
    }
}
