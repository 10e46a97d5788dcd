/*
 * Robolectric tests of the camera playback and live-view screens, driven through the home camera
 * list with inherited helpers from CameraTestBase. openPlayback walks the list row's video button
 * and the day/hour picker into PlayBackVideoActivity, then waits until the first reply has
 * arrived. The tests click, drag and touch views, pump the looper, and then check the commands the
 * stub camera heard, the visible text and the files written. waitFor is used wherever the result
 * depends on another thread.
 */
package com.solrinor.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solrinor.activity.R;
import com.solrinor.activity.mine.AlbumActivity;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.SHA1Util;
import com.solrinor.widgets.LockPatternView;
import com.solrinor.widgets.ScalePanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackTest extends CameraTestBase {

    /** Row's playback button, then the day/hour picker: the day picked is DAY, hour 10. */
    private PlayBackVideoActivity openPlayback() throws Exception {
        ListView list = openCameraTab();
        list.getChildAt(0).findViewById(R.id.home_list_video_btn).performClick();
        // The latest dialog may still be an earlier one, so the wait also requires that it has the
        // picker's dialog_content.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The content's first child holds the wheels: child 0 is the day and child 1 is the hour.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.dialog_content)).getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(1);
        ((NumberPicker) wheels.getChildAt(1)).setValue(10);
        dialog.findViewById(R.id.dialog_right).performClick();
        final PlayBackVideoActivity playback = startedFromHome(PlayBackVideoActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A start flag alone is not enough; the init time must also have left its "0"
                // value before the screen is usable.
                return playback.isPlayStart && !"0".equals(playback.playVideoInitTime);
            }
        });
        return playback;
    }

    /**
     * The move event at the midpoint makes the panel see motion between down and up; y stays at 10
     * throughout.
     */
    private static void drag(View v, float fromX, float toX) {
        touch(v, MotionEvent.ACTION_DOWN, fromX, 10);
        touch(v, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10);
        touch(v, MotionEvent.ACTION_UP, toX, 10);
    }

    @Test
    public void playsPausesAndSeeksFromThePickedHour() throws Exception {
        final PlayBackVideoActivity playback = openPlayback();
        // The connect command carries the picked day and hour, so "-10" shows that hour 10 from
        // the wheel reached the camera.
        assertTrue(lastCommand("connect").contains(DAY + "-10"));
        final TextView clock = (TextView) playback.findViewById(R.id.time_vb_tv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return clock.getText().toString().startsWith("2024/01/05 10:00:0");
            }
        });
        // Once the clock shows a second value, playback is known to be advancing before the pause
        // is tested.
        final String before = clock.getText().toString();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !before.equals(clock.getText().toString());
            }
        });
        View play = playback.findViewById(R.id.playImg_V);
        // The same button toggles, so the first click pauses and the second resumes.
        play.performClick();
        pump(300);
        assertTrue(cameraHeard("control playback-pause"));
        play.performClick();
        pump(300);
        assertTrue(cameraHeard("control playback-play"));
        ScalePanel timeline = (ScalePanel) playback.findViewById(R.id.scalePanel_V);
        // Dragging 100 px to the left seeks later in the hour; the check below expects a point
        // between 600 and 619.
        drag(timeline, 200, 100);
        pump(300);
        // The regex keeps only the digits of the JSON "point" field in the last jump command.
        final int point = Integer.parseInt(lastCommand("control jump").replaceAll(".*\"point\":\"(\\d+)\".*", "$1"));
        assertTrue(point >= 600 && point < 620);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // point is in seconds and videoTime in milliseconds, so a point of 600 waits for
                // videoTime to reach at least 600000.
                return playback.controlUDPSocket.mDrawImage.videoTime >= point * 1000L;
            }
        });

        // Screenshots go in a folder for each user ID; the wait requires exactly one non-empty
        // file there.
        final File dir = new File(ConfigInfo.ScreenShotPath + UserInfoBean.getInstance().getUserID());
        playback.findViewById(R.id.screenshotImg_VB_V).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                File[] shots = dir.listFiles();
                return shots != null && shots.length == 1 && shots[0].length() > 0;
            }
        });
        // A freshly built album screen must list that one shot, and binding cell 0 must not throw.
        GridView album = (GridView) Robolectric.buildActivity(AlbumActivity.class).setup().get().findViewById(R.id.gv_album);
        assertEquals(1, album.getAdapter().getCount());
        album.getAdapter().getView(0, null, album);
    }

    @Test
    public void timelineSeekStaysInsideTheRecording() throws Exception {
        PlayBackVideoActivity playback = openPlayback();
        ScalePanel timeline = (ScalePanel) playback.findViewById(R.id.scalePanel_V);
        // Far past either edge, the seek is clamped: a rightward drag stops at second 0, and the
        // leftward drag below stops at 3599, the last second of the hour.
        drag(timeline, 0, 100000);
        pump(300);
        assertTrue(lastCommand("control jump").contains("\"point\":\"0\""));
        drag(timeline, 100000, 0);
        pump(300);
        assertTrue(lastCommand("control jump").contains("\"point\":\"3599\""));
    }

    @Test
    public void cameraWithoutSdCardGivesItsMessage() throws Exception {
        ListView list = openCameraTab();
        // The second row's camera reports no SD card, so the row shows a toast and opens no
        // picker.
        list.getChildAt(1).findViewById(R.id.home_list_video_btn).performClick();
        final String message = list.getContext().getString(R.string.dev_list_video_no_sd_card);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The toast uses a custom view, so its text is read from textView_toast.
                return ShadowToast.getLatestToast() != null && message.equals(((TextView) ShadowToast.getLatestToast()
                        .getView().findViewById(R.id.textView_toast)).getText().toString());
            }
        });
    }

    /** Each wrong pattern counts down the tries left; the right one opens live view. */
    @Test
    public void patternLockCountsDownTheTries() throws Exception {
        // The lock flag and the HMAC-SHA1 hex of "012" put cam1 behind a pattern lock before the
        // list loads.
        server.cameraInfo("cam1").put("lock", "1");
        server.cameraInfo("cam1").put("lockPsd", SHA1Util.hex_hmac_sha1("YOUR_SECRET_KEY", "012"));
        ListView list = openCameraTab();
        list.performItemClick(list.getChildAt(0), 0, 0);
        final ControlActivity live = startedFromHome(ControlActivity.class);
        LockPatternView pattern = (LockPatternView) live.findViewById(R.id.lock_pattern);
        // Giving the view a 300x300 size places the touches at 50, 150 and 250 inside its cells.
        pattern.layout(0, 0, 300, 300);
        TextView tip = (TextView) live.findViewById(R.id.tvLockTip);
        // Each of the three column swipes is wrong, and the tip counts down 4, 3, 2.
        for (int tries = 4; tries >= 2; tries--) {
            touch(pattern, MotionEvent.ACTION_DOWN, 50, 50);
            touch(pattern, MotionEvent.ACTION_MOVE, 50, 150);
            touch(pattern, MotionEvent.ACTION_UP, 50, 250);
            assertEquals(live.getString(R.string.lock_try_again_count, tries), tip.getText().toString());
        }
        // The top-row swipe matches the stored pattern, so live playback starts.
        touch(pattern, MotionEvent.ACTION_DOWN, 50, 50);
        touch(pattern, MotionEvent.ACTION_MOVE, 150, 50);
        touch(pattern, MotionEvent.ACTION_UP, 250, 50);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return live.isPlayStart;
            }
        });
    }
}
