/*
 * Holds the shared screen logic for playing a device video stream, leaving layout-specific
 * controller popups, scrolling and extra message handling to abstract methods in subclasses. A
 * subclass calls initData after setContentView has run; that call binds the progress, alert and
 * speed views. getDeviceVideo then sends the play request on a worker thread while the main-thread
 * handler animates a percentage through fixed stages. The request_Success case opens a
 * ControlUDPSocket on the VideoWallBean. Start_Render_Vedio hides the loading view and starts a
 * one-second timer that drives the k/s readout. Four VideoWallBean slots share this state, and
 * videoWallBean_temp marks the one used for MP4 recording and statistics. Pause, error and exit
 * paths all funnel into unInit, which stops every slot's socket, the timers and the countdown
 * thread.
 */
package com.solrinor.activity.camera;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.SystemBarTintManager;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.bean.VideoWallBean;
import com.solrinor.capture.video.SaveMp4File;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.mediaVideo.MyMatrixState;
import com.solrinor.mediaVideo.VideoFrame;
import com.solrinor.network.ControlUDPSocket;
import com.solrinor.utils.CheckNatType;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.NativeDeviceImageLoader;
import com.solrinor.utils.NetChannelUtils;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.ScreenShot;
import com.solrinor.utils.SpUtil;
import com.solrinor.volley.RequestListener;
import com.solrinor.widgets.OnScreenHint;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base activity for video playback: connection progress, stream statistics,
 * MP4 recording and on-screen hints.
 */
public abstract class MediaActivity extends Activity implements RequestListener {
    private String TAG = MediaActivity.class.getSimpleName();

    public ImageView previewImg;
    private ImageView record_img;
    public int position;
    public ScreenShot screenShot;
    private TextView proTv;
    public ImageView refresh_img_btn;
    public int progress;
    /**
     * Read only by the play_time case of the handler for its receive-byte and render-frame
     * counters; while it or its communicat is null, the speed text shows "0k/s".
     */
    ControlUDPSocket controlUDPSocket;
    public int screenWidth;
    public int screenHeight;
    public PopupWindow controlerBottom = null;
    public PopupWindow controlerTop = null;
    public View proView_ll_1, proView_ll_2, proView_ll_3, proView_ll_4;
    public ImageView preViewImg_1, preViewImg_2, preViewImg_3, preViewImg_4;
    public TextView proTv_1, proTv_2, proTv_3, proTv_4;
    public ImageView imageAlert;
    public LinearLayout voice_rcd_hint_alert;
    public TextView video_record_time_txt;
    /**
     * Set to true when the handler receives MEDIA_NOT_ONLINE or Device_Not_Available.
     */
    boolean isOffLine = false;
    public Object render_Lock = new Object();

    public Activity activity;

    /**
     * These sizes are recomputed by getScreenSize from screenWidth and screenHeight each time
     * initData runs or the orientation changes.
     */
    public int controlHeight = 0;
    public int shotRightHeight = 0;
    public int bitRateHeight = 0;
    public int bitRateWidth = 0;
    public int bitRateX = 0;
    public int bitRateY = 0;
    public float x_scale = 1.0f;
    public float y_scale = 1.0f;
    public int vedio_height;
    public int vedio_width;
    protected SystemBarTintManager mTintManager;
    public boolean video_playback = false;
    public int playbackGap = 0;
    public TextView tvAlert;

    public String lock;

    public int bitRate = 0;
    /**
     * Refreshed from screenShot.getCurrentData() on request_Success and on each play_time tick,
     * but only while the user's video status is "0".
     */
    public String playVideoInitTime = "0";
    public boolean isPlayEnd = false;
    public boolean isPlayStart = false;
    private String UMAC = "";
    public String SID = "";
    public boolean isAlarm = false;

    /**
     * When this is 1 and the activity has already gone through onPause, onResume closes the screen
     * through exitActivity instead of resuming playback.
     */
    public int viewStatus = -1;
    ServerInfoBean serverBean = null;

    /**
     * These values double as Message.what codes in the handler; request_Success (0) carries the
     * VideoWallBean to open, and Network__ERROR shows an error and then exits.
     */
    public final int Network_TIME_OUT = -3;
    public final int Network__ERROR = -2;
    public final int YWServer__ERROR = -1;
    public final int request_Success = 0;
    public final int request_Fail = 1;
    private final int ZZServer_Response_ERROR = 3;

    /**
     * Copied from initData; 0 makes getScreenSize split the screen height into 6 controller rows
     * instead of 4.
     */
    private int videoStatus = -1;
    /**
     * Length of the countdown in minutes; countDownRun multiplies it by 60 and falls back to 3
     * seconds when the result is 0 or less.
     */
    public int transitTime = -1;
    /**
     * Counter readings from the previous play_time tick; each tick subtracts them from the current
     * totals to get per-second deltas.
     */
    private int oldRenderFrames = 0;
    private int oldReceiveByteCount = 0;
    /**
     * Sliding window of per-second k/s samples; resetKs and exitApp clear it so a new stream does
     * not average in old traffic.
     */
    public Statistics kbpsStatistics = new Statistics();
    private Statistics framesStatistics = new Statistics();

    // 录制视频的总时长
    public int recordTotalTime = 0;

    public View recordTimeView = null;
    public PopupWindow recordTimeWindow = null;

    /**
     * Set in onPause; while it is true, showDialog ignores errors, so a stream torn down by a
     * pause does not show the refresh prompt.
     */
    public boolean isManualTimeOut = false;
    public boolean isZoomIn = false;
    public boolean isExitPlay = false;
    public boolean isExitLogin = false;
    /**
     * The slot that recording, the play_time statistics and exitApp act on; the refresh button
     * sets it to videoWallBean_1, and exitApp dereferences it without a null check.
     */
    public VideoWallBean videoWallBean_temp;
    public VideoWallBean videoWallBean_1 = new VideoWallBean();
    public VideoWallBean videoWallBean_2 = new VideoWallBean();
    public VideoWallBean videoWallBean_3 = new VideoWallBean();
    public VideoWallBean videoWallBean_4 = new VideoWallBean();
    public Object lock_ob = new Object();
    public RelativeLayout cgyView_1, cgyView_2, cgyView_3, cgyView_4;
    public RelativeLayout process_view_layout_1, process_view_layout_2, process_view_layout_3,
            process_view_layout_4;
    public MyMatrixState myMatrixState_1;
    public MyMatrixState myMatrixState_2;
    public MyMatrixState myMatrixState_3;
    public MyMatrixState myMatrixState_4;
    public boolean canSendAudio = false;
    public int Surface_width;
    public int Surface_height;

    /**
     * 当前单个视频播放
     */
    public int currentVideoIndex = 1;
    /**
     * Read by the zoom message case.
     */
    public boolean isVideoWall = false;

