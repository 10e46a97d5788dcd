package com.solrinor.activity.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solrinor.activity.R;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.SpUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.server.Server;

/** The server stand-in on 8280 with Ann (password "secret") signed in, and what the settings tests do on screen. */
public final class SettingsStand {
    public static final String UID = "ann@example.com";
    public static final String PASS = "secret";

    public static Server start() throws Exception {
        // a progress dialog an earlier test left open belongs to a gone window
        Field progress = CustomProgress.class.getDeclaredField("dialog");
        progress.setAccessible(true);
        progress.set(null, null);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Server server = new Server();
        server.start(8280);
        server.addUser(UID, PASS, UID, "");
        SpUtil.putShareData("key_time", "1700000000000");
        UserInfoBean.getInstance().setKey(server.openSession("1700000000000"));
        SpUtil.putShareData("USER_id", UID);
        SpUtil.putShareData("token", "token");
        SpUtil.putShareData("user_pass", MD5Util.md5(PASS));
        UserInfoBean.getInstance().setMode("1");
        return server;
    }

    /** The camera as devList.do gives it to the list. */
    public static DeviceInfoBean camera(Server server, String sid) {
        return JSON.parseObject(server.cameraInfo(sid).toJSONString(), DeviceInfoBean.class);
    }

    public static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        return Robolectric.buildActivity(screen, new Intent().putExtras(extras)).setup().get();
    }

    public static CameraSettingsActivity settings(Server server, String sid) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("camera", camera(server, sid));
        bundle.putInt("index", 0);
        CameraSettingsActivity cs = open(CameraSettingsActivity.class, bundle);
        idle();
        return cs;
    }

    /** Opens the screen the activity started for a result. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands back the finished child's result to its caller. */
    public static void back(Activity child, Activity caller) {
        child.onBackPressed();
        returnTo(child, caller);
    }

    public static void returnTo(Activity child, Activity caller) {
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Types into the latest edit dialog and presses its right button. */
    public static void typeInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(text);
        dialog.findViewById(R.id.dialog_right).performClick();
    }

    public static void pressDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** The text of the latest big toast. */
    public static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView_toast)).getText().toString();
    }

    /** Runs the main looper (50 ms a step) while the requests' threads work, until done or 8 s have passed. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step();
        }
    }

    private static void step() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Lets the replies already asked for arrive. */
    public static void idle() {
        for (int i = 0; i < 30; i++) {
            step();
        }
    }

    private SettingsStand() {
    }
}
