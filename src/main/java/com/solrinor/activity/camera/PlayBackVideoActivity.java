/*
 * Plays back one device's recorded video, with an optional pattern lock in front of it. onCreate
 * reads the intent extras and shows either the lock screen or the player; initVideoView and
 * initData build the views, wire listeners and post a connect message for the single video slot.
 * MyHandleMessage reacts to playback events: it enables the controls when rendering starts, fills
 * both time scales from the reported duration, and advances the shown clock once per tick until it
 * reaches endTime. Play, pause and seek become commands on controlUDPSocket, sent from worker
 * threads. A separate local handler hides the control popups, handles lock-clearing results,
 * re-lays out after rotation and confirms screenshots; isPaused, playVideoInitTime, initTime and
 * the recording flag in videoWallBean_temp are shared across all these paths.
 */
package com.solrinor.activity.camera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solrinor.activity.R;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserAccountInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.mediaVideo.MyMatrixState;
import com.solrinor.network.HttpRequest;
import com.solrinor.utils.AESEncryptor;
import com.solrinor.utils.CheckNatType;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.Headers;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.MyTool;
import com.solrinor.utils.NetChannelUtils;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.StorageUtil;
import com.solrinor.widgets.LockPatternView;
import com.solrinor.widgets.ScalePanel;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 视频回放
 */
