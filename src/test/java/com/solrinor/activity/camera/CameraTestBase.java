/*
 * Before each subclass test, sets up a logged-in session against a local test server and camera
 * stub, and tears both down afterwards. Tests open the camera tab with openCameraTab, which keeps
 * the home controller. They then build whatever the home screen started with startedFromHome,
 * whose controllers stopStandIns destroys. waitFor and pump keep the main looper running while
 * real time passes, so replies from the server and camera can arrive. cameraHeard and lastCommand
 * read the camera stub's command log.
 */
package com.solrinor.activity.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.solrinor.BaseApplication;
import com.solrinor.activity.HomeActivity;
import com.solrinor.activity.R;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.camera.CameraStub;
import stub.server.Server;

/** Logged in as "alice" with cameras cam1 (SD card, two recorded days) and cam2 (no SD card), against both stand-ins. */
public abstract class CameraTestBase {
    /**
     * The second recording day given to cam1.
     */
    static final String DAY = "20240105";
    Server server;
    CameraStub camera;
    ActivityController<HomeActivity> home;
    /**
     * Controllers built by startedFromHome; stopStandIns destroys each one.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @Before
    public void startStandIns() throws Exception {
        server = new Server();
        // Fixed ports for the server and the camera stub.
        server.start(8280);
        camera = new CameraStub();
        camera.start(10088);
        // The same password, hashed with MD5, is set as the user's password below, and the
        // lock-clearing test types it in.
        server.addUser("alice", "secret1", "alice@example.com", null);
        server.addCamera("alice", "cam1", "i1", "20240104," + DAY);
        server.addCamera("alice", "cam2", "q1", null);
        SpUtil.putShareData("USER_id", "alice");
        SpUtil.putShareData("token", "t");
        SpUtil.putShareData("key_time", "1700000000");
        // The key_time stored above is the value given to openSession, and its result becomes the
        // session key.
        UserInfoBean.getInstance().setKey(server.openSession("1700000000"));
        UserInfoBean.getInstance().setUserPass(MD5Util.md5("secret1"));
        UserInfoBean.getInstance().setMode("1");
        // The list a previous test loaded would show before devList.do answers.
        UserInfoBean.getInstance().setDeviceInfoBeanList(null);
        ConfigInfo.isLogin = true;
        // Storage permission and a mounted card let screenshots and recordings be written; the
        // audio permission lets talk record.
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopStandIns() {
        CustomProgress.closeprogress();
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        camera.stop();
        server.stop();
    }

    /** The home screen's camera tab, once devList.do has filled it. */
    ListView openCameraTab() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ((RadioButton) home.get().findViewById(R.id.rb_camera)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) home.get().findViewById(R.id.lv_camera);
        // Waits until devList.do's reply has filled the list with both cameras.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 2;
            }
        });
        // Measuring and laying out at 1080 by 1920 makes the list create its row views, so
        // getChildAt returns them for clicks and text checks.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The activity the home screen started last, built from that intent. */
    <T extends Activity> T startedFromHome(Class<T> type) {
        // Takes and removes the home screen's newest for-result start, so each call consumes one.
        Intent intent = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Allows 40 s of real time; each round runs the main looper, then sleeps 20 ms so other
        // threads can make progress.
        long end = System.currentTimeMillis() + 40000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void pump(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // Keeps the main looper running for ms of real time, for waits that have no condition to
        // check.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    boolean cameraHeard(String prefix) {
        // True when any camera log line starts with prefix.
        List<String> log = camera.getLog();
        for (String line : log) {
            if (line.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    String lastCommand(String prefix) {
        List<String> log = camera.getLog();
        // Scans from the end, so the newest match is returned; returns null when nothing matches.
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith(prefix)) {
                return log.get(i);
            }
        }
        return null;
    }

    static void touch(View v, int action, float x, float y) {
        // A single-pointer event at time zero, recycled once it has been dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