    /**
     * Worker thread that builds and sends the play request; stopGetDeviceVideoThread interrupts it
     * and drops the reference.
     */
    public Thread YWServerThread;

    /**
     * Set when onCreate has to ask for storage permission, so onPause skips stream teardown while
     * the system permission dialog covers the activity.
     */
    public boolean isPermissions = false;

    Dialog dialog;
    public Context mContext;


    /**
     * Only one hint is kept at a time; every show method cancels the previous hint before it
     * creates the next one.
     */
    private OnScreenHint mOnScreenHint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags and the content view are set before SystemBarTintManager is built, so it
        // sees the final window setup.
        super.onCreate(savedInstanceState);
        mContext = this;
        activity = this;
        // Registration needs a subscriber method such as onEventMainThread below; onDestroy
        // unregisters to match.
        EventBus.getDefault().register(this);
        getWindow().addFlags(
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_play_video);
        // Translucent status bars exist from API 19 on, so older systems keep the default bar.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        mTintManager = new SystemBarTintManager(this);

        NetChannelUtils.getNetChannel(this);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // These metrics are the baseline for getScreenSize; onConfigurationChanged re-reads them
        // after a rotation.
        screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        screenHeight = metric.heightPixels; // 屏幕高度（像素）
        
        startTime = SystemClock.elapsedRealtime();
        // The record-time popup is inflated once here, and canceRecordTimer and updateRecordTime
        // write into its text and blinking icon.
        recordTimeView = getLayoutInflater().inflate(R.layout.video_record_time, null);
        recordTimeWindow = new PopupWindow(recordTimeView);
        video_record_time_txt = (TextView) recordTimeView.findViewById(R.id.video_record_time_txt);
        record_img = (ImageView) recordTimeView.findViewById(R.id.record_img);
        screenShot = new ScreenShot();
        initFile();
        // The result is stored in a static ConfigInfo flag, so code outside this activity can
        // check for OpenGL ES 2.0 support.
        ConfigInfo.isSupportOpengl20 = detectOpenGLES20();

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Only the storage permission is requested; the rationale text comes from
        // R.string.screen_perssion and the request code is 0.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            isPermissions = true;
            EasyPermissions.requestPermissions(this, getString(R.string.screen_perssion), 0, perms);
        }
    }

    /**
     * Empty subscriber that gives the EventBus registration a receiving method; subclasses may
     * override it to react to EventCenter posts.
     */
    public void onEventMainThread(EventCenter eventCenter) {
    }

    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Looks up a vendor-specific window flag and setter by reflection; on systems without them the
     * lookup throws, the exception is printed, and the call does nothing.
     */
    public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        // MIUI 状态栏深色模式，通过反射调用
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags(value, mask) with the flag as the mask changes only that bit: passing
            // the flag sets dark mode, passing 0 clears it.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void intiAlertView() {
        voice_rcd_hint_alert = (LinearLayout) findViewById(R.id.voice_rcd_hint_alert);
        tvAlert = (TextView) findViewById(R.id.tvAlert);
        imageAlert = (ImageView) findViewById(R.id.imageAlert);
    }

    /**
     * Must run after setContentView, because every findViewById here and in
     * initProgressBarDialogView relies on activity_play_video being inflated.
     */
    public void initData(int videoStatus) {
        this.videoStatus = videoStatus;
        getScreenSize();
        intiAlertView();
        txtTime = (TextView) findViewById(R.id.txt_video_timer);
        txtTime.setVisibility(View.VISIBLE);
        txtTime.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // The speed text stays hidden when video info display is turned off or a public account is
        // in use.
        if (!ConfigInfo.isShowVideoInfo || ConfigInfo.isPublicAccount) {
            txtTime.setVisibility(View.INVISIBLE);
        }
        txtCountDown = (TextView) findViewById(R.id.txt_countDown);
        initProgressBarDialogView();
    }

    private ProgressBar load_probar;
    private TextView status_tip_tv;

    private void initProgressBarDialogView() {
        proTv = (TextView) findViewById(R.id.proTv);
        refresh_img_btn = (ImageView) findViewById(R.id.refresh_img_btn);
        status_tip_tv = (TextView) findViewById(R.id.status_tip_tv);
        load_probar = (ProgressBar) findViewById(R.id.load_probar);
        // The refresh button restarts a failed connection, but only rebinds and replays slot 1,
        // and only when the video status is not "0".
        refresh_img_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProgressBar();
                // Progress restarts at 0 so the staged percentage animation in the handler runs
                // again from the start.
                progress = 0;
                if (!UserInfoBean.getInstance().getVideoStatus().equals("0")) {
                    // Slot 1 gets a fresh MyMatrixState and is rebound to the slot-1 views and
                    // SID; the later setPreviewImg call leaves preViewImg_1 in place of
                    // previewImg.
                    myMatrixState_1 = new MyMatrixState();
                    videoWallBean_1.setIndex(1);
                    videoWallBean_1.setCgyScrollView(cgyView_1);
                    videoWallBean_1.setMyMatrixState(myMatrixState_1);
                    videoWallBean_1.setProcess_view_layout(process_view_layout_1);
                    videoWallBean_1.setPreviewImg(previewImg);
                    videoWallBean_1.setProTv(proTv_1);
                    videoWallBean_1.setProView(proView_ll_1);
                    videoWallBean_1.setPreviewImg(preViewImg_1);
                    videoWallBean_1.setSid(SID);
                    videoWallBean_1.setMyMatrixState(myMatrixState_1);
                    // Recording and statistics follow videoWallBean_temp, so it is pointed at slot
                    // 1 before the new stream starts.
                    videoWallBean_temp = videoWallBean_1;
                    getDeviceVideo(videoWallBean_1);
                    isPlayEnd = false;
                    Message mes = new Message();
                    mes.obj = videoWallBean_1;
                    mes.what = R.id.MEDIA_CONNECT_YW;
                    getHandler().sendMessage(mes);
                }
            }
        });
    }

    /**
     * Switches the loading area to its error state: slot 1's progress view shows the message when
     * the video status is not "0", and the spinner and percentage are hidden.
     */
    public void showRefreshButton(final String str) {
        if (!UserInfoBean.getInstance().getVideoStatus().equals("0")) {
            videoWallBean_1.getProView().setVisibility(View.VISIBLE);
            videoWallBean_1.getProTv().setText(str);
        }
        // Both view groups are null until initData has run, so each block checks before touching
        // them.
        if (refresh_img_btn != null) {
            refresh_img_btn.setVisibility(View.VISIBLE);
            status_tip_tv.setText(str);
            status_tip_tv.setVisibility(View.VISIBLE);
        }
        if (load_probar != null) {
            load_probar.setVisibility(View.GONE);
            proTv.setVisibility(View.GONE);
        }
    }

    /**
     * Reverse of showRefreshButton: hides the retry button and tip, and shows the spinner and
     * percentage again.
     */
    public void showProgressBar() {
        if (refresh_img_btn != null) {
            refresh_img_btn.setVisibility(View.GONE);
            status_tip_tv.setVisibility(View.GONE);
        }
        if (load_probar != null) {
            load_probar.setVisibility(View.VISIBLE);
            proTv.setVisibility(View.VISIBLE);
        }
    }

    public abstract void updateControllerPopWindow();

    /**
     * Hides a slot's progress overlay and preview image once frames are rendering; null beans or
     * views are skipped.
     */
    public void dismissDialog(VideoWallBean videoWallBean) {
        if (videoWallBean != null && videoWallBean.getProView() != null)
            videoWallBean.getProView().setVisibility(View.GONE);
        if (videoWallBean != null && videoWallBean.getPreviewImg() != null)
            videoWallBean.getPreviewImg().setVisibility(View.GONE);
    }

    public abstract void showControllerPopWindow();

    public abstract void hideControllerDelay();

    public abstract void MyHandleMessage(Message msg);

    public abstract void scrollBy(int x, int y);

    @Override
    public void onBackPressed() {
        Log.i(TAG, "调用了onBackPressed========================");
        try {
            exitActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public void setTipViewLayout(int orientation) {
    }

    /**
     * The argument is the current state: true leaves fullscreen and stores false under
     * "fullScreen", false enters fullscreen and stores true.
     */
    public void fullScreenChange(boolean fullScreen) {
        SharedPreferences mPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        System.out.println("fullScreen的值:" + fullScreen);
        if (fullScreen) {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            // FLAG_LAYOUT_NO_LIMITS is toggled together with FLAG_FULLSCREEN, so the video can
            // extend under the system bars only in fullscreen.
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            mPreferences.edit().putBoolean("fullScreen", false).commit();
        } else {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            mPreferences.edit().putBoolean("fullScreen", true).commit();
        }
    }

    /**
     * Zeroes the byte baseline and the k/s window together; clearing only one would give one very
     * large or negative first sample.
     */
    public void resetKs() {
        oldReceiveByteCount = 0;
        kbpsStatistics.clear();
    }

    // 累计和平均统计类
    class Statistics {
        /**
         * Window size: only the last 10 samples count toward the average.
         */
        public final int COUNT = 10;
        /**
         * Number of samples in the window, capped at COUNT, because it only grows while the list
         * has not overflowed.
         */
        private int times = 0;
        private int sum = 0;
        ArrayList<Integer> arrayList = new ArrayList<Integer>();

        /**
         * Adds a sample and, once the list passes 10 entries, drops the oldest from both the list
         * and the running sum; for example, pushing 20 into a full window holding 10..100 gives
         * sum 560 and times 10.
         */
        private void push(int duration) {
            arrayList.add(duration);
            sum += duration;
            if (arrayList.size() > COUNT) {
                long temp = arrayList.remove(0);
                sum -= temp;
            } else {
                times++;
            }
        }

        /**
         * Integer mean of the window; with no samples, times is forced to 1 so the result is 0 and
         * there is no division by zero.
         */
        private int average() {
            if (times == 0) {
                times = 1;
            }

            return sum / times;
        }

        public void clear() {
            sum = 0;
            times = 0;
            arrayList.clear();
        }
    }

    /**
     * Builds "year-month-day hh:mm ss" from android.text.format.Time; month is stored 0-based, so
     * month 0 prints as 1, and only hour, minute and second are zero-padded.
     */
    public String getVideoBackData(int second, int minute, int hour,
                                   int monthDay, int month, int year) {
        Time time = new Time();
        time.set(second, minute, hour, monthDay, month, year);
        String syear = time.year + "-";
        String smonth = time.month + 1 + "-";
        String sdate = time.monthDay + " ";
        String shour = (time.hour < 10 ? ("0" + time.hour) : ("" + time.hour))
                + ":";
        String sminute = (time.minute < 10 ? ("0" + time.minute)
                : ("" + time.minute)) + " ";
        String ssecond = (time.second < 10 ? ("0" + time.second)
                : ("" + time.second));
        String str = syear + smonth + sdate + shour + sminute + ssecond;
        return str;
    }

    /**
     * Derives controller and bit-rate overlay sizes from the screen; for example, a 1080-pixel
     * height gives controlHeight 180 when videoStatus is 0 and 270 otherwise, and shotRightHeight
     * 540.
     */
    void getScreenSize() {
        int normalScreenControllerSize = 4;
        int HorizontalScreenControllerSize = 6;

        int controllderSize = normalScreenControllerSize;
        if (videoStatus == 0)
            controllderSize = HorizontalScreenControllerSize;

        controlHeight = screenHeight / controllderSize;
        shotRightHeight = screenHeight / 2;

        // 网速
        if (screenWidth > screenHeight) {
            bitRateHeight = screenHeight / 3;
            bitRateWidth = screenWidth / 6;
            bitRateX = screenWidth / 2;
        } else {
            bitRateX = screenWidth / 2;
            bitRateHeight = screenHeight / 6;
            bitRateWidth = screenWidth / 4;
        }
        // The subclass lays out its popups only after the sizes above are final.
        updateControllerPopWindow();
    }

    /**
     * Order matters: streams are stopped first, then last frames are saved for the video-wall
     * mode, and then the slot index, lock and logout flag go back to the caller before finish.
     */
    void exitActivity() {
        Log.i(TAG, "exitActivity==============!!!!!!");
        try {
            // Any exception from exitApp, such as a null videoWallBean_temp, is swallowed so the
            // result still gets set and the activity still finishes.
            exitApp();
        } catch (Exception e1) {
        }

        // Snapshots of all four slots are saved only when the video status is "0".
        if (UserInfoBean.getInstance().getVideoStatus().equals("0")) {
            savePreImage(videoWallBean_1);
            savePreImage(videoWallBean_2);
            savePreImage(videoWallBean_3);
            savePreImage(videoWallBean_4);
        }

        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        bundle.putString("lock", lock);
        bundle.putBoolean("isExitLogin", isExitLogin);
        ((Activity) mContext).setResult(RESULT_OK,
                ((Activity) mContext).getIntent().putExtras(bundle));
        isExitPlay = true;
        finish();
    }

    /**
     * Saves the last decoded frame of a playing slot as its thumbnail: it goes into the memory
     * cache at once under IMGPATH + sid + ".jpg", and to disk on a separate thread.
     */
    private void savePreImage(VideoWallBean videoWallBean) {
        if (videoWallBean != null && videoWallBean.isPlay()) {
            final Bitmap bitmap = videoWallBean.getControlUDPSocket().mDrawImage.getBitmap();
            final String sid = videoWallBean.getSid();
            if (bitmap != null) {
                final String path = ConfigInfo.IMGPATH + sid + ".jpg";

                NativeDeviceImageLoader.getInstance()
                        .addLastBitmapToMemoryCache(path, bitmap);

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        saveLastBitmap(path, bitmap);
                    }
                }).start();
            }
        }
    }

    /**
     * Writes a JPEG at quality 75 into folder/fileName, creating the folder first; an existing
     * file is left alone because createNewFile returns false.
     */
    private void addImageAsApplication(String folder, String fileName,
                                       Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            File dir = new File(folder);

            if (!dir.exists()) {
                dir.mkdirs();
                Log.d(TAG, dir.toString() + " create");
            }
            File file = new File(folder, fileName);

            // 文件已存在时不写入
            if (!file.createNewFile()) {
                return;
            }
            fos = new FileOutputStream(file);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
            } else {
                fos.write(null);
            }
        } catch (FileNotFoundException e) {
            Log.w(TAG, e);
        } catch (IOException e) {
            Log.w(TAG, e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Unlike addImageAsApplication, this deletes any existing file and writes the bitmap again as
     * PNG at quality 90; it returns early when external storage is not mounted or the bitmap is
     * null.
     */
    private void saveLastBitmap(String path, Bitmap bp) {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED) || bp == null) { // 检测sd是否可用
            return;
        }

        File sf = new File(ConfigInfo.IMGPATH);
        if (!sf.exists()) {
            sf.mkdirs();
        }
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Log.i(TAG, "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops everything tied to the current stream: an open recording is closed first so the MP4 is
     * finalized, then the request thread, statistics and every pending progress or timer message
     * are cleared.
     */
    public void exitApp() {
        if (videoWallBean_temp.isRecordingVideo) {
            videoWallBean_temp.isRecordingVideo = false;
            closeMp4File();
        }

        stopGetDeviceVideoThread();

        kbpsStatistics.clear();

        // Removing these pending messages stops the self-reposting progress stages and the
        // countdown updates from touching views after exit starts.
        handler.removeMessages(R.id.MEDIA_CONNECT_YW);
        handler.removeMessages(R.id.MEDIA_NET_CHECK_START);
        handler.removeMessages(R.id.MEDIA_CONNECT_NWZL);
        handler.removeMessages(R.id.MEDIA_CONNECT_DKYS);
        handler.removeMessages(R.id.MEDIA_CONNECT_DD);
        handler.removeMessages(R.id.MEDIA_CONNECT_ZZ);
        handler.removeMessages(R.id.MEDIA_CONNECT_CAMERA);
        handler.removeMessages(R.id.MEDIA_LOADING);

        handler.removeMessages(request_Success);

        handler.removeMessages(R.id.play_time);
        handler.removeMessages(R.id.monitor_countDown);
        handler.removeMessages(R.id.checkNat_finish);
        handler.removeMessages(R.id.Start_Render_Vedio);
        // Socket shutdown runs on a new thread, so the main thread is not blocked while sockets
        // close.
        new Thread(new Runnable() {

            @Override
            public void run() {
                unInit();
            }
        }).start();
    }

    /**
     * Starts the one-shot countdown thread only if it is not running.
     */
    public void startCountDown() {// 开始倒计时
        if (!countDownRun.isAlive()) {
            countDownRun.start();
        }
    }

    long startTime;

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "调用了onResume方法=======================================================");
        MobclickAgent.onResume(this);
        // Each slot that already has a socket is told the activity resumed.
        if (videoWallBean_1.getControlUDPSocket() != null)
            videoWallBean_1.getControlUDPSocket().OnRes();
        if (videoWallBean_2.getControlUDPSocket() != null)
            videoWallBean_2.getControlUDPSocket().OnRes();
        if (videoWallBean_3.getControlUDPSocket() != null)
            videoWallBean_3.getControlUDPSocket().OnRes();
        if (videoWallBean_4.getControlUDPSocket() != null)
            videoWallBean_4.getControlUDPSocket().OnRes();
        // Coming back after a pause while viewStatus is 1 closes the screen, because onPause
        // already tore the streams down.
        if (isOnStop && viewStatus == 1) {
            exitActivity();
        } else {
            Log.i(TAG, "isOnStop=false");
        }
    }

    private boolean isOnStop = false;

    @Override
    protected void onPause() {

        super.onPause();
        // Skipped while a permission request is pending, so the system permission dialog does not
        // stop the stream.
        if (!isPermissions) {
            Log.i(TAG, "调用了onPause方法=======================================================");
            MobclickAgent.onPause(this);
            // Cancelling the task and timer stops the per-second play_time ticks.
            if (task != null) {
                task.cancel();
            }

            if (timer != null) {
                timer.cancel();
            }

            // Socket pause calls run on a worker thread to stay off the main thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (videoWallBean_1.getControlUDPSocket() != null)
                        videoWallBean_1.getControlUDPSocket().OnPause();

                    if (videoWallBean_2.getControlUDPSocket() != null)
                        videoWallBean_2.getControlUDPSocket().OnPause();
                    if (videoWallBean_3.getControlUDPSocket() != null)
                        videoWallBean_3.getControlUDPSocket().OnPause();
                    if (videoWallBean_4.getControlUDPSocket() != null)
                        videoWallBean_4.getControlUDPSocket().OnPause();
                }
            }).start();

            isOnStop = true;
            // Marks the coming teardown as deliberate so showDialog does not show an error for it.
            isManualTimeOut = true;

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // A second thread stops the sockets, timers and countdown through
                    // unInit(false).
                    unInit(false);
                }
            }).start();

        }
    }

    /**
     * Runs on the Timer thread and only posts play_time, so the speed text is updated on the main
     * thread.
     */
    public class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(R.id.play_time);
        }
    }

    Timer timer;
    MyTimerTask task;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Log.i(TAG, "调用了onDestroy方法=======================================================");
        // The controller popups are dismissed here so they do not outlive the activity window.
        if (controlerBottom != null) {
            controlerBottom.dismiss();
        }

        if (controlerTop != null) {
            controlerTop.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 这里检测屏幕的方向，然后分别进行横屏和竖屏的处理
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i(TAG, "屏幕布局模式为横排时！！！！！！");
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            screenWidth = metric.widthPixels; // 屏幕宽度（像素）
            screenHeight = metric.heightPixels; // 屏幕高度（像素）
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i(TAG, "屏幕布局模式为竖屏时！！！！！！");
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            screenWidth = metric.widthPixels; // 屏幕宽度（像素）
            screenHeight = metric.heightPixels; // 屏幕高度（像素）
        } else {
            return;
        }

        // Sizes are recomputed before the sockets are told, so each slot's screenChanged sees the
        // new dimensions.
        getScreenSize();
        Log.i(TAG, "当前屏幕的宽==" + screenWidth + ",高===" + screenHeight);

        if (videoWallBean_1.getControlUDPSocket() != null)
            videoWallBean_1.getControlUDPSocket().screenChanged();
        if (videoWallBean_2.getControlUDPSocket() != null)
            videoWallBean_2.getControlUDPSocket().screenChanged();
        if (videoWallBean_3.getControlUDPSocket() != null)
            videoWallBean_3.getControlUDPSocket().screenChanged();
        if (videoWallBean_4.getControlUDPSocket() != null)
            videoWallBean_4.getControlUDPSocket().screenChanged();
    }

    /**
     * Full teardown; this is the form used by exitApp and showDialog.
     */
    public void unInit() {
        unInit(true);
    }

    /**
     * Stops each slot's socket, cancels and purges the speed timer, and ends the countdown by
     * clearing its loop flag and interrupting its sleep.
     */
    public void unInit(boolean isStopReceiver) {
        if (videoWallBean_1.getControlUDPSocket() != null)
            videoWallBean_1.getControlUDPSocket().stop_udp();
        if (videoWallBean_2.getControlUDPSocket() != null)
            videoWallBean_2.getControlUDPSocket().stop_udp();
        if (videoWallBean_3.getControlUDPSocket() != null)
            videoWallBean_3.getControlUDPSocket().stop_udp();
        if (videoWallBean_4.getControlUDPSocket() != null)
            videoWallBean_4.getControlUDPSocket().stop_udp();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        // The flag must be cleared before the interrupt, because the countdown loop catches
        // InterruptedException and keeps going as long as the flag holds.
        countDownRun_run = false;
        if (countDownRun != null) {
            countDownRun.interrupt();
        }

    }

    private void initFile() {
    }

    private FileOutputStream out;

    public void saveData(byte[] buffer) {
    }

    public void closeSaveData() {
    }

    private String mp4Path = "";
    private String mp4Name = "";
    /**
     * True until the first key frame of a recording is written; closeMp4File sets it back so the
     * next recording also waits for a key frame.
     */
    private boolean isFirstWriteData = true;

    /**
     * 创建mp4文件
     */
    public void createMp4File() {
        // Frame rate, dimensions, SPS/PPS and audio sample rate come from the current slot, so the
        // stream must have delivered them before recording starts.
        int frame = videoWallBean_temp.getFrame();
        int width = videoWallBean_temp.getVideoWidth();
        int height = videoWallBean_temp.getVideoHeight();
        byte[] sps = videoWallBean_temp.getSps();
        byte[] pps = videoWallBean_temp.getPps();
        int sampleRate = videoWallBean_temp.audioSampleRateInHz;
        // Files go under a folder per user ID, with a name from SaveMp4File.getDate().
        mp4Path = ConfigInfo.ScreenShotPath + UserInfoBean.getInstance().getUserID() + "/";
        // The file name comes from SaveMp4File.getDate(), and the folder is the screenshot path
        // plus the user ID.
        mp4Name = SaveMp4File.getDate();
        SaveMp4File.createMp4File(mp4Path, mp4Name, frame, width, height, sps, pps, sps.length, pps.length, sampleRate);

    }

    /**
     * 写入数据，首帧须为关键帧
     *
     * @param vFrame
     */
    public void writeMp4Data(VideoFrame vFrame) {
        // Video frames before the first I-frame are dropped; the first I-frame starts the record
        // timer, and every later frame is written whatever its type.
        int isiframe = 0;
        if (vFrame.getbIFrame()) {
            isiframe = 1;
        }
        if (!isFirstWriteData || isiframe != 0) {
            if (isFirstWriteData && isiframe == 1)
                starteRecordTimer();
            isFirstWriteData = false;

            SaveMp4File.writeMp4(vFrame.getData(), vFrame.getData().length, isiframe);
        }
    }

    /**
     * 写入音频数据
     *
     * @param data
     * @param size
     */
    public void writeAudioData(byte[] data, int size) {
        // Audio is dropped until the first video key frame has been written, so the file does not
        // begin with audio that has no picture.
        if (!isFirstWriteData)
            SaveMp4File.writeAudio(data, size);
    }

    /**
     * 关闭mp4文件
     */
    public void closeMp4File() {
        // The timer is stopped and the on-screen time reset before the duration check below.
        canceRecordTimer();
        isFirstWriteData = true;
        // The record timer ticks once at time 0, so recordTotalTime reaches 2 only after about one
        // second; a shorter recording shows a failure toast and Mp4Close is called with true on
        // the main thread.
        if (recordTotalTime > 1) {
            showCustomToastProgress(getString(R.string.video_record_saving));
            // Closing a longer file runs on a worker thread behind a long-lived progress hint;
            // SAVE_MP4_OK then replaces the hint with the saved message.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    SaveMp4File.Mp4Close(mContext, false);
                    handler.sendEmptyMessage(R.id.SAVE_MP4_OK);
                }
            }).start();
        } else {
            showCustomToast(R.string.video_record_failed, R.mipmap.error);
            SaveMp4File.Mp4Close(mContext, true);
        }
        videoWallBean_temp.isRecordingVideo = false;
        recordTotalTime = 0;
    }

    /**
     * The first tick runs at once and later ones every 1000 ms; each adds a second to
     * recordTotalTime and posts VIDEO_UPDATE_RECORD_TIME for the main thread.
     */
    public void starteRecordTimer() {
        recordTimer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                recordTotalTime++;
                handler.sendEmptyMessage(R.id.VIDEO_UPDATE_RECORD_TIME);
            }
        };
        recordTimer.schedule(tt, 0, 1000);
    }

    private Timer recordTimer;

    public void canceRecordTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        video_record_time_txt.setText("00:00:00");
    }

    /**
     * Called for each timer tick; it shows hh:mm:ss and flips the record icon's visibility so the
     * icon blinks once per second.
     */
    public void updateRecordTime() {
        if (videoWallBean_temp.isRecordingVideo) {
            String totalTime = formatSeconds(recordTotalTime);
            video_record_time_txt.setText(totalTime);
            if (record_img.getVisibility() == View.VISIBLE) {
                record_img.setVisibility(View.INVISIBLE);
            } else {
                record_img.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies the detection server addresses into CheckNatType, runs the NAT and TCP checks, stores
     * the results and the Wi-Fi name on UserInfoBean, and posts checkNat_finish, which starts the
     * slot-1 progress animation.
     */
    Runnable CheckNatTypeRun = new Runnable() {

        @Override
        public void run() {
            CheckNatType.firstIP = ServerInfoBean.getInstance()
                    .getFirstDetectionIP();
            CheckNatType.firstTcpPort = ServerInfoBean.getInstance()
                    .getFirstDetectionPortTcp();
            CheckNatType.firstUdpPort = ServerInfoBean.getInstance()
                    .getFirstDetectionPortUdp();
            CheckNatType.secondIP = ServerInfoBean.getInstance()
                    .getSecondDetectionIP();
            CheckNatType.secondUdpPort = ServerInfoBean.getInstance()
                    .getSecondDetectionPortUdp();
            int type = CheckNatType.checkNatType(MediaActivity.this);
            int tcpType = CheckNatType.checkTcp();
            // Closed after both checks, because checkTcp runs after checkNatType.
            CheckNatType.closeRec();
            Log.i(TAG, "NatTyp------>" + type + "tcpType------>" + tcpType);
            // These values are later sent by getDeviceVideo as the "status" and "type" request
            // parameters.
            UserInfoBean.getInstance().setTcpType(tcpType);
            UserInfoBean.getInstance().setNatType(type);
            UserInfoBean.getInstance().setCurrentWifiName(getInfo());
            UserInfoBean.getInstance().setNetCheckFinish(true);
            handler.sendEmptyMessage(R.id.checkNat_finish);
        }
    };

    /**
     * Each showCustomToast overload shows a centered hint for 1500 ms, except the isError form,
     * and does nothing once the activity is finishing.
     */
    public void showCustomToast(int resId) {
        if (!isFinishing()) {
            if (mOnScreenHint != null) {
                mOnScreenHint.cancel();
            }
            mOnScreenHint = OnScreenHint.makeText(mContext, resId);
            mOnScreenHint.setDelayed(1500);
            mOnScreenHint.mGravity = Gravity.CENTER;
            mOnScreenHint.show();
        }
    }

    public void showCustomToast(String msg) {
        if (!isFinishing()) {
            if (mOnScreenHint != null) {
                mOnScreenHint.cancel();
            }
            mOnScreenHint = OnScreenHint.makeText(mContext, msg);
            mOnScreenHint.setDelayed(1500);
            mOnScreenHint.mGravity = Gravity.CENTER;
            mOnScreenHint.show();
        }
    }

    public void cancelCustomToastProgress() {
        if (!isFinishing()) {
            if (mOnScreenHint != null) {
                mOnScreenHint.cancel();
            }
        }
    }

    /**
     * The delay of 3600000 ms keeps the progress hint up until another hint or
     * cancelCustomToastProgress replaces it.
     */
    public void showCustomToastProgress(String msg) {
        if (!isFinishing()) {
            if (mOnScreenHint != null) {
                mOnScreenHint.cancel();
            }
            mOnScreenHint = OnScreenHint.makeProgressText(mContext, msg);
            mOnScreenHint.setDelayed(3600000);
            mOnScreenHint.mGravity = Gravity.CENTER;
            mOnScreenHint.show();
        }
    }

    public void showCustomToast(int resId, int resIdImg) {
        if (!isFinishing()) {
            if (mOnScreenHint != null) {
                mOnScreenHint.cancel();
            }
            mOnScreenHint = OnScreenHint.makeText(mContext, resId, resIdImg);
            mOnScreenHint.setDelayed(1500);
            mOnScreenHint.mGravity = Gravity.CENTER;
            mOnScreenHint.show();
        }
    }

    public void showCustomToast(String title, int resIdImg) {
        if (!isFinishing()) {
            if (mOnScreenHint != null) {
                mOnScreenHint.cancel();
            }
            mOnScreenHint = OnScreenHint.makeText(mContext, title, resIdImg);
            mOnScreenHint.setDelayed(1500);
            mOnScreenHint.mGravity = Gravity.CENTER;
            mOnScreenHint.show();
        }
    }

    /**
     * When isError is set, the hint stays for 1800000 ms; otherwise setDelayed is not called.
     */
    public void showCustomToast(int resId, int resIdImg, boolean isError) {
        if (!isFinishing()) {
            if (mOnScreenHint != null) {
                mOnScreenHint.cancel();
            }
            mOnScreenHint = OnScreenHint.makeText(mContext, resId, resIdImg);
            mOnScreenHint.mGravity = Gravity.CENTER;
            if (isError)
                mOnScreenHint.setDelayed(1800000);
            mOnScreenHint.show();
        }
    }

    /**
     * Counts down once per second from transitTime minutes, posting minute and second in arg1 and
     * arg2; for example, transitTime 2 posts 2:00 down to 0:00, which is 121 messages, and then
     * monitor_exit.
     */
    Thread countDownRun = new Thread() {

        @Override
        public void run() {
            int cout = transitTime * 60;
            if (cout <= 0)
                cout = 3;
            Message mes;
            // Stops early when countDownRun_run is cleared; in that case cout is usually still
            // above 0, so no exit message is sent.
            while (cout >= 0 && countDownRun_run) {
                int minute = (int) Math.floor(cout / 60);
                int second = (int) Math.floor(cout % 60);
                mes = handler.obtainMessage();
                mes.arg1 = minute;
                mes.arg2 = second;
                mes.what = R.id.monitor_countDown;
                handler.sendMessage(mes);
                cout--;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Only a countdown that ran out sends monitor_exit, which closes the activity.
            if (cout <= 0)
                handler.sendEmptyMessage(R.id.monitor_exit);
        }
    };
    boolean countDownRun_run = true;
    TextView txtCountDown;
    TextView txtTime;

    /**
     * Created on the main thread, so every case runs there; the subclass's MyHandleMessage sees
     * each message first, and then the shared cases below run.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MyHandleMessage(msg);
            switch (msg.what) {
                case R.id.Device_Not_Available:
                // Both codes carry the VideoWallBean in obj, whose progress text is replaced by
                // the offline message.
                case R.id.MEDIA_NOT_ONLINE: {
                    VideoWallBean videoWallBean = (VideoWallBean) msg.obj;
                    videoWallBean.getProTv().setText(
                            getString(R.string.camera_offline));
                    isOffLine = true;
                    break;
                }
                // This stage re-posts itself with no delay until progress reaches 30, so it climbs
                // quickly to 30% and then waits for a later stage.
                case R.id.MEDIA_CONNECT_YW: {
                    VideoWallBean videoWallBean = (VideoWallBean) msg.obj;
                    if (progress < 30) {
                        progress++;
                        Message mes = new Message();
                        mes.obj = videoWallBean;
                        mes.what = R.id.MEDIA_CONNECT_YW;
                        handler.sendMessage(mes);
                    }
                    videoWallBean.getProTv().setText(progress + "%");
                    break;
                }
                // Once the network check is done, the first progress stage starts on slot 1.
                case R.id.checkNat_finish:
                    getHandler().sendMessage(getHandler().obtainMessage(R.id.MEDIA_CONNECT_YW, videoWallBean_1));
                    break;
                case R.id.MEDIA_NET_CHECK_START:
                    proTv.setText(R.string.media_init_net_status);
                    break;
                // Each later stage cancels the ones before it and climbs by 1 every 100 ms up to
                // its cap: 60, 65, 70 and 85, so the shown percentage follows the real connection
                // step.
                case R.id.MEDIA_CONNECT_NWZL:
                    handler.removeMessages(R.id.MEDIA_CONNECT_YW);
                    if (progress < 60) {
                        progress++;
                        handler.sendEmptyMessageDelayed(
                                R.id.MEDIA_CONNECT_NWZL, 100);
                    }
                    proTv.setText(progress + "%");
                    break;
                case R.id.MEDIA_CONNECT_DKYS:
                    handler.removeMessages(R.id.MEDIA_CONNECT_YW);
                    if (progress < 65) {
                        progress++;
                        handler.sendEmptyMessageDelayed(
                                R.id.MEDIA_CONNECT_DKYS, 100);
                    }
                    proTv.setText(progress + "%");
                    break;
                case R.id.MEDIA_CONNECT_DD:
                    handler.removeMessages(R.id.MEDIA_CONNECT_YW);
                    if (progress < 70) {
                        progress++;
                        handler.sendEmptyMessageDelayed(R.id.MEDIA_CONNECT_DD,
                                100);
                    }
                    proTv.setText(progress + "%");
                    break;
                case R.id.MEDIA_CONNECT_ZZ:
                    handler.removeMessages(R.id.MEDIA_CONNECT_YW);
                    if (progress < 85) {
                        progress++;
                        handler.sendEmptyMessageDelayed(R.id.MEDIA_CONNECT_ZZ,
                                100);
                    }
                    proTv.setText(progress + "%");
                    break;
                // The camera stage cancels the four network stages and climbs to 95.
                case R.id.MEDIA_CONNECT_CAMERA:
                    handler.removeMessages(R.id.MEDIA_CONNECT_NWZL);
                    handler.removeMessages(R.id.MEDIA_CONNECT_DKYS);
                    handler.removeMessages(R.id.MEDIA_CONNECT_DD);
                    handler.removeMessages(R.id.MEDIA_CONNECT_ZZ);
                    if (progress < 95) {
                        progress++;
                        handler.sendEmptyMessageDelayed(
                                R.id.MEDIA_CONNECT_CAMERA, 100);
                    }
                    proTv.setText(progress + "%");
                    break;
                // The last stage moves one step per second and stops at 99; Start_Render_Vedio
                // removes it when frames arrive, so the display never reaches 100 by itself.
                case R.id.MEDIA_LOADING:
                    handler.removeMessages(R.id.MEDIA_CONNECT_CAMERA);
                    if (progress < 99) {
                        progress++;
                        handler.sendEmptyMessageDelayed(R.id.MEDIA_LOADING,
                                1000);
                    }
                    proTv.setText(progress + "%");
                    break;

                case R.id.VIDEO_UPDATE_RECORD_TIME:
                    updateRecordTime();
                    break;
                case R.id.SAVE_MP4_OK:
                    showCustomToast(R.string.video_record_saved, R.mipmap.success);
                    // Posts EventCenter code 0 so subscribers know a new recording has been saved.
                    EventBus.getDefault().post(new EventCenter<>(0));
                    break;
                // The first rendered frame resets the byte baseline, starts the one-second speed
                // timer, hides the loading overlay for that slot and lets the controls auto-hide.
                case R.id.Start_Render_Vedio: {
                    oldReceiveByteCount = 0;

                    VideoWallBean videoWallBean = (VideoWallBean) msg.obj;
                    task = new MyTimerTask();
                    timer = new Timer();
                    timer.schedule(task, 0, 1000);
                    isPlayStart = true;
                    txtTime.setVisibility(View.INVISIBLE);
                    handler.removeMessages(R.id.MEDIA_LOADING);

                    dismissDialog(videoWallBean);

                    hideControllerDelay();

                    break;
                }
                case R.id.monitor_exit:
                    exitActivity();
                    break;
                case R.id.NatChectFail:
                    showDialog(getResources().getString(
                            R.string.network_anomalies));
                    break;
                case R.id.MEDIA_ERROR:
                    showDialog(getResources().getString(
                            R.string.media_live_data_error));
                    break;
                // Code 19 hides the voice-record alert, and code 100 runs exitApp without
                // finishing the activity.
                case 19:
                    voice_rcd_hint_alert.setVisibility(View.GONE);
                    break;
                case 100:
                    exitApp();
                    break;
                case Network__ERROR:
                    showDialog(getString(R.string.net_error));
                    exitActivity();
                    break;
                case YWServer__ERROR:
                    showDialog(getResources().getString(
                            R.string.network_anomalies));
                    break;
                case request_Fail:
                    showDialog(getResources().getString(
                            R.string.media_live_loading_failed));
                    break;
                // The play request succeeded: the staged progress carries over to the bean, and a
                // new ControlUDPSocket opens the media on it and is stored on the bean.
                case request_Success: {
                    handler.removeMessages(R.id.MEDIA_CONNECT_YW);
                    VideoWallBean videoWallBean = (VideoWallBean) msg.obj;
                    videoWallBean.setProgress(progress);
                    ControlUDPSocket controlUDPSocket = new ControlUDPSocket(MediaActivity.this);
                    controlUDPSocket.openMedia(serverBean, videoWallBean, true);
                    String videoStatus = UserInfoBean.getInstance()
                            .getVideoStatus();
                    videoWallBean.setControlUDPSocket(controlUDPSocket);
                    if (videoStatus != null && videoStatus.equals("0"))
                        playVideoInitTime = screenShot.getCurrentData();
                    break;
                }
                case R.id.MEDIA_NO_SDCARD:
                    showDialog(getResources().getString(
                            R.string.dev_list_video_no_sd_card));
                    break;
                case R.id.BACKVIDEO_END:
                    showDialog(getResources().getString(
                            R.string.media_video_play_end));
                    break;
                case R.id.BACKVIDEOFILE_EMPTY:
                    showDialog(getResources().getString(
                            R.string.media_video_no_file));
                    break;

                case R.id.MEDIA_NODEV:
                    showDialog(getResources().getString(
                            R.string.media_live_not_find_dev));
                    break;

                case R.id.show_controller_popwindow:
                    showControllerPopWindow();
                    break;
                // arg1 and arg2 carry the x and y offsets, which the subclass's scrollBy applies.
                case R.id.send_scroll:
                    int offset_x = msg.arg1;
                    int offset_y = msg.arg2;
                    scrollBy(offset_x, offset_y);
                    break;
                case R.id.MEDIA_ZOOM_IN_OR_OUT: {
                    double factor = msg.arg1 / 100;
                    if (!isVideoWall) {

                    }
                    break;
                }
                // Once per second it turns the change in received bytes into k/s and shows the
                // average over the last 10 seconds.
                case R.id.play_time: {
                    if (controlUDPSocket == null
                            || controlUDPSocket.communicat == null) {
                        txtTime.setText("0k/s");
                        break;
                    }
                    if (videoWallBean_temp.isPlay()) {
                        String videoStatus = UserInfoBean.getInstance()
                                .getVideoStatus();
                        if (videoStatus == null) {
                            return;
                        }
                        // 每秒接收的字节数换算为 k/s
                        int streamSpeed = (controlUDPSocket.communicat.receiveByteCount - oldReceiveByteCount) * 8 / 1000 / 8;
                        int frames = controlUDPSocket.mDrawImage.currentRenderFrames - oldRenderFrames;
                        kbpsStatistics.push(streamSpeed);
                        framesStatistics.push(frames);
                        streamSpeed = kbpsStatistics.average();
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(streamSpeed).append("k/s\n");
                        // Baselines are updated after the push so the next tick measures only the
                        // next second.
                        oldRenderFrames = controlUDPSocket.mDrawImage.currentRenderFrames;
                        oldReceiveByteCount = controlUDPSocket.communicat.receiveByteCount;
                        String videoInfo = stringBuilder.toString();
                        txtTime.setText(videoInfo);
                        if (videoStatus.equals("0")) {
                            playVideoInitTime = screenShot
                                    .getCurrentData();
                        }
                    }
                    txtTime.setVisibility(View.VISIBLE);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Shows the refresh prompt with the tip, hides the speed text and fully stops the streams,
     * unless a pause has already set isManualTimeOut.
     */
    public void showDialog(String tip) {
        if (!isManualTimeOut) {
            showRefreshButton(tip);
            if (txtTime != null)
                txtTime.setVisibility(View.GONE);
            unInit();
        }
    }

    /**
     * Formats seconds as hh:mm:ss; for example, 75 gives "00:01:15" and 3725 gives "01:02:05".
     */
    public String formatSeconds(int t) {
        int h = 0;
        int d = 0;
        int s = 0;
        int temp = t % 3600;
        if (t > 3600) {
            h = t / 3600;
            if (temp != 0) {
                if (temp > 60) {
                    d = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            d = t / 60;
            if (t % 60 != 0) {
                s = t % 60;
            }
        }

        return (h >= 10 ? "" + h : "0" + h) + ":" + (d >= 10 ? "" + d : "0" + d)
                + ":" + (s >= 10 ? "" + s : "0" + s);
    }

    /**
     * Decodes a raw resource as RGB_565, using 2 bytes per pixel instead of 4 to save memory.
     */
    public Bitmap readBitMap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = mContext.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    /**
     * Reads the platform's status_bar_height dimension and returns 0 when the resource is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns the SSID of the connected Wi-Fi network, which CheckNatTypeRun stores as the current
     * Wi-Fi name.
     */
    String getInfo() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // 获取当前wifi名称
        return wifiInfo.getSSID();
    }

    /**
     * Starts the first progress stage for the slot at once, then builds and sends the play request
     * on YWServerThread, with this activity as the RequestListener.
     */
    public void getDeviceVideo(final VideoWallBean videoWallBean) {
        Message mes = new Message();
        mes.obj = videoWallBean;
        mes.what = R.id.MEDIA_CONNECT_YW;
        getHandler().sendMessage(mes);

        YWServerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                String token = SpUtil.getShareData("token");
                String uid = UserInfoBean.getInstance().getPhoneNumber();
                String time = SpUtil.getShareData("key_time");

                UserInfoBean userInfoBean = UserInfoBean.getInstance();
                UMAC = userInfoBean.getPhoneNumber() + ","
                        + userInfoBean.getMacAddress();
                String videoFlag = userInfoBean.getVideoStatus();
                String playTime = userInfoBean.getPlayBackDate();

                String INNERNATIP = CheckNatType
                        .getLocalIP(MediaActivity.this);
                String macFromServer = BaseApplication.getInstance().getMac();

                // 公共账号未登录时使用固定账号和本地生成的令牌
                if (!ConfigInfo.isLogin && ConfigInfo.isPublicAccount) {
                    UMAC = "13800138000" + "," + userInfoBean.getMacAddress();
                    uid = "13800138000";
                    token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", uid
                            + macFromServer + time);
                }

                Log.i(TAG, "UID---->" + UMAC + "ConfigInfo.isPublicAccount--->" + ConfigInfo.isPublicAccount);

                int netType = NetChannelUtils
                        .getNetChannel(MediaActivity.this);

                int natType = userInfoBean.getNatType();
                int tcpType = userInfoBean.getTcpType();
                Map<String, String> map = new HashMap<String, String>();
                // The "test" marker is added only when the info name is "solrinor_Network".
                if (ConfigInfo.getInfoName(mContext).equals("solrinor_Network"))
                    map.put("test", "android");

                // Protocol version "2.0" also needs the public-account marker and the uid.
                if (ConfigInfo.cp_version.equals("2.0")) {
                    if (ConfigInfo.isPublicAccount)
                        map.put("ispub", "1");
                    else
                        map.put("ispub", "0");
                    map.put("uid", uid);
                }
                map.put("sid", videoWallBean.getSid());
                map.put("mac", macFromServer);
                map.put("umac", UMAC);
                map.put("net", netType + "");
                map.put("status", tcpType + "");
                map.put("type", natType + "");
                map.put("inner", INNERNATIP);
                map.put("play", videoFlag);
                map.put("date", playTime);
                map.put("token", token);

                HttpRequestHelper.getInstance().httpRequest((Activity) mContext,
                        TAG, map, HttpConstants.Paths.current,
                        videoWallBean, MediaActivity.this);
            }
        });
        YWServerThread.start();
    }

    /**
     * Interrupts the request thread and drops the reference so a later getDeviceVideo starts a new
     * one.
     */
    public void stopGetDeviceVideoThread() {
        if (YWServerThread != null) {
            YWServerThread.interrupt();
            YWServerThread = null;
        }
    }

    public void dismissFailDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * reqGlEsVersion holds the major version in the upper 16 bits, so 0x20000 or above means
     * OpenGL ES 2.0 or later.
     */
    private boolean detectOpenGLES20() {
        ActivityManager am = (ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        Log.i(TAG, "是否支持OpenGL20的版本========" + (info.reqGlEsVersion >= 0x20000));
        return (info.reqGlEsVersion >= 0x20000);
    }

}