public class PlayBackVideoActivity extends MediaActivity implements View.OnClickListener, LockPatternView.OnPatternListener, ScalePanel.OnValueChangeListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = PlayBackVideoActivity.class.getSimpleName();

    public static final int REQUEST_DOWN_PROGRESS = 65;

    public static final int REQUEST_DOWN_FINISH = 66;


    /**
     * Video container looked up in initData; setPreviewImageLayoutParams resizes it. It stays null
     * until initData runs, which is why that method checks it before use.
     */
    private RelativeLayout cgySurfaceView;

    /**
     * Root view (video_chat_root) used as the anchor for every showAtLocation call on the control
     * popups.
     */
    private View parent;

    /**
     * Content of the bottom popup: the duration and played-time texts and the landscape time scale
     * scalePanel_H.
     */
    private View controlBottomView = null;

    /**
     * Content of the top popup: the landscape back button, the full-screen icon, the landscape
     * time label and the device-name text.
     */
    private View controlTopView = null;

    /**
     * Content of the right-hand popup, which holds the landscape screenshot and record buttons.
     */
    private View controlRightView = null;

    /**
     * Shown and hidden together with controlerTop and controlerBottom, and only in landscape.
     */
    private PopupWindow controlRightPopupWindow = null;

    /**
     * Names ending in _V belong to the main layout and names ending in _H to the landscape popups.
     * Each pair is enabled, disabled and re-iconed together so both orientations show the same
     * state.
     */
    private ImageView title_left_img, title_right_img, recordVideo_VB_H, playImg_V, screenshotImg_VB_V,
            recordVideo_VB_V, screenshotImg_VB_H;

    /**
     * time_vb_tv_V and time_vb_tv_H always receive the same playback time string.
     */
    private TextView title_center_txt, time_vb_tv_H, time_vb_tv_V;

    private View title_left_ll, title_right_ll;

    private View titleView;

    /**
     * Last second of the recording, computed from the BACKVIDEO_TIME duration; each play_time tick
     * compares the advanced clock against it to detect the end.
     */
    private Calendar endTime;

    public static boolean isPlay = false;


    private TextView playedTextView = null;

    private TextView durationTextView = null;

    private ScalePanel scalePanel_V, scalePanel_H;

    /**
     * Toggled by the play button. While true, play_time ticks do not advance the clock and
     * releasing a scale does not send a seek.
     */
    private boolean isPaused = false;

    private String startTime;


    private MediaPlayer mediaPlayer01;

    /**
     * Obtained in initData through Headers.getInstance("init").
     */
    private Headers header = null;

    private boolean isfromUser = false;

    /**
     * Raw recording start as yyyyMMddHHmmss, saved in BACKVIDEO_TIME before playVideoInitTime is
     * reformatted; seek offsets in onValueChangeEnd are measured from it.
     */
    private String initTime = "";

    /**
     * Device id from the extras. It keys the per-device lock error count map and is matched
     * against the device list after a lock is cleared.
     */
    private String sid;

    public static Activity activity;


    private String devName = null;


    /**
     * Used as both the SpUtil key and the legacy SharedPreferences file name and key for the saved
     * account list.
     */
    private static final String PREF_USERINFO = "userName_userpass";


    /**
     * 整个界面锁加密时，用户忘记密码时，登录输入密码的布局
     **/
    private RelativeLayout rlLoginParent;


    /**
     * 忘记密码解锁时，显示用户的中间亲的用户名
     **/
    private EditText edtUserName;

    /**
     * 忘记密码解锁时，输入密码
     **/
    private EditText edtUserPass;

    /**
     * 忘登录按钮
     **/
    private Button btn_login;

    /**
     * The six static date parts are filled by playBackTime and read back when BACKVIDEO_TIME
     * formats the start time. Being static, they are shared by every instance of this activity.
     */
    private static int year;
    private static int mounth;
    private static int day;
    private static int hours;
    private static int min;
    private static int sec;
    /**
     * Non-null only when the extras carry an alarm; that sets the video status to "2", which moves
     * the scale start back in BACKVIDEO_TIME.
     */
    private String alarm;
    /**
     * Network channel read in initVideoView and passed on with each screenshot.
     */
    private int netChannel;
    private Context context;
    private View btnBack;
    private ImageView fullImg_H;
    private View back_btn_H;


    /**
     * Static second counter advanced only by current().
     */
    private static int seekPosition = 0;

    /**
     * w starts at 200 and is recomputed from the screen size in initData.
     */
    int w = 200;
    int h = 200;

    /**
     * The extras bundle is read without a null check, so callers must always pass one. Status-bar
     * styling is applied before any layout is chosen, and it matches the portrait branch of
     * screenToSwitch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.white);
        setStatusBarDarkMode(true, this);
        fullScreenChange(true);
        Bundle bundle = this.getIntent().getExtras();
        ConfigInfo.VIDEO_TYPE = 1;
        // position is the device's index in the shared device list; CLEAR_LOCK_OK recomputes it
        // from sid before marking the device unlocked.
        position = bundle.getInt("position");
        lock = bundle.getString("lock");
        lockPsd = bundle.getString("lockPsd");
        alarm = bundle.getString("alarm");
        sid = bundle.getString("sid");
        alarm = bundle.getString("alarm");
        // The sid is copied into SID for the video code and into UserInfoBean, where
        // clearDevLockSendable reads it back.
        SID = sid;
        UserInfoBean.getInstance().setDevSid(sid);
        devName = bundle.getString("name");
        context = this;
        // Remaining pattern attempts are kept per sid in a shared map. When there is no entry,
        // unboxing the null value throws, and the count falls back to 5.
        try {
            lockErrorCount = UserInfoBean.getInstance().getLockErrorCountMap().get(sid);
        } catch (Exception e) {
            lockErrorCount = 5;
        }
        // The alarm status "2" is checked again in BACKVIDEO_TIME. initData later writes the same
        // status from its videoStatus argument.
        if (alarm != null) {
            UserInfoBean.getInstance().setVideoStatus("2");
            isAlarm = true;
        } else {
            UserInfoBean.getInstance().setVideoStatus("1");
        }
        // With lock "1" the player is not built yet; initVideoView only runs after a matching
        // pattern or a successful lock clear.
        if (lock != null && lock.equals("1")) {
            initLockView();
        } else {
            initVideoView();
        }
    }

    /**
     * 设置视频回放页面
     */
    private void initVideoView() {
        // viewStatus is 1 for the player and 0 for the lock screen.
        viewStatus = 1;
        setContentView(R.layout.activity_play_video);
        View view = findViewById(R.id.title_layout);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(view.getLayoutParams());
        // On API 19 and above the title is pushed down by the status bar height so it sits below
        // the tinted status bar; older versions get no margin.
        if (Build.VERSION.SDK_INT < 19) {
            layoutParam.setMargins(0, 0, 0, 0);
        } else {
            int height = getStatusBarHeight();
            layoutParam.setMargins(0, height, 0, 0);
        }
        view.setLayoutParams(layoutParam);
        // Read here so that screenshots taken later can pass it to screenShot.shoot.
        netChannel = NetChannelUtils.getNetChannel(context);
        // Status 2 marks alarm playback and status 1 normal playback; initData stores it in
        // UserInfoBean as a string.
        if (alarm != null) {
            initData(2);
        } else {
            initData(1);
        }
        // controlTopView only exists after initData has run initView, so this lookup must come
        // after initData.
        TextView txtSid = (TextView) controlTopView.findViewById(R.id.txtSid);
        txtSid.setText(devName);
    }

    /**
     * 手势密码解锁页面
     */
    private void initLockView() {
        // Shows the pattern lock screen; the login panel built by initLoginView stays hidden until
        // all pattern attempts are used up.
        viewStatus = 0;
        setContentView(R.layout.activity_lock);
        //改变加密控件距顶部的距离
        View view = findViewById(R.id.title);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(view.getLayoutParams());
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(devName);
        if (Build.VERSION.SDK_INT < 19) {
            layoutParam.setMargins(0, 0, 0, 0);
        } else {
            int height = getStatusBarHeight();
            layoutParam.setMargins(0, height, 0, 0);
        }
        view.setLayoutParams(layoutParam);
        btnBack = findViewById(R.id.imgbtnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvLockTip = (TextView) findViewById(R.id.tvLockTip);
        lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
        lockPatternView.setOnPatternListener(this);
        // The forgotten-pattern login panel is built here, in the same layout, and is revealed by
        // onPatternDetected once lockErrorCount reaches 0.
        initLoginView();
    }

    /**
     * 手势密码忘记密码，用户登录界面
     */
    private void initLoginView() {
        // Every size is a fraction of the screen. On a 1080x1920 screen the panel is 940x391 with
        // margins 78 and 586, and each field is 675x193 with a left margin of 114; the password
        // field also has a top margin of 134.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels;
        int screenHeight = metric.heightPixels;
        RelativeLayout.LayoutParams parent_lp = new RelativeLayout.LayoutParams(
                (int) (screenWidth * 0.8708), (int) (screenHeight * 0.2037));
        parent_lp.setMargins((int) (screenWidth * 0.073), (int) (screenHeight * 0.3055), 0, 0);
        rlLoginParent = (RelativeLayout) findViewById(R.id.login_div);
        rlLoginParent.setLayoutParams(parent_lp);
        RelativeLayout.LayoutParams edtUserName_lp = new RelativeLayout.LayoutParams(
                (int) (screenWidth * 0.625), (int) (screenHeight * 0.1007));
        edtUserName_lp.leftMargin = (int) (screenWidth * 0.106);
        edtUserName = (EditText) findViewById(R.id.userLogin_name_edit);
        edtUserName.setLayoutParams(edtUserName_lp);
        edtUserName.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams edtUserPass_lp = new RelativeLayout.LayoutParams(
                (int) (screenWidth * 0.625), (int) (screenHeight * 0.1007));
        edtUserPass_lp.leftMargin = (int) (screenWidth * 0.106);
        edtUserPass_lp.topMargin = (int) (screenHeight * 0.0700);
        edtUserPass = (EditText) findViewById(R.id.userLogin_password_edit);
        edtUserPass.setGravity(Gravity.CENTER_VERTICAL);
        edtUserPass.setLayoutParams(edtUserPass_lp);
        edtUserName.setCompoundDrawables(null, null, null, null);
        edtUserPass.setCompoundDrawables(null, null, null, null);
        // A touch on the right-hand quarter of the password field clears it. The threshold is 0.75
        // of getRight(), for example 506 when getRight() is 675. Returning false lets normal focus
        // and cursor handling continue.
        edtUserPass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                if (x >= edtUserPass.getRight() - edtUserPass.getRight() * 0.25) {
                    edtUserPass.setText("");
                }
                return false;
            }
        });
        // The user name is fixed to the signed-in account, so only that account's password can
        // unlock the device.
        edtUserName.setText(UserInfoBean.getInstance().getUserID());
        edtUserName.setEnabled(false);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password is ignored, with no message and no attempt used.
                String pass = edtUserPass.getText().toString();
                if (!pass.equals("")) {
                    String locolPass = UserInfoBean.getInstance().getUserPass();
                    // The MD5 of the typed password is compared with the stored user password. On
                    // a match a wait dialog opens, clearDevLockSendable runs on a new thread, lock
                    // becomes "-1" and the keyboard is hidden. The local handler closes the dialog
                    // when the result arrives.
                    if (MD5Util.md5(pass).equals(locolPass)) {
                        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                        Thread clearLockThread = new Thread(clearDevLockSendable);
                        clearLockThread.start();
                        lock = "-1";
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        Animation shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_x);
                        // loginErrorCount starts at 3. Three wrong passwords leave 2, 1 and then
                        // 0; at 0 the lock is still cleared, but CLEAR_LOCK_OK then calls logOut
                        // instead of showing the video.
                        loginErrorCount--;
                        if (loginErrorCount <= 0) {
                            lock = "-1";
                            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                            Thread clearLockThread = new Thread(clearDevLockSendable);
                            clearLockThread.start();
                        } else {
                            tvLockTip.setText(String.format(getResources().getString(R.string.lock_try_again_count), loginErrorCount));
                            tvLockTip.startAnimation(shakeAnim);
                        }
                    }
                }
            }
        });
    }


    @Override
    public void initData(int videoStatus) {
        super.initData(videoStatus);
        cgySurfaceView = (RelativeLayout) findViewById(R.id.cgyLayoutView_1);
        myMatrixState_1 = new MyMatrixState();
        UserInfoBean.getInstance().setVideoStatus(videoStatus + "");
        // w is based on the longer screen side: one seventh when width plus height is at least
        // 1500, otherwise one sixth. For 1080+1920 that gives 1920/7 = 274. It uses the
        // screenWidth and screenHeight values held before the metrics read below.
        if (screenWidth + screenHeight >= 1500) {
            if (screenWidth < screenHeight) {
                w = screenHeight / 7;
            } else {
                w = screenWidth / 7;
            }
        } else {
            if (screenWidth < screenHeight) {
                w = screenHeight / 6;
            } else {
                w = screenWidth / 6;
            }
        }
        // screenWidth and screenHeight are refreshed from the display here; the portrait video
        // height and the landscape popup widths depend on them.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
        header = Headers.getInstance("init");
        initView();
        initEvents();//调准监听
        getScreenSize(); //获取屏幕分辨率
        addMyIdleHandler();
        UserInfoBean.getInstance().getCurrentWifiName();
        getInfo();
        getVideoRequest();

    }

    /**
     * 视频请求
     */
    private void getVideoRequest() {
        // videoWallBean_1 bundles the views and state of the single video slot, index 1. It also
        // becomes videoWallBean_temp, which the recording, pause and end-of-playback code read.
        videoWallBean_1.setIndex(1);
        videoWallBean_1.setCgyScrollView(cgyView_1);
        videoWallBean_1.setMyMatrixState(myMatrixState_1);
        videoWallBean_1.setProcess_view_layout(process_view_layout_1);
        // previewImg and preViewImg_1 are both looked up from R.id.previewImg, so the two setters
        // receive the same view.
        videoWallBean_1.setPreviewImg(previewImg);
        videoWallBean_1.setProTv(proTv_1);
        videoWallBean_1.setProView(proView_ll_1);
        videoWallBean_1.setPreviewImg(preViewImg_1);
        videoWallBean_1.setSid(SID);
        videoWallBean_1.setIsFullView("0");
        videoWallBean_temp = videoWallBean_1;
        // getDeviceVideo is called with the filled bean, then MEDIA_CONNECT_YW is posted carrying
        // it. requestSuccess removes a still-pending MEDIA_CONNECT_YW when the server answers with
        // ERROR.
        getDeviceVideo(videoWallBean_1);
        Message mes = new Message();
        mes.obj = videoWallBean_1;
        mes.what = R.id.MEDIA_CONNECT_YW;
        getHandler().sendMessage(mes);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        cgyView_1 = (RelativeLayout) findViewById(R.id.cgyLayoutView_1);
        cgyView_1.setBackgroundResource(0);
        View video_rl_1 = findViewById(R.id.video_rl_1);
        View video_rl_2 = findViewById(R.id.video_rl_2);
        View video_rl_3 = findViewById(R.id.video_rl_3);
        View video_rl_4 = findViewById(R.id.video_rl_4);
        process_view_layout_1 = (RelativeLayout) findViewById(R.id.process_view_layout_1);
        proView_ll_1 = findViewById(R.id.proView_ll_1);
        proTv_1 = (TextView) findViewById(R.id.proTv);
        preViewImg_1 = (ImageView) findViewById(R.id.previewImg);

        // In wall mode all four slots show with weight sum 2, making a 2x2 grid; otherwise only
        // slot 1 shows with weight sum 1.
        if (isVideoWall) {
            ((LinearLayout) findViewById(R.id.video_ll_1)).setWeightSum(2);
            ((LinearLayout) findViewById(R.id.video_ll_2)).setWeightSum(2);
            video_rl_1.setVisibility(View.VISIBLE);
            video_rl_2.setVisibility(View.VISIBLE);
            video_rl_3.setVisibility(View.VISIBLE);
            video_rl_4.setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) findViewById(R.id.video_ll_1)).setWeightSum(1);
            ((LinearLayout) findViewById(R.id.video_ll_2)).setWeightSum(1);
            video_rl_1.setVisibility(View.VISIBLE);
            video_rl_2.setVisibility(View.GONE);
            video_rl_3.setVisibility(View.GONE);
            video_rl_4.setVisibility(View.GONE);
        }
        previewImg = (ImageView) findViewById(R.id.previewImg);
        // Tapping the preview toggles the control popups.
        previewImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showControllerPopWindow();
            }
        });
        time_vb_tv_V = (TextView) findViewById(R.id.time_vb_tv);
        scalePanel_V = (ScalePanel) findViewById(R.id.scalePanel_V);
        screenshotImg_VB_V = (ImageView) findViewById(R.id.screenshotImg_VB_V);
        recordVideo_VB_H = (ImageView) findViewById(R.id.recordView_vb_img_V);
        parent = findViewById(R.id.video_chat_root);
        titleView = findViewById(R.id.title_layout);
        title_left_ll = findViewById(R.id.title_left_ll);
        title_right_ll = findViewById(R.id.title_right_ll);
        title_left_img = (ImageView) findViewById(R.id.title_left_img);
        title_right_img = (ImageView) findViewById(R.id.title_right_img);
        title_center_txt = (TextView) findViewById(R.id.title_center_txt);
        playImg_V = (ImageView) findViewById(R.id.playImg_V);
        recordVideo_VB_V = (ImageView) findViewById(R.id.recordView_vb_img_V);
        findViewById(R.id.controlView_LL).setVisibility(View.GONE);
        title_center_txt.setText(devName);
        title_left_img.setImageResource(R.drawable.selector_title_back_image);
        title_right_img.setImageResource(R.drawable.selector_fullscreen_btn);
        title_left_img.setVisibility(View.VISIBLE);
        title_right_img.setVisibility(View.VISIBLE);
        // The cached snapshot for this sid is shown as the preview when the file exists;
        // BitmapFactory.decodeFile returns null when it cannot decode the path, and then the
        // preview is left as it is.
        String path = ConfigInfo.IMGPATH + sid + ".jpg";
        Bitmap mBitmap = BitmapFactory.decodeFile(path);
        if (mBitmap != null) {
            previewImg.setImageBitmap(mBitmap);
        }
        // The popups are created with content only. addMyIdleHandler sizes and places them when
        // the screen is in landscape.
        controlBottomView = getLayoutInflater().inflate(R.layout.play_back_video_control, null);
        controlTopView = getLayoutInflater().inflate(R.layout.controler_top_vb, null);
        controlRightView = getLayoutInflater().inflate(R.layout.play_back_video_control_right, null);
        recordTimeView = getLayoutInflater().inflate(R.layout.video_record_time, null);
        controlerBottom = new PopupWindow(controlBottomView);
        controlerTop = new PopupWindow(controlTopView);
        controlRightPopupWindow = new PopupWindow(controlRightView);
        recordVideo_VB_H = (ImageView) controlRightView.findViewById(R.id.recordVideo_VB_H);
        screenshotImg_VB_H = (ImageView) controlRightView.findViewById(R.id.screenshotImg_VB_H);
        durationTextView = (TextView) controlBottomView.findViewById(R.id.duration);
        playedTextView = (TextView) controlBottomView.findViewById(R.id.has_played);
        scalePanel_H = (ScalePanel) controlBottomView.findViewById(R.id.scalePanel_H);
        back_btn_H = controlTopView.findViewById(R.id.imgBtn_back);
        fullImg_H = (ImageView) controlTopView.findViewById(R.id.fullImg_H);
        time_vb_tv_H = (TextView) controlTopView.findViewById(R.id.time_vb_tv_H);
        TextView txtSid = (TextView) controlTopView.findViewById(R.id.txtSid);
        txtSid.setText(devName);
        setPreviewImageLayoutParams();
        // Every control starts disabled; the Start_Render_Vedio message enables them.
        setAllViewEnabled();
    }

    /**
     * Despite its name, it resets the record, play and screenshot icons to their idle images and
     * disables every control and both scales. It is called at start-up, on network timeout and at
     * the end of playback.
     */
    private void setAllViewEnabled() {
        recordVideo_VB_V.setImageResource(R.drawable.selector_record_btn);
        recordVideo_VB_H.setImageResource(R.drawable.selector_record_btn);
        playImg_V.setImageResource(R.drawable.selector_vp_play_btn);
        screenshotImg_VB_V.setImageResource(R.drawable.selector_screenshot_btn);
        scalePanel_H.setEnabled(false);
        scalePanel_V.setEnabled(false);
        playImg_V.setEnabled(false);
        screenshotImg_VB_V.setEnabled(false);
        recordVideo_VB_V.setEnabled(false);
        recordVideo_VB_H.setEnabled(false);
        screenshotImg_VB_H.setEnabled(false);
    }


    /**
     * 界面事件监听
     */
    private void initEvents() {
        // Both portrait and landscape buttons route to onClick; both scales report to
        // onValueChange and onValueChangeEnd.
        fullImg_H.setOnClickListener(this);
        title_right_ll.setOnClickListener(this);
        playImg_V.setOnClickListener(this);
        screenshotImg_VB_V.setOnClickListener(this);
        recordVideo_VB_V.setOnClickListener(this);
        recordVideo_VB_H.setOnClickListener(this);
        screenshotImg_VB_H.setOnClickListener(this);
        scalePanel_V.setValueChangeListener(this);
        scalePanel_H.setValueChangeListener(this);
        back_btn_H.setOnClickListener(this);
        title_left_ll.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == screenshotImg_VB_V || v == screenshotImg_VB_H) {
            if (!isPlayStart) {
                return;
            }
            // Without storage permission, the request is made and the tap ends; the user has to
            // tap again after granting, since the granted callback is empty.
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, perms)) {
                // Already have permission, do the thing
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    showCustomToast(R.string.media_live_no_sd_card, R.mipmap.error);
                    return;
                }
                // The popups are closed before the frame is captured.
                if (null != controlerBottom) {
                    controlerBottom.dismiss();
                }
                if (null != controlerTop) {
                    controlerTop.dismiss();
                }
                // The bitmap is checked here, but the worker thread calls getBitmap again, so the
                // saved image is whatever that second call returns.
                Bitmap bitmap = controlUDPSocket.mDrawImage.getBitmap();
                if (null != bitmap) {
                    // Both screenshot buttons stay disabled until SCREENSHOT_SUCCESS, which is
                    // posted 100 ms later without waiting for the worker to finish.
                    screenshotImg_VB_V.setEnabled(false);
                    screenshotImg_VB_H.setEnabled(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = controlUDPSocket.mDrawImage.getBitmap();
                            String userName = UserInfoBean.getInstance().getUserID();
                            Bitmap waterBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.albums_logo);
                            screenShot.shoot(userName, mContext, bitmap, playVideoInitTime, waterBmp, getContentResolver(), netChannel);
                        }
                    }).start();
                    showControllerPopWindow();
                    handler.sendEmptyMessageDelayed(R.id.SCREENSHOT_SUCCESS, 100);
                } else {
                    Toast.makeText(mContext, R.string.media_live_screenshot_failed, Toast.LENGTH_SHORT).show();
                }

            } else {
                // Do not have permissions, request them now
                isPermissions = true;
                EasyPermissions.requestPermissions(this, getString(R.string.screen_perssion),
                        0, perms);
            }

        }
        // When playback has ended, the tap only re-sends BACKVIDEO_END. Otherwise it resumes or
        // pauses and then flips isPaused.
        if (v == playImg_V) {
            if (!isPlayStart) {
                return;
            }
            hideControllerDelay();
            if (isPlayEnd) {
                getHandler().sendEmptyMessage(R.id.BACKVIDEO_END);
                return;
            }
            // Resuming re-enables the capture buttons, sends "playback-play" on a worker thread
            // and restarts the 5-second auto-hide.
            if (isPaused) {
                screenshotImg_VB_V.setEnabled(true);
                recordVideo_VB_V.setEnabled(true);
                screenshotImg_VB_H.setEnabled(true);
                recordVideo_VB_H.setEnabled(true);
                showCustomToast(R.string.media_video_play_start, R.mipmap.info);
                playImg_V.setImageResource(R.drawable.selector_vp_pause_btn);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        controlUDPSocket.seekControlInfo("playback-play");
                    }
                }).start();
                handler.removeMessages(R.id.HIDE_CONTROLWINDOW);
                handler.sendEmptyMessageDelayed(R.id.HIDE_CONTROLWINDOW, 5000);
            } else {
                // Pausing stops any recording first, disables the capture buttons and sends
                // "playback-pause". Removing HIDE_CONTROLWINDOW keeps the controls on screen while
                // paused.
                if (videoWallBean_temp.isRecordingVideo) {
                    stopRecordVideo();
                }
                screenshotImg_VB_V.setEnabled(false);
                recordVideo_VB_V.setEnabled(false);
                screenshotImg_VB_H.setEnabled(false);
                recordVideo_VB_H.setEnabled(false);
                showCustomToast(R.string.media_video_play_paused, R.mipmap.info, true);
                handler.removeMessages(R.id.HIDE_CONTROLWINDOW);
                playImg_V.setImageResource(R.drawable.selector_vp_play_btn);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        controlUDPSocket.seekControlInfo("playback-pause");
                    }
                }).start();
            }
            isPaused = !isPaused;
        }

        if (v == fullImg_H || v == title_right_ll) {
            screenToSwitch();
        }
        if (v == back_btn_H || v == title_left_ll) {
            onBackPressed();
        }
        // A tap while recording stops the recording; otherwise a new recording starts, provided
        // storage is mounted and there is enough free space.
        if (v == recordVideo_VB_V || v == recordVideo_VB_H) {
            if (!isPlayStart) {
                return;
            }
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, perms)) {
                // Already have permission, do the thing
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    showCustomToast(R.string.media_live_no_sd_card, R.mipmap.error);
                    hideControllerDelay();
                } else {
                    if (videoWallBean_temp.isRecordingVideo) {
                        stopRecordVideo();
                    } else {
                        // Free space is divided with a divisor of 1024*1024, giving megabytes as
                        // the log text states. For example, 40 MB free gives 40, which is below
                        // 50, so recording is refused.
                        int availableMemorySize = (int) StorageUtil.ByteConversionGB(StorageUtil.getAvailableExternalMemorySize(), (1024 * 1024) + 0.0f);
                        if (availableMemorySize < 50) {
                            showCustomToast(R.string.video_record_memory_low, R.mipmap.error);
                            Log.e(TAG, "手机存储不足50MB，不能录制视频");
                        } else {
                            recordVideo_VB_H.setImageResource(R.drawable.selector_record_stop_btn);
                            recordVideo_VB_V.setImageResource(R.drawable.selector_record_stop_btn);
                            // The recording flag is set before createMp4File, and play_time,
                            // Network_TIME_OUT and the pause branch check it to close the file.
                            videoWallBean_temp.isRecordingVideo = true;
                            createMp4File();
                            // The record-time popup sits below the title: one title_root height in
                            // landscape and 1.5 heights in portrait, so a 120-pixel title gives
                            // 120 or 180.
                            View parentView = findViewById(R.id.title_root);
                            int offsetY = 0;
                            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                offsetY = parentView.getHeight();
                            } else {
                                offsetY = parentView.getHeight() / 2 + parentView.getHeight();
                            }
                            recordTimeWindow.showAtLocation(parentView, Gravity.TOP, 0, offsetY);
                        }
                    }
                }
            } else {
                // Do not have permissions, request them now
                isPermissions = true;
                EasyPermissions.requestPermissions(this, getString(R.string.record_perssion),
                        0, perms);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        isPermissions = false;
        if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // The tip stays empty for permissions other than storage and audio.
            String tip = "";
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                tip = getString(R.string.screen_perssion_tip);
            } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[0])) {
                tip = getString(R.string.record_perssion_tip);
            }
            // 第二种：用户选择拒绝即不再询问,缺少权限，手动开启权限，弹框提示
            new AlertDialog.Builder(this).setMessage(tip).setPositiveButton(getString(R.string.to_authorize), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens this app's detail page in system settings, where the permission can be
                    // granted by hand.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            }).show();
        } else {
            // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied, and both are
            // empty here.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Both record buttons are disabled while closeMp4File runs on the UI thread, then re-enabled,
     * and the timer popup is closed.
     */
    private void stopRecordVideo() {
        recordVideo_VB_H.setImageResource(R.drawable.selector_record_btn);
        recordVideo_VB_V.setImageResource(R.drawable.selector_record_btn);
        recordVideo_VB_V.setEnabled(false);
        recordVideo_VB_H.setEnabled(false);
        closeMp4File();
        recordVideo_VB_V.setEnabled(true);
        recordVideo_VB_H.setEnabled(true);
        recordTimeWindow.dismiss();
    }

    /**
     * 设置预览图和视频区域的布局参数
     */
    private void setPreviewImageLayoutParams() {
        // MyTool.context must be set before getWidth is called. The preview is W by W*9/16, for
        // example 1080x607.
        MyTool.context = context;
        int W = MyTool.getWidth();
        MyTool.getHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(W, W * 9 / 16);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        previewImg.setLayoutParams(params);
        if (null != cgySurfaceView) {
            // In landscape the video container wraps its content, centred; in portrait it is
            // screenWidth by a 16:9 height, placed below the title.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                cgySurfaceView.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16);
                lp.addRule(RelativeLayout.BELOW, R.id.title_layout);
                cgySurfaceView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Once lockErrorCount is 0 the user cannot leave and is told to clear the lock through login.
     * In landscape, back returns to portrait instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (lockErrorCount > 0) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                screenToSwitch();
            } else {
                super.onBackPressed();
            }
        } else {
            Toast.makeText(context, R.string.lock_exception, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 横竖屏切换
     */
    private void screenToSwitch() {
        // Only explicit portrait or landscape requests are toggled; any other requested
        // orientation just logs an error.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            Log.i(TAG, "设置竖屏！");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Message 63 reaches the local handler 500 ms later and calls setTipViewLayout with
            // the new orientation.
            Message message = Message.obtain();
            message.arg1 = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            message.what = 63;
            handler.sendMessageDelayed(message, 500);
            // Portrait brings back the title bar, backVideo_LL and the white tinted status bar;
            // landscape hides them and turns the tint off.
            titleView.setVisibility(View.VISIBLE);
            findViewById(R.id.backVideo_LL).setVisibility(View.VISIBLE);
            fullScreenChange(true);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintResource(R.color.white);
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            Log.i(TAG, "设置横屏！");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Message message = Message.obtain();
            message.arg1 = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            message.what = 63;
            handler.sendMessageDelayed(message, 500);
            titleView.setVisibility(View.GONE);
            findViewById(R.id.backVideo_LL).setVisibility(View.GONE);
            fullScreenChange(false);
            mTintManager.setStatusBarTintEnabled(false);
        } else {
            Log.e(TAG, "出错了！！！！！！！！！！！！！！！！！！");
        }
    }

    @Override
    public void showControllerPopWindow() {
        if (isFinishing()) return;
        PopupWindow showPop;
        if (ConfigInfo.isPublicAccount) {
            showPop = controlerTop;
        } else {
            showPop = controlerBottom;
        }
        if (showPop.isShowing()) {
            handler.removeMessages(R.id.HIDE_CONTROLWINDOW);
            controlerBottom.dismiss();
            controlerTop.dismiss();
            controlRightPopupWindow.dismiss();
        } else {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                controlerTop.showAtLocation(parent, Gravity.TOP, 0, 0);
                controlerBottom.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                controlRightPopupWindow.showAtLocation(parent, Gravity.RIGHT, 90, 0);
            }
            hideControllerDelay();
        }
    }

    @Override
    public void hideControllerDelay() {
        handler.removeMessages(R.id.HIDE_CONTROLWINDOW);
        handler.sendEmptyMessageDelayed(R.id.HIDE_CONTROLWINDOW, 5000);
    }

    /**
     * 解析回放起始时间（yyyyMMddHHmmss）
     *
     * @param time
     */
    private void playBackTime(String time) {
        // Characters 0-3 give the year, 4-5 the month, 6-7 the day, 8-9 the hour, 10-11 the
        // minutes and 12-13 the seconds. A null or shorter string leaves the static fields
        // unchanged, and non-digits throw NumberFormatException.
        if (time != null && !(time.equals("")) && time.length() >= 14) {
            year = Integer.parseInt(time.substring(0, 4));
            mounth = Integer.parseInt(time.substring(4, 6));
            day = Integer.parseInt(time.substring(6, 8));
            hours = Integer.parseInt(time.substring(8, 10));
            min = Integer.parseInt(time.substring(10, 12));
            sec = Integer.parseInt(time.substring(12, 14));
        }
    }


    /**
     * Advances seekPosition and the static clock by one second. Seconds roll into minutes and
     * minutes into hours, for example 59:59 becomes 00:00 with hours plus one. Hours never wrap,
     * the day never changes, and the method always returns null.
     */
    public String current() {
        seekPosition = seekPosition + 1;
        sec++;
        if (sec == 60) {
            sec = 0;
            min++;
            if (min == 60) {
                min = 0;
                hours++;
            }
        }
        return null;
    }


    @Override
    protected void onDestroy() {
        // Pending progress messages on getHandler() are dropped before the superclass tears down.
        getHandler().removeMessages(R.id.PROGRESS_WALK);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After each configuration change the video area is resized for the new orientation, and
        // the idle handler is queued again to place the popups.
        super.onConfigurationChanged(newConfig);
        // 在这里捕捉横竖屏变化
        setPreviewImageLayoutParams();
        addMyIdleHandler();
    }

    private void addMyIdleHandler() {
        // Returning false removes the idle handler after one run, so each call repositions the
        // popups once, the next time the main queue is idle, when layout has normally finished and
        // title_root has a measured height.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

            @Override
            public boolean queueIdle() {
                //在这里执行UI操作
                if (controlerBottom != null && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    controlerBottom.update(0, 0, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    controlerBottom.setWidth(screenWidth);
                    controlerBottom.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    controlerBottom.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                }
                if (controlRightPopupWindow != null && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    controlRightPopupWindow.update(0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    controlRightPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    controlRightPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    controlRightPopupWindow.showAtLocation(parent, Gravity.RIGHT, 90, 0);
                }
                if (controlerTop != null && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    controlerTop.showAtLocation(parent, Gravity.TOP, 0, 0);//需要指定位置
                    controlerTop.update(0, 0, screenWidth, (controlHeight / 2));  //更改控制条的位置
                    controlerTop.setWidth(screenWidth);
                    controlerTop.setHeight((controlHeight / 2));
                }
                // The record-time popup is closed and moved to y 110 in landscape or 270 in
                // portrait, then reopened at the title_root-based offset only while a recording is
                // running.
                if (recordTimeWindow != null) {
                    recordTimeWindow.dismiss();
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        recordTimeWindow.update(0, 110, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    } else {
                        recordTimeWindow.update(0, 270, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    }
                    recordTimeWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                    recordTimeWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                }
                View parentView = findViewById(R.id.title_root);
                int offsetY = 0;
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    offsetY = parentView.getHeight();
                } else {
                    offsetY = parentView.getHeight() / 2 + parentView.getHeight();
                }
                if (videoWallBean_temp.isRecordingVideo) {
                    recordTimeWindow.showAtLocation(parentView, Gravity.TOP, 0, offsetY);
                }
                return false;
            }
        });
    }


    @Override
    public void MyHandleMessage(Message msg) {
        switch (msg.what) {
            case R.id.Start_Render_Vedio:
                if (ConfigInfo.Media_Link_Type == 5) {
                    // 直接走服务器
                }
                // Rendering has started. The socket is taken from the bean, the "running" audio
                // command is sent off the UI thread, and every control is enabled with the pause
                // icon showing.
                controlUDPSocket = videoWallBean_1.getControlUDPSocket();
                if (controlUDPSocket != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            controlUDPSocket.changeAudio("running");
                        }
                    }).start();
                }
                scalePanel_H.setEnabled(true);
                scalePanel_V.setEnabled(true);
                playImg_V.setEnabled(true);
                screenshotImg_VB_V.setEnabled(true);
                recordVideo_VB_V.setEnabled(true);
                screenshotImg_VB_H.setEnabled(true);
                recordVideo_VB_H.setEnabled(true);
                playImg_V.setImageResource(R.drawable.selector_vp_pause_btn);
                break;
            case R.id.BACKVIDEO_TIME:
                // arg1 is the recording length in seconds; 3725 gives 1, 2 and 5, shown as
                // 01:02:05.
                int times = msg.arg1;
                int hour = (times / 60) / 60;
                int minute = (times / 60) % 60;
                int second = times % 60;
                durationTextView.setText(
                        String.format("%02d:%02d:%02d", hour, minute, second));//回放时长
                Log.i(TAG, "msg.arg1-->" + msg.arg1);
                Log.i(TAG, "playVideoInitTime--" + playVideoInitTime);
                Log.i(TAG, "报警时间点--" + UserInfoBean.getInstance().getPlayBackDate());
                // playVideoInitTime arrives as yyyyMMddHHmmss. It is parsed into the static
                // fields, kept as initTime, then rebuilt with zero padding as yyyy/MM/dd HH:mm:ss,
                // the format StrToDate and the tick handler expect.
                playBackTime(playVideoInitTime);
                initTime = playVideoInitTime;
                playBackTime(initTime);
                String strMounth = (mounth < 10 ? ("0" + mounth) : mounth) + "";
                String strDay = (day < 10 ? ("0" + day) : day) + "";
                String strHour = (hours < 10 ? ("0" + hours) : hours) + "";
                String strMin = (min < 10 ? ("0" + min) : min) + "";
                String strSec = (sec < 10 ? ("0" + sec) : sec) + "";
                playVideoInitTime = year + "/" + strMounth + "/" + strDay + " "
                        + strHour + ":" + strMin + ":" + strSec;
                Date startDate = StrToDate(playVideoInitTime);
                Date endDate = StrToDate(playVideoInitTime);
                Calendar startTime = Calendar.getInstance();
                startTime.setTime(startDate);
                // For alarm playback, the alarm time has its dashes removed to match
                // yyyyMMddHHmmss. If it lies more than 10 seconds after the recording start, the
                // scale start moves 10 seconds earlier; a gap of 30 seconds gives a start 10
                // seconds before the recording start.
                if (UserInfoBean.getInstance().getVideoStatus().equals("2")) {//报警的时间点，需要调整
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        String start = initTime;
                        String alarm = UserInfoBean.getInstance().getPlayBackDate().replace("-", "");
                        long timeStart = sdf.parse(start).getTime() / 1000;
                        long timeAlarm = sdf.parse(alarm).getTime() / 1000;
                        if ((timeAlarm - timeStart) > 10) {
                            startTime.add(Calendar.SECOND, -10);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // endTime is the unshifted start plus the duration minus one second. A 3725-second
                // recording ends 1:02:04 after the start, the last second a tick can reach.
                endTime = Calendar.getInstance();
                endTime.setTime(endDate);
                endTime.add(Calendar.HOUR, hour);
                endTime.add(Calendar.MINUTE, minute);
                endTime.add(Calendar.SECOND, second - 1);
                scalePanel_H.setStartTime(startTime);
                scalePanel_V.setStartTime(startTime);
                scalePanel_H.setEndTime(endTime);
                scalePanel_V.setEndTime(endTime);
                scalePanel_V.setCalendar(startTime);
                scalePanel_H.setCalendar(startTime);
                break;
            case R.id.play_time:
                // Ticks are ignored while paused or while the time string is still "0". The end is
                // detected only when the advanced clock exactly equals endTime; Calendar.equals
                // also compares the two calendars' settings, not only the instant.
                if (!isPaused && !playVideoInitTime.trim().equals("0")) {
                    Date date = StrToDate(playVideoInitTime);
                    Calendar dayc1 = new GregorianCalendar();
                    dayc1.setTime(date);
                    if (endTime.equals(dayc1)) {
                        // At the end: BACKVIDEO_END is sent, isPlayEnd is set so the play button
                        // only repeats that message, the timer and further ticks stop, every
                        // control is disabled, and an open recording is closed.
                        getHandler().sendEmptyMessage(R.id.BACKVIDEO_END);
                        isPlayEnd = true;
                        if (timer != null) {
                            timer.cancel();
                        }
                        getHandler().removeMessages(R.id.play_time);
                        playImg_V.setImageResource(R.drawable.selector_vp_play_btn);
                        scalePanel_H.setEnabled(false);
                        scalePanel_V.setEnabled(false);
                        playImg_V.setEnabled(false);
                        screenshotImg_VB_V.setEnabled(false);
                        recordVideo_VB_V.setEnabled(false);
                        recordVideo_VB_H.setEnabled(false);
                        screenshotImg_VB_H.setEnabled(false);
                        setAllViewEnabled();
                        //结束录制
                        if (videoWallBean_temp.isRecordingVideo) {
                            videoWallBean_temp.isRecordingVideo = false;
                            closeMp4File();
                            if (null != recordTimeWindow) {
                                recordTimeWindow.dismiss();
                            }
                        }
                        break;
                    } else {
                        // Otherwise the clock moves on one second, for example 12:00:59 becomes
                        // 12:01:00. The labels are left alone while either scale is being dragged,
                        // so they keep the dragged time, but both scales always follow the clock.
                        dayc1.add(Calendar.SECOND, 1);
                        date = dayc1.getTime();
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        playVideoInitTime = sdf2.format(date);
                        if (!scalePanel_V.isChangeFromInSide && !scalePanel_H.isChangeFromInSide) {
                            time_vb_tv_V.setText(playVideoInitTime);
                            time_vb_tv_H.setText(playVideoInitTime);
                        }
                        scalePanel_V.setCalendar(dayc1);
                        scalePanel_H.setCalendar(dayc1);
                    }

                }
                break;

            case Network_TIME_OUT:
                // A network timeout disables the controls and closes any recording in progress.
                setAllViewEnabled();
                if (videoWallBean_temp.isRecordingVideo) {
                    videoWallBean_temp.isRecordingVideo = false;
                    closeMp4File();
                    if (null != recordTimeWindow) {
                        recordTimeWindow.dismiss();
                    }
                }
                break;
            case R.id.video_loading_success:
                //中转连接时15秒后发送超时检测
                if (ConfigInfo.Media_Link_Type == 4) {
                    handler.sendEmptyMessageDelayed(15, 15000);
                }
                if (null != controlUDPSocket) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            controlUDPSocket.changeAudio("running");
                        }
                    }).start();
                }
                setTipViewLayout(1);
                break;
            default:
                break;
        }
    }

    /**
     * Parses yyyy/MM/dd HH:mm:ss; when parsing fails it prints the trace and returns null.
     */
    private Date StrToDate(String str) {
        SimpleDateFormat myFmt = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss");
        Date playstart = null;
        try {
            playstart = myFmt.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return playstart;
    }

    @Override
    public void updateControllerPopWindow() {
        PopupWindow showPop;
        if (ConfigInfo.isPublicAccount) {
            showPop = controlerTop;
        } else {
            showPop = controlerBottom;
        }
        if (showPop == null)
            return;
        if (showPop.isShowing()) {
            if (controlerBottom != null && controlerBottom.isShowing()) {
                controlerBottom.dismiss();
            }
            controlerTop.dismiss();
            controlRightPopupWindow.dismiss();
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                controlerTop.showAtLocation(parent, Gravity.TOP, 0, 0);
                if (!ConfigInfo.isPublicAccount) {
                    controlerBottom.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                }
                controlRightPopupWindow.showAtLocation(parent, Gravity.RIGHT, 90, 0);
            }
            hideControllerDelay();
        }
    }

    /**
     * 手势
     */

    private LockPatternView lockPatternView;

    /**
     * Expected pattern token from the extras, compared with the HMAC-SHA1 hex of the drawn
     * pattern.
     */
    private String lockPsd;

    /**
     * 手势密码提示
     **/
    private TextView tvLockTip;

    /**
     * 当前手势密码错误次数
     **/
    private int lockErrorCount = 0;

    /**
     * 当前密码密码错误次数
     **/
    private int loginErrorCount = 3;

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        String psd = LockPatternView.patternToString(pattern);
        String token = SHA1Util.hex_hmac_sha1("YOUR_CERT_KEY", psd);
        if (token.equals(lockPsd)) {
            UserInfoBean.getInstance().getLockErrorCountMap().put(sid, 5);
            initVideoView();
        } else {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            lockErrorCount--;
            tvLockTip.setTextColor(Color.RED);
            tvLockTip.setText(String.format(getResources().getString(R.string.lock_try_again_count), lockErrorCount));
            Animation shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_x);
            tvLockTip.startAnimation(shakeAnim);
            UserInfoBean.getInstance().getLockErrorCountMap().put(sid, lockErrorCount);
            if (lockErrorCount <= 0) {
                lockPatternView.setVisibility(View.GONE);
                rlLoginParent.setVisibility(View.VISIBLE);
                btn_login.setVisibility(View.VISIBLE);
                tvLockTip.setText(R.string.lock_error_limit);
                tvLockTip.startAnimation(shakeAnim);
                btnBack.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Created during construction with no Looper argument, so it runs on the thread that
     * constructed the activity. Every message first closes the progress dialog, which is how the
     * lock-clearing wait dialog gets closed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CustomProgress.closeprogress();
            switch (msg.what) {
                case -1:
                    Toast.makeText(mContext, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
                    break;
                case R.id.HIDE_CONTROLWINDOW:
                    if (controlerBottom.isShowing()) showControllerPopWindow();
                    break;
                case R.id.CLEAR_LOCK_OK:
                    // After a cleared lock, the device is opened if password attempts remain, or
                    // the user is logged out. The device index is then found by sid, and that
                    // entry in the shared device list is marked "-1" so it no longer asks for the
                    // pattern; if sid is not found, the index from the extras is used.
                    lockErrorCount = 5;
                    UserInfoBean.getInstance().getLockErrorCountMap().put(sid, lockErrorCount);
                    if (loginErrorCount > 0) {
                        initVideoView();
                        showCustomToast(R.string.lock_cleared, R.mipmap.info);
                    } else {
                        logOut();
                    }
                    List<DeviceInfoBean> infoList = UserInfoBean.getInstance().getDeviceInfoBeanList();
                    for (int i = 0; i < infoList.size(); i++) {
                        if (infoList.get(i).getSid().equals(sid)) {
                            position = i;
                            break;
                        }
                    }
                    UserInfoBean.getInstance().getDeviceInfoBeanList().get(position).setLock("-1");
                    break;
                case R.id.CLEAR_LOCK_ERROR:
                    Toast.makeText(mContext, R.string.lock_clear_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 19:
                    voice_rcd_hint_alert.setVisibility(View.GONE);
                    break;
                case 63:
                    setTipViewLayout(msg.arg1);
                    break;
                case R.id.SCREENSHOT_SUCCESS:
                    screenshotImg_VB_V.setEnabled(true);
                    screenshotImg_VB_H.setEnabled(true);
                    showCustomToast(R.string.media_live_screenshot_succeed, R.mipmap.success);
                    // Posts an EventCenter with code 0 on the default EventBus so subscribers
                    // learn that a new screenshot was saved.
                    EventBus.getDefault().post(new EventCenter<>(0));
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 请求服务器清除设备的手势锁
     */
    Runnable clearDevLockSendable = new Runnable() {
        // Runs on the worker thread started by the login button and blocks on the HTTP call. The
        // token is the HMAC-SHA1 of sid plus user id under the same fixed key as the pattern, and
        // "test" is added only for one particular configured info name. A null reply posts -1, a
        // trimmed, case-insensitive "OK" posts CLEAR_LOCK_OK, and anything else posts
        // CLEAR_LOCK_ERROR.
        @Override
        public void run() {
            String sid = UserInfoBean.getInstance().getDevSid();
            String uid = UserInfoBean.getInstance().getUserID();
            String token = SHA1Util.hex_hmac_sha1("YOUR_CERT_KEY", sid + uid);
            String mac = UserInfoBean.getInstance().getMacAddress();
            Map<String, String> map = new HashMap<>();
            if (ConfigInfo.getInfoName(context).equals("solrinor_Network")) {
                map.put("test", "android");
            }
            map.put("mac", mac);
            map.put("sid", sid);
            map.put("uid", uid);
            map.put("token", token);
            SolrinorJsonBean solrinorBean = HttpRequest.httpYWRequest(context, "clearLock.do", map);
            if (solrinorBean == null) {
                handler.sendEmptyMessage(-1);
            } else if (solrinorBean.getStatus().trim().equalsIgnoreCase("OK")) {
                handler.sendEmptyMessage(R.id.CLEAR_LOCK_OK);
            } else {
                handler.sendEmptyMessage(R.id.CLEAR_LOCK_ERROR);
            }
        }
    };

    /**
     * Saves the account list with the current user moved to the front, with a blank password and
     * remember turned off, then leaves through onBackPressed. CLEAR_LOCK_OK has already set
     * lockErrorCount to 5, so back is not blocked.
     */
    public void logOut() {
        userInfos = getUserInfo();
        saveUserInfo();
        isExitLogin = true;
        onBackPressed();
    }

    /**
     * Names already added; getUserInfo uses it to drop duplicate accounts.
     */
    private ArrayList<String> usernames = new ArrayList<>();

    private List<UserAccountInfoBean> userInfos = new ArrayList<>();

    private List<UserAccountInfoBean> getUserInfo() {
        // The current SpUtil value is merged with the legacy SharedPreferences value, which is
        // AES-decrypted; a legacy value that fails to decrypt counts as empty. Current entries
        // come first, so on duplicate names they win.
        String userinfos = SpUtil.getShareData(PREF_USERINFO);
        String userinfos_old = getSharedPreferences(PREF_USERINFO,
                MODE_PRIVATE).getString(PREF_USERINFO, "").trim();
        if (!userinfos_old.equals("")) {
            try {
                userinfos_old = AESEncryptor.decrypt("YOUR_CERT_KEY", userinfos_old);
            } catch (Exception e) {
                e.printStackTrace();
                userinfos_old = "";
            }
        }
        if (userinfos != null && userinfos_old != null
                && !userinfos_old.equals("")) {
            if (!userinfos.equals("")) {
                userinfos += "," + userinfos_old;
            } else {
                userinfos = userinfos_old;
            }
        }
        List<UserAccountInfoBean> li = new ArrayList<UserAccountInfoBean>();
        if (userinfos == "" || userinfos == null) {
        } else if (userinfos.contains(",")) {
            // Entries look like name/pwd/true or name/pwd/false, joined by commas. The lookbehind
            // splits only on commas that follow /true or /false, and the password is everything
            // between the first and last slash. So "u1/p/w/true,u2/x,y/false" gives u1 with
            // password p/w and u2 with password x,y.
            String[] users = userinfos.split("(?<=/true|/false),");
            for (String str : users) {
                UserAccountInfoBean u = new UserAccountInfoBean();
                String[] user = str.split("/");
                u.name = user[0];
                u.pwd = str.substring(user[0].length() + 1, str.lastIndexOf("/"));
                u.isRemember = Boolean.parseBoolean(user[user.length - 1]);
                if (!usernames.contains(u.name)) {
                    usernames.add(user[0]);
                    li.add(u);
                }
            }
        } else if (userinfos.contains("/")) {
            UserAccountInfoBean u = new UserAccountInfoBean();
            String[] user = userinfos.split("/");
            u.name = user[0];
            u.pwd = userinfos.substring(user[0].length() + 1, userinfos.lastIndexOf("/"));
            u.isRemember = Boolean.parseBoolean(user[user.length - 1]);
            if (!usernames.contains(u.name)) {
                usernames.add(user[0]);
                li.add(u);
            }
        }
        return li;
    }

    private void saveUserInfo() {
        // Writes the list back in the same name/pwd/flag format, comma-joined, through SpUtil
        // only; the legacy preference is not rewritten.
        checkUser();
        String userinfos = "";
        for (UserAccountInfoBean user : userInfos) {
            String uname = user.getName();
            String pwd = user.getPwd();
            String userinfo = uname + "/" + pwd;
            if (user.isRemember()) {
                userinfo += "/true";
            } else {
                userinfo += "/false";
            }

            if (userinfos == "")
                userinfos = userinfo;
            else
                userinfos += "," + userinfo;
        }
        SpUtil.putShareData(PREF_USERINFO, userinfos);
    }


    private void checkUser() {
        // Removes the current user's entry, matched on the trimmed user id, and adds a fresh one
        // at index 0 with an empty password and remember turned off.
        String uname = UserInfoBean.getInstance().getUserID().trim();
        int position = -1;
        boolean bl = false;
        for (int i = 0; i < userInfos.size(); i++) {
            if (userInfos.get(i).getName().equals(uname)) {
                position = i;
                userInfos.get(i).getPwd();
                break;
            }
        }
        if (position >= 0) {
            com.solrinor.log.Log.i(TAG, "移除" + position);
            userInfos.remove(position);
        }
        UserAccountInfoBean u = new UserAccountInfoBean();
        u.setName(uname);
        u.setPwd("");
        u.setRemember(bl);
        userInfos.add(0, u);
    }


    @Override
    public void scrollBy(int arg1, int arg2) {

    }

    @Override
    public void onValueChange(float value, Calendar mCalendar) {
        if (isPlayStart) {
            Date date = mCalendar.getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String time = dateFormat.format(date);
            playVideoInitTime = time;
            time_vb_tv_V.setText(time);
            time_vb_tv_H.setText(time);
            hideControllerDelay();
        }
    }

    @Override
    public void onValueChangeEnd(final Calendar mCalendar) {
        if (isPlayStart && !isPaused) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = null;
            try {
                date = format.parse(initTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long offset = (Math.abs((mCalendar.getTime()).getTime() - date.getTime())) / 1000;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    controlUDPSocket.seekToPoint((int) offset);
                }
            }).start();
        }
    }

    @Override
    public void requestSuccess(String url, String json, String status, Object obj) {
        if (url.equals(HttpConstants.Paths.current)) {
            if (status.trim().equalsIgnoreCase("OK")) {
                UserInfoBean infoBean = UserInfoBean.getInstance();
                SolrinorJsonBean solrinorBean = JSON.parseObject(json, SolrinorJsonBean.class);
                serverBean = solrinorBean.getServerBean();
                if (null != serverBean) {
                    transitTime = serverBean.getTransVideoLong();
                    serverBean.getVideoStatus();
                    com.solrinor.log.Log.i(TAG, "检测IP地址:" + serverBean.getFirstDetectionIP());
                    CheckNatType.firstIP = serverBean.getFirstDetectionIP();
                    CheckNatType.firstTcpPort = serverBean.getFirstDetectionPortTcp();
                    CheckNatType.firstUdpPort = serverBean.getFirstDetectionPortUdp();
                    CheckNatType.secondIP = serverBean.getSecondDetectionIP();
                    CheckNatType.secondUdpPort = serverBean.getSecondDetectionPortUdp();
                    infoBean.setCL_server_ip(serverBean.getLinkIP());
                    infoBean.setCL_server_tcp_port(serverBean.getLinkPort());
                    infoBean.setZZ_server_ip(serverBean.getTranIP());
                    infoBean.setZZ_server_tcp_port(serverBean.getTranPortTcp());
                    infoBean.setZZ_server_udp_port(serverBean.getTranPortUdp());
                }
                Message mes = getHandler().obtainMessage();
                mes.obj = obj;
                mes.what = null != serverBean ? request_Success : request_Fail;
                getHandler().sendMessage(mes);
            } else if (status.trim().equalsIgnoreCase("ERROR")) {
                // On ERROR the pending connect message is cancelled and errorMsg is mapped to a
                // message id. A null message or a data, relation or token error gives MEDIA_ERROR,
                // NOT-ONLINE also passes obj along, and TIME-OUT or any unknown text gives
                // request_Fail. Any other status also gives request_Fail.
                SolrinorJsonBean solrinorBean = JSON.parseObject(json, SolrinorJsonBean.class);
                String errorMsg = solrinorBean.getErrorMsg();
                getHandler().removeMessages(R.id.MEDIA_CONNECT_YW);
                if (errorMsg == null) {
                    getHandler().sendEmptyMessage(R.id.MEDIA_ERROR);
                } else if (errorMsg.equals("NO-VIDEO")) {
                    //获取视频失败，该天没有录像文件;"NO-VIDEO":
                    getHandler().sendEmptyMessage(R.id.BACKVIDEOFILE_EMPTY);
                } else if (errorMsg.equals("NO-SDCARD")) {
                    //回播失败，回播设备未插SDCARD卡或者SDCARD未识别;"NO-SDCARD":
                    getHandler().sendEmptyMessage(R.id.MEDIA_NO_SDCARD);
                } else if (errorMsg.equals("NOT-ONLINE")) {
                    //当前回播设备不在线;"NOT-ONLINE":
                    Message mes = getHandler().obtainMessage();
                    mes.obj = obj;
                    mes.what = R.id.MEDIA_NOT_ONLINE;
                    getHandler().sendMessage(mes);
                } else if (errorMsg.equals("NODEV")) {
                    // 当前用户沒有该设备；NODEV
                    getHandler().sendEmptyMessage(R.id.MEDIA_NODEV);
                } else if (errorMsg.equals("ERROR-DATA") || errorMsg.equals("NOREL") || errorMsg.equals("ERROR-TOKEN")) {
                    // 数据错误、没有设备权限或令牌错误
                    getHandler().sendEmptyMessage(R.id.MEDIA_ERROR);
                } else if (errorMsg.equals("TIME-OUT")) {
                    getHandler().sendEmptyMessage(request_Fail);
                } else {
                    getHandler().sendEmptyMessage(request_Fail);
                }
            } else {
                getHandler().sendEmptyMessage(request_Fail);
            }
        }
    }


    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        showDialog("" + msg);
    }


}
