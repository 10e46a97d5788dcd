/*
 * Plays cam1 or cam2 through ControlActivity against the servers from CameraTestBase. It checks
 * live video, audio both ways, rocker turns, quality, full screen, the video wall, zoom, capture
 * files, the pattern-lock password path and the offline message. Most tests begin with openLive,
 * which taps a camera row, builds the activity the home screen started, and waits until playback
 * has begun. Effects on the camera are read back from its command log with cameraHeard or
 * lastCommand, while touch and fingers feed raw motion events to views. Native graphics mode lets
 * the decoded frame's pixels be read and the screen be drawn to a PNG.
 */
package com.solrinor.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrinor.activity.R;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.mediaAudio.Player_audio;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.SHA1Util;
import com.solrinor.widgets.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewTest extends CameraTestBase {

    /** Taps the given row of the camera tab and waits until the first decoded frame is drawn. */
    private ControlActivity openLive(int row) throws Exception {
        ListView list = openCameraTab();
        // The row's view is passed with its index as both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        final ControlActivity live = startedFromHome(ControlActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Keeps the looper running until isPlayStart turns true.
                return live.isPlayStart;
            }
        });
        return live;
    }

    @Test
    public void cameraListComesFromDevList() throws Exception {
        ListView list = openCameraTab();
        // Row order follows the server's list: cam1, then cam2.
        assertEquals("cam1", ((TextView) list.getChildAt(0).findViewById(R.id.deviceName)).getText().toString());
        assertEquals("cam2", ((TextView) list.getChildAt(1).findViewById(R.id.deviceName)).getText().toString());
    }

    @Test
    public void liveVideoIsDecodedAndDrawn() throws Exception {
        ControlActivity live = openLive(0);
        assertTrue(cameraHeard("startup"));
        Bitmap frame = live.controlUDPSocket.mDrawImage.getBitmap();
        Set<Integer> colours = new HashSet<Integer>();
        // Samples every eighth pixel across the middle row; more than one colour rules out a blank
        // or single-colour frame.
        for (int x = 0; x < frame.getWidth(); x += 8) {
            colours.add(frame.getPixel(x, frame.getHeight() / 2));
        }
        assertTrue(colours.size() > 1);
        View root = live.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        root.draw(canvas);
        View surface = live.process_view_layout_1;
        int[] at = new int[2];
        surface.getLocationInWindow(at);
        // The decoded frame is scaled to the video view's size and painted at that view's window
        // position over the drawn screen, and the whole image is then saved to
        // target/live-view.png.
        canvas.drawBitmap(Bitmap.createScaledBitmap(frame, surface.getWidth(), surface.getHeight(), true), at[0], at[1], null);
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/live-view.png");
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void listenAndTalkReachTheCamera() throws Exception {
        ControlActivity live = openLive(0);
        live.findViewById(R.id.voiceSwitch_LL_V).performClick();
        View mic = live.findViewById(R.id.pushTalkMicImg_V);
        // Holds the push-to-talk button for 1.5 s of real time before letting go.
        touch(mic, MotionEvent.ACTION_DOWN, 10, 10);
        pump(1500);
        touch(mic, MotionEvent.ACTION_UP, 10, 10);
        pump(300);
        assertTrue(cameraHeard("control running"));
        assertTrue(cameraHeard("talk "));
    }

    /** With a microphone that yields nothing, letting go of talk still ends the recording thread. */
    @Test
    public void talkEndsWithASilentMicrophone() throws Exception {
        // Every read from the microphone returns zero samples.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                return 0;
            }
        });
        try {
            ControlActivity live = openLive(0);
            View mic = live.findViewById(R.id.pushTalkMicImg_V);
            touch(mic, MotionEvent.ACTION_DOWN, 10, 10);
            pump(1000);
            touch(mic, MotionEvent.ACTION_UP, 10, 10);
            pump(300);
            boolean recording = false;
            // Scans all live threads; any left of the recording-thread type fails the test.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                recording |= t instanceof Player_audio.ThreadInstantRecord;
            }
            assertFalse(recording);
        } finally {
            // Restores the default microphone for later tests.
            ShadowAudioRecord.clearSource();
        }
    }

    /** When the first audio track fails to open, listening rebuilds it and the camera's sound plays. */
    @Test
    @Config(shadows = HeardTrack.class)
    public void listeningRebuildsATrackThatFailedToOpen() throws Exception {
        // Clears writes left by earlier tests, then makes the first track open fail; any sound
        // written afterwards shows that listening rebuilt the track.
        HeardTrack.reset();
        HeardTrack.failNextOpen = true;
        ControlActivity live = openLive(0);
        live.findViewById(R.id.voiceSwitch_LL_V).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !HeardTrack.writes.isEmpty();
            }
        });
    }

    @Test
    public void rockerMovesAreLogged() throws Exception {
        moveRockerLeft(openLive(0));
        assertTrue(cameraHeard("control turnLeft"));
    }

    /** A camera on a protocol before 3.0 that names no shake interval turns at the default pace. */
    @Test
    public void rockerMovesWithoutAShakeInterval() throws Exception {
        // An older protocol string and no shakeInterval in the server record. The prefix below
        // ends with a space, so the logged turn must carry something after its name.
        camera.protocol = "v2.0";
        server.cameraInfo("cam1").remove("shakeInterval");
        moveRockerLeft(openLive(0));
        assertTrue(cameraHeard("control turnLeft "));
    }

    private static void moveRockerLeft(ControlActivity live) throws Exception {
        live.findViewById(R.id.shake_LL_V).performClick();
        View rocker = live.findViewById(R.id.rockerView);
        // Laid out at 300 by 300, so the centre is 150, 150; moving to x 10 pushes the stick 140
        // px left and holds it there for 600 ms.
        rocker.layout(0, 0, 300, 300);
        touch(rocker, MotionEvent.ACTION_DOWN, 150, 150);
        touch(rocker, MotionEvent.ACTION_MOVE, 10, 150);
        pump(600);
        touch(rocker, MotionEvent.ACTION_UP, 10, 150);
        pump(200);
    }

    /** On Wi-Fi the stand-in starts at 480000 (SD); Smooth and HD from the quality popup are sent as resetBitRate 88000 and 1200000. */
    @Test
    public void qualityChangeSendsTheBitRate() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as connected Wi-Fi, on which the starting quality is SD.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ControlActivity live = openLive(0);
        TextView label = (TextView) live.findViewById(R.id.bitRateTv_V);
        assertEquals(live.getString(R.string.sd), label.getText().toString());
        // Each pick waits until the newest resetBitRate command holds the expected rate, and 5.5 s
        // of real time pass between the two picks.
        pickQuality(live, R.id.tv_lc, "88000");
        pump(5500);
        pickQuality(live, R.id.tv_gq, "1200000");
        assertEquals(live.getString(R.string.hd), label.getText().toString());
    }

    private void pickQuality(ControlActivity live, int quality, final String bitRate) throws Exception {
        live.findViewById(R.id.bitRate_LL_V).performClick();
        // The quality choices sit in a popup window, found through the application's latest popup.
        PopupWindow popup = shadowOf(live.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(quality).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the newest resetBitRate is checked, so an older command with the same rate
                // does not count.
                String sent = lastCommand("control resetBitRate");
                return sent != null && sent.contains(bitRate);
            }
        });
    }

    /** Full screen turns landscape and hides the bars; a tap on the video shows the landscape controls, whose button turns back. */
    @Test
    public void fullScreenShowsTheLandscapeControls() throws Exception {
        ControlActivity live = openLive(0);
        // The system applies the manifest's portrait at launch; Robolectric leaves it unspecified.
        live.setRequestedOrientation(live.getPackageManager().getActivityInfo(live.getComponentName(), 0).screenOrientation);
        // The title's right button enters full screen: the screen turns landscape and the portrait
        // controls are hidden.
        live.findViewById(R.id.title_right_ll).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        assertEquals(View.GONE, live.findViewById(R.id.controlView_LL).getVisibility());
        pump(600);
        touch(live.process_view_layout_1, MotionEvent.ACTION_DOWN, 100, 100);
        touch(live.process_view_layout_1, MotionEvent.ACTION_UP, 100, 100);
        pump(600);
        View full = null;
        // The landscape controls sit in a separate window, so every window the window manager
        // holds is searched, and the first one with full_LL_H is kept.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(live.getWindowManager())).getViews()) {
            full = full != null ? full : window.findViewById(R.id.full_LL_H);
        }
        assertNotNull(full);
        // Its button returns to portrait and brings the portrait controls back.
        full.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
        assertEquals(View.VISIBLE, live.findViewById(R.id.controlView_LL).getVisibility());
    }

    /** In full screen a double tap on the video opens the wall and brings up no controls. */
    @Test
    public void doubleTapOpensTheWallWithoutControls() throws Exception {
        ControlActivity live = openLive(0);
        live.setRequestedOrientation(live.getPackageManager().getActivityInfo(live.getComponentName(), 0).screenOrientation);
        live.findViewById(R.id.title_right_ll).performClick();
        pump(600);
        // Two taps with no looper run between them count as a double tap.
        for (int tap = 0; tap < 2; tap++) {
            touch(live.process_view_layout_1, MotionEvent.ACTION_DOWN, 100, 100);
            touch(live.process_view_layout_1, MotionEvent.ACTION_UP, 100, 100);
        }
        pump(800);
        assertTrue(live.isVideoWall);
        // After the double tap, no window may hold the landscape controls.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(live.getWindowManager())).getViews()) {
            assertNull(window.findViewById(R.id.full_LL_H));
        }
    }

    /** A pinch on the Canvas-drawn video zooms it. */
    @Test
    public void pinchZoomsTheVideo() throws Exception {
        ControlActivity live = openLive(0);
        View video = live.process_view_layout_1;
        // One finger goes down, then a second at x 500 with pointer index 1 shifted into the
        // action. The gap widens from 400 to 600 to 800 px, which must set isZoomIn.
        fingers(video, MotionEvent.ACTION_DOWN, 100, 300);
        fingers(video, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 300, 500, 300);
        fingers(video, MotionEvent.ACTION_MOVE, 50, 300, 650, 300);
        fingers(video, MotionEvent.ACTION_MOVE, 0, 300, 800, 300);
        assertTrue(live.isZoomIn);
    }

    /** A touch event with one pointer per x, y pair. */
    private static void fingers(View v, int action, float... xy) {
        // One pointer per x, y pair, so four values give two pointers; an odd trailing value is
        // dropped by the integer division.
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < pointers.length; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            pointers[i].id = i;
            pointers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Built with the touchscreen source and the finger tool type, and recycled once it has
        // been dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, pointers.length, pointers, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The 2x2 wall opens the user's other online camera in the second tile. */
    @Test
    public void videoWallPlaysTheOtherCamera() throws Exception {
        final ControlActivity live = openLive(0);
        // The other camera, cam2, must play in tile 2. The last connect command the camera heard
        // must name cam2, and tile 4 must stay invisible.
        live.findViewById(R.id.videoWallSwitch_ll_v).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return live.videoWallBean_2.isPlay();
            }
        });
        assertEquals("cam2", live.videoWallBean_2.getSid());
        assertTrue(lastCommand("connect ").contains("cam2"));
        assertEquals(View.INVISIBLE, live.proView_ll_4.getVisibility());
    }

    @Test
    public void screenshotAndRecordingAreWritten() throws Exception {
        ControlActivity live = openLive(0);
        // Files go under the screenshot path joined with the user id.
        File dir = new File(ConfigInfo.ScreenShotPath + UserInfoBean.getInstance().getUserID());
        live.findViewById(R.id.screenshotImg_V).performClick();
        // Records for 3.5 s of real time, stops, then allows 1.5 s more; a non-empty .jpg and a
        // non-empty .mp4 must both appear.
        live.findViewById(R.id.recordView_rt_img_V).performClick();
        pump(3500);
        live.findViewById(R.id.recordView_rt_img_V).performClick();
        pump(1500);
        String[] files = dir.list();
        assertNotNull(files);
        boolean jpg = false, mp4 = false;
        for (String f : files) {
            jpg |= f.endsWith(".jpg") && new File(dir, f).length() > 0;
            mp4 |= f.endsWith(".mp4") && new File(dir, f).length() > 0;
        }
        assertTrue(jpg && mp4);
    }

    /**
     * Five wrong patterns bring the password form; the account password clears the lock on the server and
     * in the list, for the camera of the second row behind an offline one, and plays.
     */
    @Test
    public void passwordClearsThePatternLock() throws Exception {
        // With cam1 offline, cam2 on row 1 is the camera opened, and its stored pattern is the
        // hash of 012.
        server.setOnline("cam1", false);
        server.cameraInfo("cam2").put("lock", "1");
        server.cameraInfo("cam2").put("lockPsd", SHA1Util.hex_hmac_sha1("YOUR_SECRET_KEY", "012"));
        // Clears any wrong-try count that earlier tests left for cam2.
        UserInfoBean.getInstance().getLockErrorCountMap().remove("cam2");
        ListView list = openCameraTab();
        list.performItemClick(list.getChildAt(1), 1, 1);
        final ControlActivity live = startedFromHome(ControlActivity.class);
        LockPatternView pattern = (LockPatternView) live.findViewById(R.id.lock_pattern);
        pattern.layout(0, 0, 300, 300);
        // Each stroke runs down the left column of the 300 by 300 pattern, dots 0, 3, 6 in draw's
        // numbering and never 012, so all five tries are wrong.
        for (int i = 0; i < 5; i++) {
            touch(pattern, MotionEvent.ACTION_DOWN, 50, 50);
            touch(pattern, MotionEvent.ACTION_MOVE, 50, 150);
            touch(pattern, MotionEvent.ACTION_UP, 50, 250);
        }
        assertEquals(View.VISIBLE, live.findViewById(R.id.login_div).getVisibility());
        EditText pass = (EditText) live.findViewById(R.id.userLogin_password_edit);
        pass.setText("secret1");
        // The password field is given focus before login.
        shadowOf(live).setCurrentFocus(pass);
        live.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return live.isPlayStart;
            }
        });
        // Login clears the lock on the server; in the device list cam2 is marked -1 while cam1
        // keeps 0.
        assertEquals("0", server.cameraInfo("cam2").getString("lock"));
        assertEquals("-1", UserInfoBean.getInstance().getDeviceInfoBeanList().get(1).getLock());
        assertEquals("0", UserInfoBean.getInstance().getDeviceInfoBeanList().get(0).getLock());
    }

    @Test
    public void switchedOffCameraGivesItsMessage() throws Exception {
        server.setOnline("cam1", false);
        ListView list = openCameraTab();
        list.performItemClick(list.getChildAt(0), 0, 0);
        final ControlActivity live = startedFromHome(ControlActivity.class);
        final String offline = live.getString(R.string.camera_offline);
        // An offline camera shows the offline string in tile 1's text.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return offline.equals(live.proTv_1.getText().toString());
            }
        });
    }
}
