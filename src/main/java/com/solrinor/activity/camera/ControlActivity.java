/*
 * Shows a camera's live video, with an optional 2x2 wall of up to four devices, and turns the
 * user's controls into commands on the selected tile's controlUDPSocket. onCreate either opens the
 * pattern-lock screen or goes straight to initVideoView and getVideoRequest, which bind the device
 * list to videoWallBean_1..4 and start each tile through getDeviceVideo. checkVideoWall switches
 * the shared videoWallBean_temp and controlUDPSocket to the tapped tile, so every later click,
 * rocker move, talk press or recording acts on that tile. UI changes driven from worker threads
 * and delays go through the what codes of the handler field and MyHandleMessage. Popup controls
 * hide themselves HIDE_DELAY after the last interaction unless something cancels the
 * HIDE_CONTROLER message.
 */
package com.solrinor.activity.camera;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solrinor.activity.R;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserAccountInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.bean.VideoWallBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.mediaVideo.MyMatrixState;
import com.solrinor.network.HttpRequest;
import com.solrinor.utils.AESEncryptor;
import com.solrinor.utils.CheckNatType;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.MyTool;
import com.solrinor.utils.NetChannelUtils;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.StorageUtil;
import com.solrinor.utils.VersionComparison;
import com.solrinor.widgets.LockPatternView;
import com.solrinor.widgets.MarqueeTextView;
import com.solrinor.widgets.RockerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Many fields used here, such as videoWallBean_1 to videoWallBean_4, controlUDPSocket,
 * isVideoWall, currentVideoIndex, recordTimeWindow and the controlerTop and controlerBottom
 * popups, are inherited from MediaActivity, because this class does not declare them.
 */
public class ControlActivity extends MediaActivity implements OnClickListener, LockPatternView.OnPatternListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = ControlActivity.class.getSimpleName();
    private static final String PREF_USERINFO = "userName_userpass";
    /**
     * What codes for the handler field below; MEDIA_STOP is handled in MyHandleMessage instead,
     * and the R.id based codes further down share the same switch.
     */
    private static final int HIDE_CONTROLER = 5;
    private static final int HIDE_SHOT = 6;
    private static final int SHOTSUCC = 9;
    private static final int SHOTFAIL = 10;
    private static final int TALK_START = 8;
    private static final int NETWORK_ERROR = -1;
    private static final int MEDIA_STOP = -3;
    private static final int CANCEL_SPEAK = 18;
    private static final int UPDATE_VOLICE = 19;
    private static final int LANDSCAPE_PORTRAIT_PATTERN = 63;
    private static final int RESET_VIEW = 100;
    private static final int SWITCHOVER_FINISH = 101;

    /**
     * Milliseconds between the last interaction and the HIDE_CONTROLER message that dismisses the
     * popups; hideControllerDelay restarts this countdown each time it is called.
     */
    private static final int HIDE_DELAY = 5000;

    private boolean audioState = false;
    private View controlBarView;
    private View controlView = null;
    private View controlTopView = null;
    private View bitRateView = null;
    private View controlRightView = null;
    private PopupWindow controlRightPopupWindow = null;
    private View controlLeftView = null;
    private PopupWindow controlLeftPopupWindow = null;
    private PopupWindow bitRateWindow = null;
    private View directionView = null;
    private PopupWindow directionWindow = null;
    private View extralView = null;
    private View extralView2 = null;
    private ImageView screenshotImg_V;
    private ImageView screenshotImg_H = null;
    private View bitRate_LL_H = null;
    private View voiceSwitch_LL_H;
    private View voiceSwitch_LL_V;
    private View bitRate_LL_V;
    private View full_LL_H = null;
    private View direction_LL_H = null;
    private View title_left_ll, title_right_ll;
    private ImageView recordVideo_VB_H;
    private ImageView recordVideo_VB_V;
    private ImageView pushTalkMicImg_V;
    private ImageView pushTalkMicImg_H = null;
    private TextView bitRateTv_V;
    private TextView bitRateTv_H = null;
    private MarqueeTextView tvGQ = null;
    private MarqueeTextView tvBQ = null;
    private MarqueeTextView tvLC = null;
    private ImageView voiceImg_V;
    private ImageView voiceImg_H = null;
    /**
     * Goes false for five seconds after a bitrate choice, until VIDEOBITRATE_OK sets it back, so a
     * second change is refused with a wait toast while the first settles.
     */
    private boolean isBitRateEnable = true;
    private boolean isOnLongClick = false;
    /**
     * Pattern attempts left for this device, loaded from the per-sid map in onCreate. When it
     * reaches zero the pattern view is swapped for the password form, and onBackPressed refuses to
     * leave.
     */
    private int lockErrorCount;
    /**
     * Password attempts left on the lockout form; each wrong entry takes one off, and at zero
     * logOut runs.
     */
    private int loginErrorCount = 3;
    private ImageView fullImg_H = null;
    private boolean isAutoPauseVoice = false;
    private boolean isSwitchover = true;
    private RockerView rockerView_H;
    private Button btnTurnLeft, btnTurnRight, btnTurnUp, btnTurnDown;
    private boolean isGesture = false;
    /**
     * Set by distanceLevelListener; direction events are ignored while false, so a small
     * deflection of the rocker sends no command.
     */
    private boolean isMove = true;
    /**
     * Starts as the tapped position in the full device list and is remapped by getVideoRequest to
     * the same device's index in deviceInfoBeansAll.
     */
    private int n_position = -1;
    private String isShake;
    private String sid;
    private String lockPsd;
    private String isFullView;
    private String hideSpeaker;
    private String hideMicrophone;
    private String d_type;
    private String publicStatus;
    private String alarm;
    private String titleName;
    private Context context;
    private ImageView videoWallImg_V, mode_img;
    private TextView tvLockTip;
    private LockPatternView lockPatternView;
    private int netChannel;
    private Timer directionTimer;
    private TimerTask mTimerTask;
    private View video_rl_1, video_rl_2, video_rl_3, video_rl_4;

    private View parent, shake_LL_V, videoWallSwitch_ll_v, mode_LL_V;
    boolean isTalkPressed = false;
    boolean isHearPressed = false;
    /**
     * Written on the UI thread by the rocker callbacks and read by the timer thread on each tick,
     * so a change of direction takes effect at the next tick without rescheduling.
     */
    private String directionStr = "";
    private RockerView.OnDistanceLevelListener distanceLevelListener = new RockerView.OnDistanceLevelListener() {

        @Override
        public void onDistanceLevel(int level) {
            // Only levels above 2 enable movement; for example level 2 sets isMove false and level
            // 3 sets it true.
            if (level > 2) {
                isMove = true;
            } else {
                isMove = false;
            }
        }
    };
    private RockerView.OnShakeListener shakeListener = new RockerView.OnShakeListener() {

        @Override
        public void onStart() {
            // replace removes every 'v' in the protocol string, so a value like "v3.1" becomes
            // "3.1" before the version check.
            String protocol = videoWallBean_temp.getProtocol().replace("v", "");
            // Touching the rocker stops the auto-hide countdown so the landscape controls stay up
            // while steering; onFinish re-arms it.
            cancelDelayHide();
            if (!VersionComparison.checkVersion("3.0", protocol)) {
                if (controlUDPSocket != null) {
                    controlUDPSocket.changeDirection("turnStart");
                }
            }
        }

        @Override
        public void onFinish() {
            Log.e(TAG, "完成------");
            // STOP_TURNING goes through the handler, which cancels and clears the repeat timer so
            // the next drag creates a fresh one.
            handler.sendEmptyMessage(STOP_TURNING);
            String protocol = videoWallBean_temp.getProtocol().replace("v", "");
            if (!VersionComparison.checkVersion("3.0", protocol)) {
                if (controlUDPSocket != null) {
                    controlUDPSocket.changeDirection("turnEnd");
                }
            }
            hideControllerDelay();
        }

        @Override
        public void direction(RockerView.Direction direction) {
            String protocol = videoWallBean_temp.getProtocol().replace("v", "");
            // A flipStat of "1" mirrors every direction, so left becomes right and up becomes
            // down, matching an image mounted upside down.
            String flipStat = videoWallBean_temp.getDeviceInfoBean().getFlipStat();
            if (isMove) {
                if (direction.equals(RockerView.Direction.DIRECTION_LEFT)) {
                    Log.e(TAG, "左");

                    // When checkVersion("3.0", protocol) is false the continuous "...ing" commands
                    // are used with a fixed 400 ms period; otherwise the plain commands are sent
                    // at the device's shake interval.
                    if (!VersionComparison.checkVersion("3.0", protocol)) {
                        if(flipStat!= null && flipStat.equals("1")) {
                            directionStr = "turnRighting";
                        }else {
                            directionStr = "turnLefting";
                        }
                    } else {
                        if ("bubble".equals("alinco")) {
                            directionStr = "turnRight";
                        } else {
                            // On this path the plain command is chosen and mirrored in the same
                            // way when flipStat is "1".
                            if(flipStat!= null && flipStat.equals("1")){
                                directionStr = "turnRight";
                            } else {
                                directionStr = "turnLeft";
                            }
                        }
                    }
                } else if (direction.equals(RockerView.Direction.DIRECTION_RIGHT)) {
                    Log.e(TAG, "右");
                    if (!VersionComparison.checkVersion("3.0", protocol)) {
                        if(flipStat!= null && flipStat.equals("1")) {
                            directionStr = "turnLefting";
                        }else {
                            directionStr = "turnRighting";
                        }
                    } else {
                        if ("bubble".equals("alinco")) {
                            directionStr = "turnLeft";
                        } else {
                            if(flipStat!= null && flipStat.equals("1")) {
                                directionStr = "turnLeft";
                            } else{
                                directionStr = "turnRight";
                            }
                        }
                    }
                } else if (direction.equals(RockerView.Direction.DIRECTION_UP)) {
                    Log.e(TAG, "上");

                    if (!VersionComparison.checkVersion("3.0", protocol)) {
                        if(flipStat!= null && flipStat.equals("1")) {
                            directionStr = "turnDowning";
                        }else{
                            directionStr = "turnUping";
                        }
                    } else {
                        if ("bubble".equals("alinco")) {
                            directionStr = "turnDown";
                        } else {
                            if(flipStat!= null && flipStat.equals("1")) {
                                directionStr = "turnDown";
                            } else{
                                directionStr = "turnUp";
                            }
                        }
                    }
                } else if (direction.equals(RockerView.Direction.DIRECTION_DOWN)) {
                    if (!VersionComparison.checkVersion("3.0", protocol)) {
                        if(flipStat!= null && flipStat.equals("1")) {
                            directionStr = "turnUping";
                        }else{
                            directionStr = "turnDowning";
                        }
                    } else {
                        if ("bubble".equals("alinco")) {
                            directionStr = "turnUp";
                        } else {
                            if(flipStat!= null && flipStat.equals("1")) {
                                directionStr = "turnUp";
                            } else{
                                directionStr = "turnDown";
                            }
                        }
                    }
                } else if (direction.equals(RockerView.Direction.DIRECTION_CENTER)) {
                    Log.e(TAG, "中心");
                }
                // Repeat period of the direction command in milliseconds; 400 is kept unless the
                // other protocol path supplies a shakeInterval.
                long delay = 400;
                if (!VersionComparison.checkVersion("3.0", protocol)) {
                    delay = 400;
                } else {
                    // A device with shakeInterval "250", for example, gets the command repeated
                    // every 250 ms; an empty value keeps 400.
                    if (!TextUtils.isEmpty(deviceInfoBean.getShakeInterval()))
                        delay = Long.parseLong(deviceInfoBean.getShakeInterval());
                }
                // The timer is created only once per drag, so later direction events just change
                // directionStr and the period fixed here stays until STOP_TURNING clears the
                // timer.
                if (directionTimer == null) {
                    directionTimer = new Timer();
                    mTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (controlUDPSocket != null)
                                controlUDPSocket.changeDirection(directionStr);
                        }
                    };
                    // A zero initial delay sends the first command at once, then repeats it every
                    // delay milliseconds on the timer's own thread.
                    directionTimer.schedule(mTimerTask, 0, delay);
                }
            }
        }
    };
    private static final int STOP_TURNING = 99;
    /**
     * These what codes reuse resource ids, which keeps them apart from the small literal codes
     * above.
     */
    private static final int VIDEOBITRATE_OK = R.id.VIDEOBITRATE_OK;
    private static final int CLEAR_LOCK_OK = R.id.CLEAR_LOCK_OK;
    private static final int CLEAR_LOCK_ERROR = R.id.CLEAR_LOCK_ERROR;
    private DeviceInfoBean deviceInfoBean;
    /**
     * Devices that take part in the video wall: the online, unlocked ones plus the device that was
     * opened, in list order.
     */
    private List<DeviceInfoBean> deviceInfoBeansAll = new ArrayList<DeviceInfoBean>();
    private static final int Device_Not_Available = R.id.Device_Not_Available;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = ControlActivity.this;
        // The status bar is tinted white with dark icons while in portrait; screenToSwitch undoes
        // this for landscape and restores it on return.
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.white);
        setStatusBarDarkMode(true, this);
        fullScreenChange(true);
        Bundle bundle = getIntent().getExtras();
        userInfoBean = UserInfoBean.getInstance();
        // position is kept for CLEAR_LOCK_OK, which uses it to mark the device unlocked in the
        // global list, while n_position is remapped later for the wall.
        position = bundle.getInt("position");
        n_position = position;
        deviceInfoBean = (DeviceInfoBean) bundle.getSerializable("camera");
        lock = bundle.getString("lock");
        lockPsd = bundle.getString("lockPsd");
        publicStatus = bundle.getString("publicStatus");
        d_type = bundle.getString("type");
        sid = bundle.getString("sid");
        titleName = bundle.getString("name");
        // SID and the shared UserInfoBean both get the device id, and the local sid is read back
        // from UserInfoBean a few lines down.
        SID = sid;
        UserInfoBean.getInstance().setDevSid(sid);
        isShake = bundle.getString("isShake");
        isFullView = deviceInfoBean.getIsFullView();
        hideSpeaker = deviceInfoBean.getHideSpeaker();
        hideMicrophone = deviceInfoBean.getHideMicrophone();
        ConfigInfo.VIDEO_TYPE = 0;
        alarm = bundle.getString("alarm");
        // Any alarm extra, even an empty string, marks the session as alarm-driven; only a missing
        // extra leaves isAlarm untouched.
        if (alarm != null) {
            isAlarm = true;
        }
        sid = userInfoBean.getDevSid();
        try {
            // The map stores Integer values, so a device with no entry unboxes null, throws, and
            // falls back to 5 attempts in the catch.
            lockErrorCount = UserInfoBean.getInstance().getLockErrorCountMap().get(sid);
        } catch (Exception e) {
            lockErrorCount = 5;
        }
        UserInfoBean.getInstance().setVideoStatus("0");
        UserInfoBean.getInstance().setPlayBackDate("20131129-18");
        // A lock value of "1" shows the pattern screen first; the video screen and requests start
        // only after onPatternDetected or a cleared lock.
        if (lock != null && lock.equals("1")) {
            initLockView();
        } else {
            initVideoView();
            getVideoRequest();
        }
    }

    /**
     * Always true, so the landscape right-hand popup is always placed 90 pixels in from the right
     * edge.
     */
    private boolean isNavigationBarShow() {
        return true;
    }

    public void setHideVirtualKey(Window window) {
        // Stable, fullscreen layout flags; on API 19 and later sticky immersive mode is added, and
        // older releases get a raw flag value ORed in instead.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= 19) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions |= 0x10;
        }

        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    private void initVideoView() {
        // viewStatus records which screen is up: 1 for video here, 0 for the lock screen.
        viewStatus = 1;
        setContentView(R.layout.activity_play_video);
        View view = findViewById(R.id.title_layout);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(view.getLayoutParams());
        // On API 19 and later the title is pushed down by the status bar height so it is not drawn
        // under the tinted bar; older releases get no margin.
        if (Build.VERSION.SDK_INT < 19) {
            layoutParam.setMargins(0, 0, 0, 0);
        } else {
            int height = getStatusBarHeight();
            layoutParam.setMargins(0, height, 0, 0);
        }
        view.setLayoutParams(layoutParam);
        // Passing 0 to initData is forwarded unchanged to MediaActivity.initData.
        initData(0);
    }

    private void initLockView() {
        // Shows the pattern-lock screen; the video layout is only inflated later by initVideoView
        // once the lock is passed.
        viewStatus = 0;
        setContentView(R.layout.activity_lock);
        View view = findViewById(R.id.title);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(view.getLayoutParams());
        if (Build.VERSION.SDK_INT < 19) {
            layoutParam.setMargins(0, 0, 0, 0);
        } else {
            int height = getStatusBarHeight();
            layoutParam.setMargins(0, height, 0, 0);
        }
        view.setLayoutParams(layoutParam);
        title_center_txt = (TextView) findViewById(R.id.tvTitle);
        title_center_txt.setText(titleName);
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
        if (isGesture) {
            findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bottom_layout).setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.bottom_layout).setVisibility(View.INVISIBLE);
        // The password form is prepared now so onPatternDetected only needs to reveal it when the
        // attempts run out.
        initLoginView();
    }

    private void initLoginView() {
        // Sizes the login form as fractions of the screen; on a 1080x1920 screen the container is
        // 940x391 with margins 78 and 586, and each field is 675x193.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        int screenHeight = metric.heightPixels; // 屏幕高度（像素）

        // 布局layout

        LayoutParams parent_lp = new LayoutParams((int) (screenWidth * 0.8708), (int) (screenHeight * 0.2037));
        parent_lp.setMargins((int) (screenWidth * 0.0730), (int) (screenHeight * 0.3055), 0, 0);

        rlLoginParent = (RelativeLayout) findViewById(R.id.login_div);
        rlLoginParent.setLayoutParams(parent_lp);

        // 账号输入框
        LayoutParams edtUserName_lp = new LayoutParams((int) (screenWidth * 0.625), (int) (screenHeight * 0.1007));
        edtUserName_lp.leftMargin = (int) (screenWidth * 0.106);
        edtUserName = (EditText) findViewById(R.id.userLogin_name_edit);
        edtUserName.setLayoutParams(edtUserName_lp);
        edtUserName.setGravity(Gravity.CENTER_VERTICAL);
        // 密码输入框
        LayoutParams edtUserPass_lp = new LayoutParams((int) (screenWidth * 0.625), (int) (screenHeight * 0.1007));
        edtUserPass_lp.leftMargin = (int) (screenWidth * 0.106);
        // The password field sits 7% of the screen height below the name field, 134 px on a 1920
        // px tall screen.
        edtUserPass_lp.topMargin = (int) (screenHeight * 0.07);
        edtUserPass = (EditText) findViewById(R.id.userLogin_password_edit);
        edtUserPass.setGravity(Gravity.CENTER_VERTICAL);
        edtUserPass.setLayoutParams(edtUserPass_lp);

        // Clearing the compound drawables removes any icons the layout gave the fields.
        edtUserName.setCompoundDrawables(null, null, null, null);
        edtUserPass.setCompoundDrawables(null, null, null, null);
        edtUserPass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                // A touch in the rightmost quarter clears the password, for example x of 300 or
                // more when the right edge is 400; returning false lets the field still take focus
                // and the cursor.
                if (x >= edtUserPass.getRight() - edtUserPass.getRight() * 0.25) {
                    edtUserPass.setText("");
                }
                return false;
            }
        });
        // The name field is locked to the signed-in account, so only the password can be entered.
        edtUserName.setText(UserInfoBean.getInstance().getUserID());
        edtUserName.setEnabled(false);

        // 登录按钮
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pass = edtUserPass.getText().toString();
				// An empty entry is ignored and does not use up an attempt.
				if (pass.equals("")) {
					return;
				}
				String locolPass = UserInfoBean.getInstance().getUserPass();
				// The entry is hashed with MD5Util.md5 and compared with the stored user password.
				if (MD5Util.md5(pass).equals(locolPass)) {
					// Marking lock as "-1" records that the pattern gate is passed before the
					// server call finishes.
					lock = "-1";
					CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
					// The clearLock request runs on its own thread; its result comes back as
					// NETWORK_ERROR, CLEAR_LOCK_OK or CLEAR_LOCK_ERROR on the handler, which also
					// closes this progress dialog.
					Thread clearLockThread = new Thread(clearDevLockSendable);
					clearLockThread.start();
					((InputMethodManager) ControlActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ControlActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					Animation shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_x);
					// With three tries the tip shows 2 and then 1; the third miss logs out.
					loginErrorCount--;
					if (loginErrorCount <= 0) {
						// The pattern counter is reset to 5 and stored before logOut, because
						// logOut ends in onBackPressed, which only leaves while lockErrorCount is
						// above zero.
						lockErrorCount = 5;
						UserInfoBean.getInstance().getLockErrorCountMap().put(sid, lockErrorCount);
						logOut();
					} else {
						tvLockTip.setText(String.format(getResources().getString(R.string.lock_try_again_count), loginErrorCount));
						tvLockTip.startAnimation(shakeAnim);
					}
				}
			}
		});
    }

    private EditText edtUserName;
    private EditText edtUserPass;
    private RelativeLayout rlLoginParent;
    private Button btn_login;

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart--------");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop--------");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart--------");
    }

    @Override
    public void onBackPressed() {
        // While the pattern attempts are used up, back only shows a toast; in landscape, back
        // first rotates to portrait instead of leaving.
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

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The record-time popup is dismissed here so it is not left attached to a finishing
        // window.
        if (recordTimeWindow != null)
            recordTimeWindow.dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation the video views are resized and the popups are re-laid out once the
        // main queue goes idle.
        setPreviewImageLayoutParams();
        addMyIdleHandler();
    }

    private void checkVideoWall(int index) {
        // Selects tile index (1 to 4): only that tile gets the highlight, and only in wall mode,
        // and the shared controlUDPSocket and videoWallBean_temp are pointed at it so commands go
        // to that device.
        resetKs();
        if (index == 1) {
            if (isVideoWall)
                cgyView_1.setBackgroundResource(R.drawable.selector_video_wall);
            else
                cgyView_1.setBackgroundResource(0);

            cgyView_2.setBackgroundResource(0);
            cgyView_3.setBackgroundResource(0);
            cgyView_4.setBackgroundResource(0);
            controlUDPSocket = videoWallBean_1.getControlUDPSocket();
            videoWallBean_temp = videoWallBean_1;
            // controlStatusChange sets currentVideoIndex and enables or disables the buttons for
            // the selected device.
            controlStatusChange(videoWallBean_1, videoWallBean_1.getDeviceInfoBean(), index);
        } else if (index == 2) {
            cgyView_1.setBackgroundResource(0);
            if (isVideoWall)
                cgyView_2.setBackgroundResource(R.drawable.selector_video_wall);
            else
                cgyView_2.setBackgroundResource(0);
            cgyView_3.setBackgroundResource(0);
            cgyView_4.setBackgroundResource(0);
            controlUDPSocket = videoWallBean_2.getControlUDPSocket();
            videoWallBean_temp = videoWallBean_2;
            controlStatusChange(videoWallBean_2, videoWallBean_2.getDeviceInfoBean(), index);
        } else if (index == 3) {
            cgyView_1.setBackgroundResource(0);
            cgyView_2.setBackgroundResource(0);
            if (isVideoWall)
                cgyView_3.setBackgroundResource(R.drawable.selector_video_wall);
            else
                cgyView_3.setBackgroundResource(0);
            cgyView_4.setBackgroundResource(0);
            controlUDPSocket = videoWallBean_3.getControlUDPSocket();
            videoWallBean_temp = videoWallBean_3;
            controlStatusChange(videoWallBean_3, videoWallBean_3.getDeviceInfoBean(), index);
        } else if (index == 4) {
            cgyView_1.setBackgroundResource(0);
            cgyView_2.setBackgroundResource(0);
            cgyView_3.setBackgroundResource(0);
            if (isVideoWall)
                cgyView_4.setBackgroundResource(R.drawable.selector_video_wall);
            else
                cgyView_4.setBackgroundResource(0);
            controlUDPSocket = videoWallBean_4.getControlUDPSocket();
            videoWallBean_temp = videoWallBean_4;
            controlStatusChange(videoWallBean_4, videoWallBean_4.getDeviceInfoBean(), index);
        }
    }

    public void initData(int videoStatus) {
        super.initData(videoStatus);
        // Binds the four wall tiles, each made of a scroll container, a matrix state, a process
        // layout, a progress view, a progress text and a preview image, which getVideoRequest
        // later hands to videoWallBean_1..4.
        cgyView_1 = (RelativeLayout) findViewById(R.id.cgyLayoutView_1);
        cgyView_2 = (RelativeLayout) findViewById(R.id.cgyLayoutView_2);
        cgyView_3 = (RelativeLayout) findViewById(R.id.cgyLayoutView_3);
        cgyView_4 = (RelativeLayout) findViewById(R.id.cgyLayoutView_4);
        cgyView_1.setBackgroundResource(0);
        myMatrixState_1 = new MyMatrixState();
        myMatrixState_2 = new MyMatrixState();
        myMatrixState_3 = new MyMatrixState();
        myMatrixState_4 = new MyMatrixState();
        video_rl_1 = findViewById(R.id.video_rl_1);
        video_rl_2 = findViewById(R.id.video_rl_2);
        video_rl_3 = findViewById(R.id.video_rl_3);
        video_rl_4 = findViewById(R.id.video_rl_4);

        process_view_layout_1 = (RelativeLayout) findViewById(R.id.process_view_layout_1);
        process_view_layout_2 = (RelativeLayout) findViewById(R.id.process_view_layout_2);
        process_view_layout_3 = (RelativeLayout) findViewById(R.id.process_view_layout_3);
        process_view_layout_4 = (RelativeLayout) findViewById(R.id.process_view_layout_4);

        proView_ll_1 = findViewById(R.id.proView_ll_1);
        proView_ll_2 = findViewById(R.id.proView_ll_2);
        proView_ll_3 = findViewById(R.id.proView_ll_3);
        proView_ll_4 = findViewById(R.id.proView_ll_4);

        proTv_1 = (TextView) findViewById(R.id.proTv);
        proTv_2 = (TextView) findViewById(R.id.proTv_2);
        proTv_3 = (TextView) findViewById(R.id.proTv_3);
        proTv_4 = (TextView) findViewById(R.id.proTv_4);

        preViewImg_1 = (ImageView) findViewById(R.id.previewImg);
        preViewImg_2 = (ImageView) findViewById(R.id.previewImg_2);
        preViewImg_3 = (ImageView) findViewById(R.id.previewImg_3);
        preViewImg_4 = (ImageView) findViewById(R.id.previewImg_4);

        // Portrait controls live in the layout with a _V suffix; the landscape copies with an _H
        // suffix live in the popups inflated below.
        controlBarView = findViewById(R.id.controlView_LL);
        controlBarView.setVisibility(View.VISIBLE);

        bitRate_LL_V = findViewById(R.id.bitRate_LL_V);
        bitRateTv_V = (TextView) findViewById(R.id.bitRateTv_V);
        shake_LL_V = findViewById(R.id.shake_LL_V);

        shake_LL_V.setTag(false);
        videoWallSwitch_ll_v = findViewById(R.id.videoWallSwitch_ll_v);
        videoWallSwitch_ll_v.setTag(false);
        videoWallImg_V = (ImageView) findViewById(R.id.videoWallImg_V);

        mode_LL_V = findViewById(R.id.mode_LL_V);
        mode_img = (ImageView) findViewById(R.id.mode_img);
        mode_LL_V.setTag(0);

        voiceSwitch_LL_V = findViewById(R.id.voiceSwitch_LL_V);
        voiceImg_V = (ImageView) findViewById(R.id.voiceImg_V);
        pushTalkMicImg_V = (ImageView) findViewById(R.id.pushTalkMicImg_V);
        screenshotImg_V = (ImageView) findViewById(R.id.screenshotImg_V);
        recordVideo_VB_V = (ImageView) findViewById(R.id.recordView_rt_img_V);
        previewImg = (ImageView) findViewById(R.id.previewImg);
        previewImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showControllerPopWindow();
            }
        });
        parent = findViewById(R.id.video_chat_root);
        titleView = findViewById(R.id.title_layout);

        title_left_img = (ImageView) findViewById(R.id.title_left_img);
        title_right_img = (ImageView) findViewById(R.id.title_right_img);
        title_left_ll = findViewById(R.id.title_left_ll);
        title_right_ll = findViewById(R.id.title_right_ll);
        title_center_txt = (TextView) findViewById(R.id.title_center_txt);
        time_v_rt_txt = (TextView) findViewById(R.id.time_v_rt_txt);
        title_left_img.setImageResource(R.drawable.selector_title_back_image);
        title_right_img.setImageResource(R.drawable.selector_fullscreen_btn);
        title_left_img.setVisibility(View.VISIBLE);
        title_right_img.setVisibility(View.VISIBLE);
        title_center_txt.setText(titleName);
        findViewById(R.id.backVideo_LL).setVisibility(View.GONE);

        // The tile shows the last saved snapshot of the device as a placeholder if a file exists
        // for this sid.
        String path = ConfigInfo.IMGPATH + sid + ".jpg";
        Bitmap mBitmap = null;
        try {
            mBitmap = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mBitmap != null)
            previewImg.setImageBitmap(mBitmap);
        setPreviewImageLayoutParams();
        addMyIdleHandler();
        // Inflation and popup creation are guarded by null checks so a repeat call to initData
        // reuses the existing popups.
        if (controlView == null)
            controlView = getLayoutInflater().inflate(R.layout.controler_bottom, null);

        if (controlTopView == null)
            controlTopView = getLayoutInflater().inflate(R.layout.controler_top, null);

        if (bitRateView == null)
            bitRateView = getLayoutInflater().inflate(R.layout.bitrate_select, null);

        if (extralView == null)
            extralView = getLayoutInflater().inflate(R.layout.extral, null);

        if (extralView2 == null)
            extralView2 = getLayoutInflater().inflate(R.layout.extral2, null);

        if (directionView == null)
            directionView = getLayoutInflater().inflate(R.layout.video_direction_view, null);

        controlRightView = getLayoutInflater().inflate(R.layout.control_right, null);

        controlLeftView = getLayoutInflater().inflate(R.layout.control_left, null);

        if (controlerBottom == null) {
            controlerBottom = new PopupWindow(controlView);
        }
        if (bitRateWindow == null) {
            bitRateWindow = new PopupWindow(bitRateView);
        }
        if (controlerTop == null) {
            controlerTop = new PopupWindow(controlTopView);
        }
        if (directionWindow == null) {
            directionWindow = new PopupWindow(directionView);
        }
        if (controlRightPopupWindow == null) {
            controlRightPopupWindow = new PopupWindow(controlRightView);
        }
        if (controlLeftPopupWindow == null) {
            controlLeftPopupWindow = new PopupWindow(controlLeftView);
        }
        fullImg_H = (ImageView) controlTopView.findViewById(R.id.fullImg_H);

        full_LL_H = controlTopView.findViewById(R.id.full_LL_H);
        txtSid = (TextView) controlTopView.findViewById(R.id.txtSid);
        txtSid.setText(titleName);
        backBtn_H = controlLeftView.findViewById(R.id.imgBtn_back);
        screenshotImg_H = (ImageView) controlRightView.findViewById(R.id.btnScreen);

        recordVideo_VB_H = (ImageView) controlRightView.findViewById(R.id.btnRecord);
        pushTalkMicImg_H = (ImageView) controlRightView.findViewById(R.id.pushTalkMicImg_H);
        voiceSwitch_LL_H = controlRightView.findViewById(R.id.voiceSwitch_LL_H);
        voiceImg_H = (ImageView) controlRightView.findViewById(R.id.voiceImg_H);

        bitRate_LL_H = controlRightView.findViewById(R.id.bitRate_LL_H);
        bitRateTv_H = (TextView) controlRightView.findViewById(R.id.bitRateTv_H);
        rockerView_H = (RockerView) controlLeftView.findViewById(R.id.rockerView);
        // The landscape rocker in the left popup and the portrait rocker in the layout share the
        // same listeners, so both drive the same timer and directionStr.
        rockerView_H.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_MOVE);
        rockerView_H.setOnShakeListener(RockerView.DirectionMode.DIRECTION_4_ROTATE_45, shakeListener);
        rockerView_H.setOnDistanceLevelListener(distanceLevelListener);
        direction_LL_H = controlTopView.findViewById(R.id.direction_LL_H);
        btnTurnLeft = (Button) directionView.findViewById(R.id.btnTurnLeft);
        btnTurnRight = (Button) directionView.findViewById(R.id.btnTurnRight);
        btnTurnUp = (Button) directionView.findViewById(R.id.btnTurnUp);
        btnTurnDown = (Button) directionView.findViewById(R.id.btnTurnDown);

        netChannel = NetChannelUtils.getNetChannel(context);
        // With netChannel below 2 the quality label is fixed at smooth and disabled;
        // showControllerPopWindow and video_loading_success also skip the bitrate label update in
        // this case.
        if (netChannel < 2) {
            bitRateTv_H.setText(R.string.smooth);
            bitRateTv_H.setEnabled(false);
            bitRateTv_V.setText(R.string.smooth);
            bitRateTv_V.setEnabled(false);
        }

        tvGQ = (MarqueeTextView) bitRateView.findViewById(R.id.tv_gq);
        tvBQ = (MarqueeTextView) bitRateView.findViewById(R.id.tv_bq);
        tvLC = (MarqueeTextView) bitRateView.findViewById(R.id.tv_lc);
        voiceImg_V.setImageResource(R.drawable.selector_voice_off_btn);
        voiceImg_H.setImageResource(R.drawable.selector_voice_off_btn);
        recordVideo_VB_V.setImageResource(R.drawable.selector_record_btn);
        recordVideo_VB_H.setImageResource(R.drawable.selector_record_landscape_btn);
        pushTalkMicImg_V.setImageResource(R.drawable.selector_talk_btn);
        pushTalkMicImg_H.setImageResource(R.drawable.selector_talk_landscape_btn);
        screenshotImg_V.setImageResource(R.drawable.selector_screenshot_btn);
        screenshotImg_H.setImageResource(R.drawable.selector_screenshot_landscape_btn);
        RockerView rockerView = (RockerView) findViewById(R.id.rockerView);
        rockerView.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_MOVE);
        rockerView.setOnShakeListener(RockerView.DirectionMode.DIRECTION_4_ROTATE_45, shakeListener);
        rockerView.setOnDistanceLevelListener(distanceLevelListener);
        // The control bar weight sum counts its visible items: 3 base slots, plus 1 for the shake
        // button and 1 for the 360 mode button, so 5 when both show and 3 when neither does.
        if (!TextUtils.isEmpty(isShake) && isShake.equals("1")) {
            findViewById(R.id.shake_img).setVisibility(View.VISIBLE);
            shake_LL_V.setVisibility(View.VISIBLE);
            findViewById(R.id.shake_Line).setVisibility(View.VISIBLE);
            rockerView_H.setVisibility(View.VISIBLE);
            if (isFullView.equals("1")) {
                mode_LL_V.setVisibility(View.VISIBLE);
                findViewById(R.id.mode_Line).setVisibility(View.VISIBLE);

                LinearLayout lin = (LinearLayout) findViewById(R.id.controlBar);
                lin.setWeightSum(5);
            } else {
                mode_LL_V.setVisibility(View.GONE);
                findViewById(R.id.mode_Line).setVisibility(View.GONE);

                LinearLayout lin = (LinearLayout) findViewById(R.id.controlBar);
                lin.setWeightSum(4);
            }
        } else {
            findViewById(R.id.shake_img).setVisibility(View.GONE);
            shake_LL_V.setVisibility(View.GONE);
            findViewById(R.id.shake_Line).setVisibility(View.GONE);
            rockerView_H.setVisibility(View.GONE);

            if (isFullView.equals("1")) {
                mode_LL_V.setVisibility(View.VISIBLE);
                findViewById(R.id.mode_Line).setVisibility(View.VISIBLE);

                LinearLayout lin = (LinearLayout) findViewById(R.id.controlBar);
                lin.setWeightSum(4);
            } else {
                mode_LL_V.setVisibility(View.GONE);
                findViewById(R.id.mode_Line).setVisibility(View.GONE);

                LinearLayout lin = (LinearLayout) findViewById(R.id.controlBar);
                lin.setWeightSum(3);
            }
        }
        initEvent();

        // Tile 1 starts as the selected tile before switchVideoWallWindows lays out the wall.
        videoWallBean_temp = videoWallBean_1;
        switchVideoWallWindows();
    }

    private void switchVideoWallWindows() {
        // In wall mode all four tiles show in two rows of weight 2, and the progress view of each
        // tile that is not current is shown while it loads.
        if (isVideoWall) {
            ((LinearLayout) findViewById(R.id.video_ll_1)).setWeightSum(2);
            ((LinearLayout) findViewById(R.id.video_ll_2)).setWeightSum(2);
            video_rl_1.setVisibility(View.VISIBLE);
            video_rl_2.setVisibility(View.VISIBLE);
            video_rl_3.setVisibility(View.VISIBLE);
            video_rl_4.setVisibility(View.VISIBLE);

            if (currentVideoIndex != 1 && videoWallBean_1.getProView() != null) {
                videoWallBean_1.getProView().setVisibility(View.VISIBLE);
            }
            if (currentVideoIndex != 2 && videoWallBean_2.getProView() != null) {
                videoWallBean_2.getProView().setVisibility(View.VISIBLE);
            }
            if (currentVideoIndex != 3 && videoWallBean_3.getProView() != null) {
                videoWallBean_3.getProView().setVisibility(View.VISIBLE);
            }
            if (currentVideoIndex != 4 && videoWallBean_4.getProView() != null) {
                videoWallBean_4.getProView().setVisibility(View.VISIBLE);
            }
        } else {

            // Outside wall mode only the current tile is visible and each row gets weight 1.
            if (currentVideoIndex == 1) {
                cgyView_1.setBackgroundResource(0);
                video_rl_1.setVisibility(View.VISIBLE);
                video_rl_2.setVisibility(View.GONE);
                video_rl_3.setVisibility(View.GONE);
                video_rl_4.setVisibility(View.GONE);
            } else if (currentVideoIndex == 2) {
                cgyView_2.setBackgroundResource(0);
                video_rl_1.setVisibility(View.GONE);
                video_rl_2.setVisibility(View.VISIBLE);
                video_rl_3.setVisibility(View.GONE);
                video_rl_4.setVisibility(View.GONE);
            } else if (currentVideoIndex == 3) {
                cgyView_3.setBackgroundResource(0);
                video_rl_1.setVisibility(View.GONE);
                video_rl_2.setVisibility(View.GONE);
                video_rl_3.setVisibility(View.VISIBLE);
                video_rl_4.setVisibility(View.GONE);
            } else if (currentVideoIndex == 4) {
                cgyView_4.setBackgroundResource(0);
                video_rl_1.setVisibility(View.GONE);
                video_rl_2.setVisibility(View.GONE);
                video_rl_3.setVisibility(View.GONE);
                video_rl_4.setVisibility(View.VISIBLE);
            }

            ((LinearLayout) findViewById(R.id.video_ll_1)).setWeightSum(1);
            ((LinearLayout) findViewById(R.id.video_ll_2)).setWeightSum(1);

            // The process layouts of all four tiles are emptied when leaving wall mode.
            process_view_layout_1.removeAllViews();
            process_view_layout_2.removeAllViews();
            process_view_layout_3.removeAllViews();
            process_view_layout_4.removeAllViews();

        }

    }

    private void getVideoRequest() {

        String wifiName = UserInfoBean.getInstance().getCurrentWifiName();
        // Builds deviceInfoBeansAll and remaps n_position: for [A online, B offline, C opened at
        // 2, D online] the list becomes [A, C, D] and n_position becomes 1. The list is only
        // appended to here.
        for (int i = 0; i < UserInfoBean.getInstance().getDeviceInfoBeanList().size(); i++) {
            int status = UserInfoBean.getInstance().getDeviceInfoBeanList().get(i).getStatus();
            String lock = UserInfoBean.getInstance().getDeviceInfoBeanList().get(i).getLock();
            // The opened device is always kept even if offline or locked, and n_position is
            // updated before the add so it equals that device's new index.
            if ((status == 1 && !lock.equals("1")) || i == n_position) {
                if (i == n_position)
                    n_position = deviceInfoBeansAll.size();
                deviceInfoBeansAll.add(UserInfoBean.getInstance().getDeviceInfoBeanList().get(i));
            }
        }
        String currentWifiName = getInfo();
        Log.d(TAG, "UserInfoBean.getInstance().isNetCheckFinish()->" + UserInfoBean.getInstance().isNetCheckFinish());

        Log.d(TAG, "currentWifiName->" + currentWifiName);
        Log.d(TAG, "wifiName->" + wifiName);
        Log.d(TAG, "currentWifiName->" + currentWifiName);
        Log.d(TAG, "netChannel->" + netChannel);
        // Tile 1 always carries the opened device and is started right away; the other tiles
        // follow from getVideoRequestOther, which only acts in wall mode.
        videoWallBean_1.setIndex(1);
        videoWallBean_1.setCgyScrollView(cgyView_1);
        videoWallBean_1.setMyMatrixState(myMatrixState_1);
        videoWallBean_1.setProcess_view_layout(process_view_layout_1);
        videoWallBean_1.setPreviewImg(previewImg);
        videoWallBean_1.setProTv(proTv_1);
        videoWallBean_1.setProView(proView_ll_1);
        videoWallBean_1.setPreviewImg(preViewImg_1);
        videoWallBean_1.setSid(deviceInfoBeansAll.get(n_position).getSid());
        videoWallBean_1.setDeviceInfoBean(deviceInfoBeansAll.get(n_position));
        videoWallBean_1.setIsFullView(deviceInfoBeansAll.get(n_position).getIsFullView());

        String lock = deviceInfoBeansAll.get(n_position).getLock();
        // A locked opened device makes the wall switch unclickable.
        if (lock != null && lock.equals("1")) {
            videoWallSwitch_ll_v.setClickable(false);
        } else {
            videoWallSwitch_ll_v.setClickable(true);
        }

        getDeviceVideo(videoWallBean_1);
        getVideoRequestOther(deviceInfoBeansAll);
    }

    private void getVideoRequestOther(List<DeviceInfoBean> deviceInfoBeans) {

        // Fills the tiles that are not current: tile 1 with the opened device and tiles 2 to 4
        // with the next devices after it, falling back to devices before it when the list runs
        // out.
        if (isVideoWall) {
            if (currentVideoIndex != 1) {
                if (deviceInfoBeans.size() > n_position) {
                    videoWallBean_1.setIndex(1);
                    videoWallBean_1.setCgyScrollView(cgyView_1);
                    videoWallBean_1.setMyMatrixState(myMatrixState_1);
                    videoWallBean_1.setProcess_view_layout(process_view_layout_1);
                    videoWallBean_1.setProTv(proTv_1);
                    videoWallBean_1.setProView(proView_ll_1);
                    videoWallBean_1.setPreviewImg(preViewImg_1);
                    videoWallBean_1.setSid(deviceInfoBeans.get(n_position).getSid());
                    videoWallBean_1.setDeviceInfoBean(deviceInfoBeans.get(n_position));
                    videoWallBean_1.setPlay(false);
                    videoWallBean_1.setIsFullView(deviceInfoBeans.get(n_position).getIsFullView());
                    getDeviceVideo(videoWallBean_1);
                } else {
                    proView_ll_1.setVisibility(View.INVISIBLE);
                }

            }

            // index_sub counts how far back the fallbacks have reached. With 3 devices and
            // n_position 1, tile 2 gets index 2, tile 3 falls back to index 0, and tile 4 would
            // need index -1 so its progress view is hidden.
            int index_sub = 1;
            if (currentVideoIndex != 2) {
                if (deviceInfoBeans.size() > n_position + index_sub) {
                    int pos = n_position + index_sub;
                    videoWallBean_2.setIndex(2);
                    videoWallBean_2.setCgyScrollView(cgyView_2);
                    videoWallBean_2.setMyMatrixState(myMatrixState_2);
                    videoWallBean_2.setProcess_view_layout(process_view_layout_2);
                    videoWallBean_2.setProTv(proTv_2);
                    videoWallBean_2.setProView(proView_ll_2);
                    videoWallBean_2.setPreviewImg(preViewImg_2);
                    videoWallBean_2.setSid(deviceInfoBeans.get(pos).getSid());
                    videoWallBean_2.setDeviceInfoBean(deviceInfoBeans.get(pos));
                    videoWallBean_2.setPlay(false);
                    videoWallBean_2.setIsFullView(deviceInfoBeans.get(pos).getIsFullView());
                    getDeviceVideo(videoWallBean_2);
                } else {
                    // Only the fallback paths advance index_sub, so each later fallback takes the
                    // next device further back.
                    int pos = n_position - index_sub;
                    if (pos >= 0) {
                        index_sub++;
                        videoWallBean_2.setIndex(2);
                        videoWallBean_2.setCgyScrollView(cgyView_2);
                        videoWallBean_2.setMyMatrixState(myMatrixState_2);
                        videoWallBean_2.setProcess_view_layout(process_view_layout_2);
                        videoWallBean_2.setProTv(proTv_2);
                        videoWallBean_2.setProView(proView_ll_2);
                        videoWallBean_2.setPreviewImg(preViewImg_2);
                        videoWallBean_2.setSid(deviceInfoBeans.get(pos).getSid());
                        videoWallBean_2.setDeviceInfoBean(deviceInfoBeans.get(pos));
                        videoWallBean_2.setPlay(false);
                        videoWallBean_2.setIsFullView(deviceInfoBeans.get(pos).getIsFullView());
                        getDeviceVideo(videoWallBean_2);
                    } else {
                        proView_ll_2.setVisibility(View.INVISIBLE);
                    }
                }

            }

            if (currentVideoIndex != 3) {
                // The forward check uses a fixed offset of 2 whatever happened to tile 2.
                if (deviceInfoBeans.size() > n_position + 2) {
                    int pos = n_position + 2;
                    videoWallBean_3.setIndex(3);
                    videoWallBean_3.setCgyScrollView(cgyView_3);
                    videoWallBean_3.setMyMatrixState(myMatrixState_3);
                    videoWallBean_3.setProcess_view_layout(process_view_layout_3);
                    videoWallBean_3.setProTv(proTv_3);
                    videoWallBean_3.setProView(proView_ll_3);
                    videoWallBean_3.setPreviewImg(preViewImg_3);
                    videoWallBean_3.setSid(deviceInfoBeans.get(pos).getSid());
                    videoWallBean_3.setDeviceInfoBean(deviceInfoBeans.get(pos));
                    videoWallBean_3.setPlay(false);
                    videoWallBean_3.setIsFullView(deviceInfoBeans.get(pos).getIsFullView());
                    getDeviceVideo(videoWallBean_3);
                } else {
                    int pos = n_position - index_sub;
                    if (pos >= 0) {
                        index_sub++;
                        videoWallBean_3.setIndex(3);
                        videoWallBean_3.setCgyScrollView(cgyView_3);
                        videoWallBean_3.setMyMatrixState(myMatrixState_3);
                        videoWallBean_3.setProcess_view_layout(process_view_layout_3);
                        videoWallBean_3.setProTv(proTv_3);
                        videoWallBean_3.setProView(proView_ll_3);
                        videoWallBean_3.setPreviewImg(preViewImg_3);
                        videoWallBean_3.setSid(deviceInfoBeans.get(pos).getSid());
                        videoWallBean_3.setDeviceInfoBean(deviceInfoBeans.get(pos));
                        videoWallBean_3.setPlay(false);
                        videoWallBean_3.setIsFullView(deviceInfoBeans.get(pos).getIsFullView());
                        getDeviceVideo(videoWallBean_3);
                    } else {
                        proView_ll_3.setVisibility(View.INVISIBLE);
                    }
                }
            }

            if (currentVideoIndex != 4) {
                // Tile 4 looks 3 ahead, then falls back to n_position - index_sub like tile 3.
                if (deviceInfoBeans.size() > n_position + 3) {
                    int pos = n_position + 3;
                    videoWallBean_4.setIndex(4);
                    videoWallBean_4.setCgyScrollView(cgyView_4);
                    videoWallBean_4.setMyMatrixState(myMatrixState_4);
                    videoWallBean_4.setProcess_view_layout(process_view_layout_4);
                    videoWallBean_4.setProTv(proTv_4);
                    videoWallBean_4.setProView(proView_ll_4);
                    videoWallBean_4.setPreviewImg(preViewImg_4);
                    videoWallBean_4.setSid(deviceInfoBeans.get(pos).getSid());
                    videoWallBean_4.setDeviceInfoBean(deviceInfoBeans.get(pos));
                    videoWallBean_4.setPlay(false);
                    videoWallBean_4.setIsFullView(deviceInfoBeans.get(pos).getIsFullView());
                    getDeviceVideo(videoWallBean_4);
                } else {

                    int pos = n_position - index_sub;

                    if (pos >= 0) {
                        index_sub++;
                        videoWallBean_4.setIndex(4);
                        videoWallBean_4.setCgyScrollView(cgyView_4);
                        videoWallBean_4.setMyMatrixState(myMatrixState_4);
                        videoWallBean_4.setProcess_view_layout(process_view_layout_4);
                        videoWallBean_4.setProTv(proTv_4);
                        videoWallBean_4.setProView(proView_ll_4);
                        videoWallBean_4.setPreviewImg(preViewImg_4);
                        videoWallBean_4.setSid(deviceInfoBeans.get(pos).getSid());
                        videoWallBean_4.setDeviceInfoBean(deviceInfoBeans.get(pos));
                        videoWallBean_4.setPlay(false);
                        videoWallBean_4.setIsFullView(deviceInfoBeans.get(pos).getIsFullView());
                        getDeviceVideo(videoWallBean_4);
                    } else {
                        proView_ll_4.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void requestSuccess(String url, String json, String status, Object obj) {
        // Only the response for HttpConstants.Paths.current is handled; other urls are ignored.
        if (url.equals(HttpConstants.Paths.current)) {
            if (status.trim().equalsIgnoreCase("OK")) {
                // On OK the server bean supplies the detection endpoints, copied into
                // CheckNatType's static fields, and the link and transit endpoints, stored on
                // UserInfoBean for the connection code.
                SolrinorJsonBean solrinorBean = JSON.parseObject(json, SolrinorJsonBean.class);
                serverBean = solrinorBean.getServerBean();

                if (serverBean != null) {
                    transitTime = serverBean.getTransVideoLong();
                    serverBean.getVideoStatus();
                    Log.i(TAG, "检测IP地址:" + serverBean.getFirstDetectionIP());
                    CheckNatType.firstIP = serverBean.getFirstDetectionIP();
                    CheckNatType.firstTcpPort = serverBean.getFirstDetectionPortTcp();
                    CheckNatType.firstUdpPort = serverBean.getFirstDetectionPortUdp();
                    CheckNatType.secondIP = serverBean.getSecondDetectionIP();
                    CheckNatType.secondUdpPort = serverBean.getSecondDetectionPortUdp();

                    UserInfoBean.getInstance().setCL_server_ip(serverBean.getLinkIP());
                    UserInfoBean.getInstance().setCL_server_tcp_port(serverBean.getLinkPort());
                    UserInfoBean.getInstance().setZZ_server_ip(serverBean.getTranIP());
                    UserInfoBean.getInstance().setZZ_server_tcp_port(serverBean.getTranPortTcp());
                    UserInfoBean.getInstance().setZZ_server_udp_port(serverBean.getTranPortUdp());
                }

                Message mes = getHandler().obtainMessage();
                mes.obj = obj;
                // A missing server bean turns an OK status into request_Fail; either way obj rides
                // along on the message.
                mes.what = serverBean != null ? request_Success : request_Fail;
                getHandler().sendMessage(mes);
            } else if (status.trim().equalsIgnoreCase("ERROR")) {
                SolrinorJsonBean solrinorBean = JSON.parseObject(json, SolrinorJsonBean.class);
                String errorMsg = solrinorBean.getErrorMsg();
                // Any pending MEDIA_CONNECT_YW is removed first so a failed request is not
                // followed by a queued connect attempt.
                getHandler().removeMessages(R.id.MEDIA_CONNECT_YW);
                // Server error strings map to handler codes: no errorMsg, ERROR-DATA, NOREL and
                // ERROR-TOKEN give MEDIA_ERROR; NO-VIDEO, NO-SDCARD, NOT-ONLINE and NODEV get
                // their own codes; TIME-OUT and anything else give request_Fail.
                if (errorMsg == null) {
                    getHandler().sendEmptyMessage(R.id.MEDIA_ERROR);
                } else if (errorMsg.equals("NO-VIDEO")) {
                    getHandler().sendEmptyMessage(R.id.BACKVIDEOFILE_EMPTY);
                } else if (errorMsg.equals("NO-SDCARD")) {
                    getHandler().sendEmptyMessage(R.id.MEDIA_NO_SDCARD);
                } else if (errorMsg.equals("NOT-ONLINE")) {
                    Message mes = getHandler().obtainMessage();
                    mes.obj = obj;
                    mes.what = R.id.MEDIA_NOT_ONLINE;
                    getHandler().sendMessage(mes);
                } else if (errorMsg.equals("NODEV")) {
                    getHandler().sendEmptyMessage(R.id.MEDIA_NODEV);
                } else if (errorMsg.equals("ERROR-DATA") || errorMsg.equals("NOREL") || errorMsg.equals("ERROR-TOKEN")) {
                    getHandler().sendEmptyMessage(R.id.MEDIA_ERROR);
                } else if (errorMsg.equals("TIME-OUT")) {
                    getHandler().sendEmptyMessage(request_Fail);
                } else {
                    getHandler().sendEmptyMessage(request_Fail);
                }
            } else {
                // A status that is neither OK nor ERROR is also treated as request_Fail.
                getHandler().sendEmptyMessage(request_Fail);
            }
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        // The "" + msg concatenation turns a null msg into the text "null" instead of throwing.
        showDialog("" + msg);
    }

    private void initEvent() {
        // Most buttons share this activity's onClick, which tells them apart by view identity or
        // id.
        tvGQ.setOnClickListener(this);
        tvBQ.setOnClickListener(this);
        tvLC.setOnClickListener(this);
        bitRate_LL_H.setOnClickListener(this);
        voiceSwitch_LL_H.setOnClickListener(this);
        recordVideo_VB_H.setOnClickListener(this);
        full_LL_H.setOnClickListener(this);
        title_right_ll.setOnClickListener(this);
        direction_LL_H.setOnClickListener(this);
        screenshotImg_H.setOnClickListener(this);
        screenshotImg_V.setOnClickListener(this);
        recordVideo_VB_V.setOnClickListener(this);
        voiceSwitch_LL_V.setOnClickListener(this);
        bitRate_LL_V.setOnClickListener(this);
        shake_LL_V.setOnClickListener(this);
        mode_LL_V.setOnClickListener(this);
        videoWallSwitch_ll_v.setOnClickListener(this);
        pushTalkMicImg_V.setOnClickListener(this);

        btnTurnLeft.setOnClickListener(this);
        btnTurnRight.setOnClickListener(this);
        btnTurnUp.setOnClickListener(this);
        btnTurnDown.setOnClickListener(this);
        // Every control starts disabled and shows voice off and not recording until
        // controlStatusChange sees the selected tile playing.
        setAllViewEnabled();

        // Both talk buttons use touch instead of click so that press and release can start and
        // stop talking.
        pushTalkMicImg_V.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                return startInterphone(event);
            }
        });
        pushTalkMicImg_H.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                return startInterphone(event);
            }
        });

        backBtn_H.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                screenToSwitch();
            }
        });
        title_left_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });

    }

    private void setAllViewEnabled() {
        // Puts every playback control in its disabled, voice-off, not-recording look; unlike
        // setDisableView it also resets the images and does no null checks.
        voiceImg_H.setImageResource(R.drawable.selector_voice_off_btn_landscape);
        voiceImg_V.setImageResource(R.drawable.selector_voice_off_btn);
        recordVideo_VB_H.setImageResource(R.drawable.selector_record_landscape_btn);
        recordVideo_VB_V.setImageResource(R.drawable.selector_record_btn);
        voiceSwitch_LL_V.setEnabled(false);
        bitRate_LL_V.setEnabled(false);
        shake_LL_V.setEnabled(false);
        mode_LL_V.setEnabled(false);
        voiceImg_V.setEnabled(false);
        bitRateTv_V.setEnabled(false);

        voiceSwitch_LL_H.setEnabled(false);
        bitRate_LL_H.setEnabled(false);
        voiceImg_H.setEnabled(false);
        bitRateTv_H.setEnabled(false);
        pushTalkMicImg_H.setEnabled(false);
        screenshotImg_H.setEnabled(false);
        recordVideo_VB_H.setEnabled(false);
        pushTalkMicImg_V.setEnabled(false);
        screenshotImg_V.setEnabled(false);
        recordVideo_VB_V.setEnabled(false);
    }

    private boolean startInterphone(MotionEvent event) {
        // Push-to-talk: press opens the microphone path, and release closes it and switches
        // listening back on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Before playback starts, false is returned so the touch is not consumed and nothing
            // is sent.
            if (!isPlayStart) {
                return false;
            }
            String[] perms = {Manifest.permission.RECORD_AUDIO};
            if (EasyPermissions.hasPermissions(this, perms)) {
                pushTalkMicImg_V.setImageResource(R.mipmap.vp_portrait_talk_highlight);
                pushTalkMicImg_H.setImageResource(R.mipmap.vp_landscape_talk_highlight);
                cancelDelayHide();
                // The audio set-up request goes to the socket's own handler, away from this
                // activity's handler.
                controlUDPSocket.getHandler().sendEmptyMessage(R.id.INIT_MEIDA_AUDIO);
                showCustomToast(R.string.media_live_hear_linking, R.mipmap.talk, true);

                // If the user was listening and two-way calling is off, listening is paused while
                // talking, and isAutoPauseVoice records that this pause came from talking.
                if (audioState && !ConfigInfo.isBothWayCall) {
                    audioState = false;
                    isAutoPauseVoice = true;
                    if (controlUDPSocket != null) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                controlUDPSocket.changeAudio("pause");
                            }
                        }).start();
                    }
                }
                // Talking becomes live 100 ms later in TALK_START; releasing before then removes
                // the message so nothing is sent.
                handler.sendEmptyMessageDelayed(TALK_START, 100);
            } else {
                // Without the microphone permission, the request is made and isPermissions is set
                // until onRequestPermissionsResult clears it.
                isPermissions = true;
                EasyPermissions.requestPermissions(this, getString(R.string.talkback_perssion), 0, perms);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isPlayStart) {
                return false;
            }
            String[] perms = {Manifest.permission.RECORD_AUDIO};
            if (EasyPermissions.hasPermissions(this, perms)) {
                pushTalkMicImg_V.setImageResource(R.mipmap.vp_portrait_talk_normal);
                pushTalkMicImg_H.setImageResource(R.mipmap.vp_landscape_talk_normal);
                // canSendAudio goes false before the stop request so no more captured audio is
                // sent.
                canSendAudio = false;
                controlUDPSocket.getHandler().sendEmptyMessage(R.id.INIT_MEIDA_AUDIO_STOP);
                handler.removeMessages(TALK_START);
                cancelCustomToastProgress();
                voiceImg_H.setImageResource(R.drawable.selector_voice_on_btn_landscape);
                voiceImg_V.setImageResource(R.drawable.selector_voice_on_btn);
                // After a talk, listening is always turned on, whether or not it was on before the
                // press.
                audioState = true;
                isAutoPauseVoice = false;
                if (controlUDPSocket != null) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            controlUDPSocket.changeAudio("running");
                        }
                    }).start();
                }
                hideControllerDelay();
            }
        }
        // Any press or release while playing is consumed, so the button does not also see a click.
        return true;
    }

    private void addMyIdleHandler() {
        // Runs once, the next time the main queue is idle, after the rotation has been laid out;
        // returning false removes the handler after this single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

            @Override
            public boolean queueIdle() {
                Log.i(TAG, "addMyIdleHandler!!!!!!!!!!!!");
                // The bitrate popup is dismissed and given its stored size, so it reopens with the
                // right dimensions in the new orientation.
                if (bitRateWindow != null) {
                    bitRateWindow.dismiss();
                    bitRateWindow.update(0, 0, bitRateWidth, bitRateHeight);
                    bitRateWindow.setWidth(bitRateWidth);
                    bitRateWindow.setHeight(bitRateHeight);
                }
                // In landscape the direction popup is resized and then immediately dismissed.
                if (directionWindow != null
                        && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    directionWindow.update(0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    directionWindow.setWidth(LayoutParams.WRAP_CONTENT);
                    directionWindow.setHeight(LayoutParams.WRAP_CONTENT);
                    directionWindow.showAtLocation(parent, Gravity.LEFT, 0, 0);
                    directionWindow.dismiss();
                }
                // The record-time popup is repositioned to y 110 in landscape or 270 in portrait.
                if (recordTimeWindow != null) {
                    recordTimeWindow.dismiss();

                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        recordTimeWindow.update(0, 110, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    } else {
                        recordTimeWindow.update(0, 270, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);// 此处设置位置窗体大小
                    }
                    recordTimeWindow.setWidth(LayoutParams.WRAP_CONTENT);
                    recordTimeWindow.setHeight(LayoutParams.WRAP_CONTENT);
                }
                // In landscape the right and left control popups are re-shown at their sized
                // positions: the right one 90 px in from the edge, because isNavigationBarShow
                // always returns true, and the left one against the left edge.
                if (controlRightPopupWindow != null
                        && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    controlRightPopupWindow.update(0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    controlRightPopupWindow.setWidth(LayoutParams.WRAP_CONTENT);
                    controlRightPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
                    if (isNavigationBarShow()) {
                        controlRightPopupWindow.showAtLocation(parent, Gravity.RIGHT, 90, 0);
                    } else {
                        controlRightPopupWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
                    }
                }

                if (controlLeftPopupWindow != null
                        && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    controlLeftPopupWindow.update(0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    controlLeftPopupWindow.setWidth(LayoutParams.WRAP_CONTENT);
                    controlLeftPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
                    controlLeftPopupWindow.showAtLocation(parent, Gravity.LEFT, 0, 0);
                }

                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    if (isNavigationBarShow()) {
                        controlRightPopupWindow.showAtLocation(parent, Gravity.RIGHT, 90, 0);
                    } else {
                        controlRightPopupWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
                    }
                    controlLeftPopupWindow.showAtLocation(parent, Gravity.LEFT, 0, 0);
                    if (!ConfigInfo.isPublicAccount && publicStatus.equals("1")) {
                    }
                }
                // While recording, the timer popup is re-shown under the title: with a title_root
                // 100 px high the offset is 100 in landscape and 150 in portrait.
                View parentView = findViewById(R.id.title_root);
                if (parentView != null) {
                    int offsetY;
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        offsetY = parentView.getHeight();
                    } else {
                        offsetY = parentView.getHeight() / 2 + parentView.getHeight();
                    }
                    if (videoWallBean_temp.isRecordingVideo) {
                        recordTimeWindow.showAtLocation(parentView, Gravity.TOP, 0, offsetY);
                    }
                }

                // Returning false removes this idle handler after one run.
                return false;
            }
        });
    }

    private void setPreviewImageLayoutParams() {
        // The process layouts get a 16:9 box of the width MyTool reports; a width of 1080 gives
        // 1080 x 607, since 9720 / 16 truncates to 607.
        MyTool.context = context;
        int W = MyTool.getWidth(); // 图片宽度
        @SuppressWarnings("unused")
		int H = MyTool.getHeight();
        // All four process layouts share this one LayoutParams instance.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(W, W * 9 / 16);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        process_view_layout_1.setLayoutParams(params);
        process_view_layout_2.setLayoutParams(params);
        process_view_layout_3.setLayoutParams(params);
        process_view_layout_4.setLayoutParams(params);

        int video_w;
        int video_h;
        // In wall mode each tile is half the screen: width 540 and height (1080 * 9 / 16) / 2 =
        // 303 on a 1080 px screen; otherwise 1080 x 607.
        if (isVideoWall) {
            video_w = screenWidth / 2;
            video_h = screenWidth * 9 / 16 / 2;
        } else {
            video_w = screenWidth;
            video_h = screenWidth * 9 / 16;
        }
        if (cgyView_1 != null) {
            // Landscape and non-public portrait place the tiles under the title at the computed
            // size; a public account or public device in portrait instead centres them at
            // wrap-content size and hides the control bar.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(video_w, video_h);

                lp.addRule(RelativeLayout.BELOW, R.id.title_layout);

                cgyView_1.setLayoutParams(lp);
                cgyView_2.setLayoutParams(lp);
                cgyView_3.setLayoutParams(lp);
                cgyView_4.setLayoutParams(lp);
            } else {
                if (ConfigInfo.isPublicAccount || publicStatus.equals("1")) {
                    findViewById(R.id.controlView_LL).setVisibility(View.GONE);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);

                    cgyView_1.setLayoutParams(lp);
                    cgyView_2.setLayoutParams(lp);
                    cgyView_3.setLayoutParams(lp);
                    cgyView_4.setLayoutParams(lp);
                } else {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(video_w, video_h);

                    lp.addRule(RelativeLayout.BELOW, R.id.title_layout);

                    cgyView_1.setLayoutParams(lp);
                    cgyView_2.setLayoutParams(lp);
                    cgyView_3.setLayoutParams(lp);
                    cgyView_4.setLayoutParams(lp);
                }
            }
        }
    }

    @Override
    public void showControllerPopWindow() {
        // Toggles the controls; nothing is shown once the activity is finishing.
        if (!isFinishing()) {
            PopupWindow showPop;
            if (ConfigInfo.isPublicAccount || publicStatus.equals("1")) {
                showPop = controlerTop;
            } else {
                showPop = controlerBottom;
            }
            // Whatever the account branch picked, the right-hand popup is the one whose visibility
            // decides between hiding and showing.
            showPop = controlRightPopupWindow;
            // In portrait the bitrate popup is closed first so it does not stay over the video.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                if (bitRateWindow.isShowing()) {
                    bitRateWindow.dismiss();
                }
            }
            // If the controls are up, every control popup is dismissed, which hides them on a tap.
            if (showPop.isShowing()) {
                if (controlerBottom.isShowing()) {
                    controlerBottom.dismiss();
                }
                if (controlerTop.isShowing()) {
                    controlerTop.dismiss();
                }
                if (bitRateWindow.isShowing()) {
                    bitRateWindow.dismiss();
                }
                if (controlRightPopupWindow.isShowing()) {
                    controlRightPopupWindow.dismiss();
                }
                if (controlLeftPopupWindow.isShowing()) {
                    controlLeftPopupWindow.dismiss();
                }
            } else {
                // The bitrate labels follow bitRate: below 480000 is smooth, below 1200000 is SD,
                // otherwise HD; 600000, for example, highlights SD.
                if ((netChannel >= 2 && isBitRateEnable)) {
                    if (bitRate < 480000) {
                        tvGQ.setTextColor(getResources().getColor(R.color.black));
                        tvBQ.setTextColor(getResources().getColor(R.color.black));
                        tvLC.setTextColor(getResources().getColor(R.color.new_blue));
                        bitRateTv_H.setText(R.string.smooth);
                        bitRateTv_V.setText(R.string.smooth);
                    } else if (bitRate < 1200000) {
                        tvGQ.setTextColor(getResources().getColor(R.color.black));
                        tvBQ.setTextColor(getResources().getColor(R.color.new_blue));
                        tvLC.setTextColor(getResources().getColor(R.color.black));
                        bitRateTv_H.setText(R.string.sd);
                        bitRateTv_V.setText(R.string.sd);
                    } else {
                        tvGQ.setTextColor(getResources().getColor(R.color.new_blue));
                        tvBQ.setTextColor(getResources().getColor(R.color.black));
                        tvLC.setTextColor(getResources().getColor(R.color.black));
                        bitRateTv_H.setText(R.string.hd);
                        bitRateTv_V.setText(R.string.hd);
                    }
                }

                // The popups only open in landscape; in portrait the layout's own control bar is
                // used, and the bottom popup is skipped for public accounts or devices.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    controlerTop.showAtLocation(parent, Gravity.TOP, 0, 0);
                    controlLeftPopupWindow.showAtLocation(parent, Gravity.LEFT, 0, 0);
                    if (isNavigationBarShow()) {
                        controlRightPopupWindow.showAtLocation(parent, Gravity.RIGHT, 90, 0);
                    } else {
                        controlRightPopupWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
                    }
                    if (ConfigInfo.isPublicAccount || publicStatus.equals("1")) {

                    } else
                        controlerBottom.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

                }
                // Every time the controls are shown, the five-second auto-hide countdown starts
                // again.
                hideControllerDelay();
            }
        }
    }

    @Override
    public void updateControllerPopWindow() {
        PopupWindow showPop;
        if (ConfigInfo.isPublicAccount || publicStatus.equals("1")) {
            showPop = controlerTop;
        } else {
            showPop = controlerBottom;
        }
        // Only the left control popup's visibility decides whether the controls are rebuilt here;
        // if it is not showing, nothing happens.
        showPop = controlLeftPopupWindow;
        if (showPop != null && showPop.isShowing()) {
            if (controlerBottom != null && controlerBottom.isShowing()) {
                controlerBottom.dismiss();
            }
            // All popups are dismissed first, then the landscape ones are shown again, so their
            // positions are refreshed in one pass.
            controlerTop.dismiss();
            recordTimeWindow.dismiss();
            directionWindow.dismiss();
            controlLeftPopupWindow.dismiss();
            controlRightPopupWindow.dismiss();
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                controlerTop.showAtLocation(parent, Gravity.TOP, 0, 0);

                controlLeftPopupWindow.showAtLocation(parent, Gravity.LEFT, 0, 0);
                if (isNavigationBarShow()) {
                    controlRightPopupWindow.showAtLocation(parent, Gravity.RIGHT, 90, 0);
                } else {
                    controlRightPopupWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
                }
                if (!ConfigInfo.isPublicAccount || !publicStatus.equals("1")) {
                    controlerBottom.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                }
            }
            hideControllerDelay();
        }
    }

    /**
     * 延迟隐藏
     */
    public void hideControllerDelay() {
        // Any pending hide is removed before a new one is posted, so repeated calls push the hide
        // back instead of stacking messages.
        handler.removeMessages(HIDE_CONTROLER);
        // 设置延迟隐藏消息
        handler.sendEmptyMessageDelayed(HIDE_CONTROLER, HIDE_DELAY);
    }

    private void hideController() {
        PopupWindow showPop;

        // The top and bottom popups are dismissed only when the popup for this account type is
        // showing; bitrate, left and right popups are each checked on their own.
        if (ConfigInfo.isPublicAccount || publicStatus.equals("1")) {
            showPop = controlerTop;
        } else {
            showPop = controlerBottom;
        }
        if (showPop.isShowing() && this != null && !isFinishing()) {
            if (controlerBottom.isShowing()) {
                controlerBottom.dismiss();
            }
            if (controlerTop.isShowing()) {
                controlerTop.dismiss();
            }
        }

        if (bitRateWindow.isShowing() && this != null && !isFinishing()) {
            bitRateWindow.dismiss();
        }
        if (controlLeftPopupWindow.isShowing() && this != null && !isFinishing()) {
            controlLeftPopupWindow.dismiss();
        }
        if (controlRightPopupWindow.isShowing() && this != null && !isFinishing()) {
            controlRightPopupWindow.dismiss();
        }
    }

    private void cancelDelayHide() {
        // Only removes the pending hide; the controls stay up until hideControllerDelay is called
        // again.
        handler.removeMessages(HIDE_CONTROLER);
    }

    private void controlStatusChange(VideoWallBean videoWallBean, DeviceInfoBean deviceInfoBean, int index) {

        // Without a device the title is cleared and every control is disabled.
        if (deviceInfoBean == null) {
            setAllViewEnabled();
            title_center_txt.setText("");
        } else {
            // currentVideoIndex is updated here, so checkVideoWall's choice of tile is recorded
            // only when the tile has a device.
            currentVideoIndex = index;
            title_center_txt.setText(deviceInfoBean.getName());
            String isShake = deviceInfoBean.getIsShake();
            String hideSpeaker = deviceInfoBean.getHideSpeaker();
            String hideMicrophone = deviceInfoBean.getHideMicrophone();
            String isFullView = deviceInfoBean.getIsFullView();
            // Each switch resets the bar to the main controls with the shake toggle off, undoing
            // any open direction pad.
            findViewById(R.id.controlBar_02).setVisibility(View.VISIBLE);
            findViewById(R.id.controlBar_03).setVisibility(View.GONE);
            shake_LL_V.setTag(false);
            shake_LL_V.setBackgroundResource(R.drawable.selector_blue_white);
            // Same weight rule as initData, based on this device's isShake and isFullView.
            if (!TextUtils.isEmpty(isShake) && isShake.equals("1")) {
                findViewById(R.id.shake_img).setVisibility(View.VISIBLE);
                shake_LL_V.setVisibility(View.VISIBLE);
                findViewById(R.id.shake_Line).setVisibility(View.VISIBLE);
                rockerView_H.setVisibility(View.VISIBLE);
                if (isFullView.equals("1")) {
                    mode_LL_V.setVisibility(View.VISIBLE);
                    findViewById(R.id.mode_Line).setVisibility(View.VISIBLE);

                    LinearLayout lin = (LinearLayout) findViewById(R.id.controlBar);
                    lin.setWeightSum(5);
                } else {
                    mode_LL_V.setVisibility(View.GONE);
                    findViewById(R.id.mode_Line).setVisibility(View.GONE);

                    LinearLayout lin = (LinearLayout) findViewById(R.id.controlBar);
                    lin.setWeightSum(4);
                }
            } else {
                findViewById(R.id.shake_img).setVisibility(View.GONE);
                shake_LL_V.setVisibility(View.GONE);
                findViewById(R.id.shake_Line).setVisibility(View.GONE);
                rockerView_H.setVisibility(View.GONE);
                if (isFullView.equals("1")) {
                    mode_LL_V.setVisibility(View.VISIBLE);
                    findViewById(R.id.mode_Line).setVisibility(View.VISIBLE);

                    LinearLayout lin = (LinearLayout) findViewById(R.id.controlBar);
                    lin.setWeightSum(4);
                } else {
                    mode_LL_V.setVisibility(View.GONE);
                    findViewById(R.id.mode_Line).setVisibility(View.GONE);

                    LinearLayout lin = (LinearLayout) findViewById(R.id.controlBar);
                    lin.setWeightSum(3);
                }
            }
            // A tile that is playing has its controls enabled unless the account or device is
            // public; a tile that is not playing has them disabled.
            if (videoWallBean.isPlay()) {
                if (!TextUtils.isEmpty(isShake) && isShake.equals("1")) {
                    findViewById(R.id.shake_img).setVisibility(View.VISIBLE);
                    shake_LL_V.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.shake_img).setVisibility(View.GONE);
                    shake_LL_V.setVisibility(View.GONE);
                }
                if (ConfigInfo.isPublicAccount || publicStatus.equals("1")) {

                } else {
                    voiceSwitch_LL_H.setEnabled(true);
                    bitRate_LL_H.setEnabled(true);
                    voiceImg_H.setEnabled(true);
                    bitRateTv_H.setEnabled(true);
                    shake_LL_V.setEnabled(true);
                    mode_LL_V.setEnabled(true);
                    pushTalkMicImg_V.setEnabled(true);
                    screenshotImg_V.setEnabled(true);
                    recordVideo_VB_V.setEnabled(true);
                    bitRate_LL_V.setEnabled(true);

                    pushTalkMicImg_H.setEnabled(true);
                    screenshotImg_H.setEnabled(true);
                    recordVideo_VB_H.setEnabled(true);
                    bitRateTv_V.setEnabled(true);

                    // A hideMicrophone of "1" disables both talk buttons.
                    if (!hideMicrophone.isEmpty() && hideMicrophone.equals("1")) {
                        pushTalkMicImg_V.setEnabled(false);
                        pushTalkMicImg_H.setEnabled(false);
                    } else {
                        pushTalkMicImg_V.setEnabled(true);
                        pushTalkMicImg_H.setEnabled(true);
                    }

                    // A hideSpeaker of "1" disables the voice buttons and talking too; otherwise
                    // talking follows hideMicrophone, so "0" and "1" give voice on and talk off.
                    if (!hideSpeaker.isEmpty() && hideSpeaker.equals("1")) {
                        voiceSwitch_LL_H.setEnabled(false);
                        voiceSwitch_LL_V.setEnabled(false);
                        voiceImg_H.setEnabled(false);
                        voiceImg_V.setEnabled(false);

                        pushTalkMicImg_V.setEnabled(false);
                        pushTalkMicImg_H.setEnabled(false);
                    } else {
                        voiceSwitch_LL_H.setEnabled(true);
                        voiceSwitch_LL_V.setEnabled(true);
                        voiceImg_H.setEnabled(true);
                        voiceImg_V.setEnabled(true);

                        pushTalkMicImg_V.setEnabled(!"1".equals(hideMicrophone));
                        pushTalkMicImg_H.setEnabled(!"1".equals(hideMicrophone));
                    }
                }
            } else {
                if (!TextUtils.isEmpty(isShake) && isShake.equals("1")) {
                    findViewById(R.id.shake_img).setVisibility(View.VISIBLE);
                    shake_LL_V.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.shake_img).setVisibility(View.GONE);
                    shake_LL_V.setVisibility(View.GONE);
                }
                if (ConfigInfo.isPublicAccount || publicStatus.equals("1")) {

                } else {

                    voiceSwitch_LL_H.setEnabled(false);
                    bitRate_LL_H.setEnabled(false);
                    voiceImg_H.setEnabled(false);
                    bitRateTv_H.setEnabled(false);
                    shake_LL_V.setEnabled(false);

                    mode_LL_V.setEnabled(false);
                    bitRateTv_V.setEnabled(false);
                    pushTalkMicImg_V.setEnabled(false);
                    screenshotImg_V.setEnabled(false);
                    recordVideo_VB_V.setEnabled(false);
                    voiceImg_V.setEnabled(false);
                    bitRate_LL_V.setEnabled(false);
                    pushTalkMicImg_H.setEnabled(false);
                    screenshotImg_H.setEnabled(false);
                    recordVideo_VB_H.setEnabled(false);
                    voiceSwitch_LL_H.setEnabled(false);
                    voiceSwitch_LL_V.setEnabled(false);
                }
            }
        }
    }

    public void MyHandleMessage(Message msg) {
        // Handles the media what codes: stopping, selecting or starting a tile, double tap, play
        // time and load success.
        switch (msg.what) {
            case MEDIA_STOP:
                // When one tile stops outside wall mode, the controls are disabled and any
                // recording on the current tile is closed.
                if (!isVideoWall) {
                    setAllViewEnabled();
                    if (videoWallBean_temp.isRecordingVideo) {
                        videoWallBean_temp.isRecordingVideo = false;
                        closeMp4File();
                        if (recordTimeWindow != null)
                            recordTimeWindow.dismiss();
                    }
                }
                break;
            case R.id.Select_Vedio:
                Log.e(TAG, "arg1=" + msg.arg1);
                // arg1 carries the id of the tapped process layout; the matching tile becomes
                // current and only its bean is marked selected.
                if (msg.arg1 == R.id.process_view_layout_1) {
                    checkVideoWall(1);
                    videoWallBean_1.setSelect(true);
                    videoWallBean_2.setSelect(false);
                    videoWallBean_3.setSelect(false);
                    videoWallBean_4.setSelect(false);

                } else if (msg.arg1 == R.id.process_view_layout_2) {

                    checkVideoWall(2);
                    videoWallBean_1.setSelect(false);
                    videoWallBean_2.setSelect(true);
                    videoWallBean_3.setSelect(false);
                    videoWallBean_4.setSelect(false);
                } else if (msg.arg1 == R.id.process_view_layout_3) {

                    checkVideoWall(3);
                    videoWallBean_1.setSelect(false);
                    videoWallBean_2.setSelect(false);
                    videoWallBean_3.setSelect(true);
                    videoWallBean_4.setSelect(false);
                } else if (msg.arg1 == R.id.process_view_layout_4) {

                    checkVideoWall(4);
                    videoWallBean_1.setSelect(false);
                    videoWallBean_2.setSelect(false);
                    videoWallBean_3.setSelect(false);
                    videoWallBean_4.setSelect(true);
                }
                break;

            case R.id.Start_Render_Vedio:
                if (ConfigInfo.Media_Link_Type == 5) {
                }
                // When rendering starts, the current tile is selected again so the controls are
                // enabled for the now playing video.
                if (currentVideoIndex == 1) {
                    checkVideoWall(1);
                } else if (currentVideoIndex == 2) {
                    checkVideoWall(2);
                } else if (currentVideoIndex == 3) {
                    checkVideoWall(3);
                } else if (currentVideoIndex == 4) {
                    checkVideoWall(4);
                }
                break;
            // A double tap toggles wall mode the same way the wall button does.
            case R.id.double_click:
                checkVideoWallView();
                break;
            case R.id.play_time:
                time_v_rt_txt.setText(playVideoInitTime);
                break;
            case R.id.video_loading_success:
                // On load, the quality labels are set from bitRate with the same thresholds as
                // showControllerPopWindow, but only when netChannel is 2 or more.
                if (netChannel >= 2) {
                    if (bitRate < 480000) {
                        tvGQ.setTextColor(getResources().getColor(R.color.black));
                        tvBQ.setTextColor(getResources().getColor(R.color.black));
                        tvLC.setTextColor(getResources().getColor(R.color.new_blue));
                        bitRateTv_H.setText(R.string.smooth);
                        bitRateTv_V.setText(R.string.smooth);
                    } else if (bitRate < 1200000) {
                        tvGQ.setTextColor(getResources().getColor(R.color.black));
                        tvBQ.setTextColor(getResources().getColor(R.color.new_blue));
                        tvLC.setTextColor(getResources().getColor(R.color.black));
                        bitRateTv_H.setText(R.string.sd);
                        bitRateTv_V.setText(R.string.sd);
                    } else {
                        tvGQ.setTextColor(getResources().getColor(R.color.new_blue));
                        tvBQ.setTextColor(getResources().getColor(R.color.black));
                        tvLC.setTextColor(getResources().getColor(R.color.black));
                        bitRateTv_H.setText(R.string.hd);
                        bitRateTv_V.setText(R.string.hd);
                    }
                }

                // With link type 4, a stability hint is queued 15 seconds after loading.
                if (ConfigInfo.Media_Link_Type == 4)
                    handler.sendEmptyMessageDelayed(INTERNET_NOT_STABLE, 15000);

                setTipViewLayout(1);
                break;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View v) {
        // Each quality button returns early if its label is already shown, then updates the
        // labels, sends resetBitRate on a worker thread and locks further changes for five
        // seconds.
        if (v.getId() == R.id.tv_gq) {
            String str = bitRateTv_H.getText().toString();
            String bitRate_v = bitRateTv_V.getText().toString();
            if (str.equals(getString(R.string.hd)) || bitRate_v.equals(getString(R.string.hd)))
                return;

            showCustomToast(getString(R.string.meida_definition_change_tip, getString(R.string.hd)));
            tvGQ.setTextColor(getResources().getColor(R.color.new_blue));
            tvBQ.setTextColor(getResources().getColor(R.color.black));
            tvLC.setTextColor(getResources().getColor(R.color.black));
            bitRateWindow.dismiss();
            bitRateTv_H.setText(R.string.hd);
            bitRateTv_V.setText(R.string.hd);
            // 1200000 falls in the HD band, 480000 for SD falls in the SD band, and 88000 for
            // smooth is below 480000.
            final int bitRate = 1200000;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    controlUDPSocket.setBitRate("resetBitRate", "" + bitRate);
                }
            }).start();
            hideControllerDelay();
            // arg1 tells VIDEOBITRATE_OK which label to restore: 1 for HD, 2 for SD, 3 for smooth.
            isBitRateEnable = false;
            Message msg = handler.obtainMessage();
            msg.arg1 = 1;
            msg.what = VIDEOBITRATE_OK;
            handler.sendMessageDelayed(msg, 5000);
        }

        if (v.getId() == R.id.tv_bq) {
            String str = bitRateTv_H.getText().toString();
            String bitRate_v = bitRateTv_V.getText().toString();
            if (str.equals(getString(R.string.sd)) || bitRate_v.equals(getString(R.string.sd)))
                return;
            tvGQ.setTextColor(getResources().getColor(R.color.black));
            tvBQ.setTextColor(getResources().getColor(R.color.new_blue));
            tvLC.setTextColor(getResources().getColor(R.color.black));
            showCustomToast(getString(R.string.meida_definition_change_tip, getString(R.string.sd)));
            bitRateTv_H.setText(R.string.sd);
            bitRateTv_V.setText(R.string.sd);
            bitRateWindow.dismiss();

            final int bitRate = 480000;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    controlUDPSocket.setBitRate("resetBitRate", "" + bitRate);
                }
            }).start();
            hideControllerDelay();
            isBitRateEnable = false;
            Message msg = handler.obtainMessage();
            msg.arg1 = 2;
            msg.what = VIDEOBITRATE_OK;
            handler.sendMessageDelayed(msg, 5000);
        }

        if (v.getId() == R.id.tv_lc) {
            String str = bitRateTv_H.getText().toString();
            String bitRate_v = bitRateTv_V.getText().toString();
            if (str.equals(getString(R.string.smooth)) || bitRate_v.equals(getString(R.string.smooth)))
                return;
            tvGQ.setTextColor(getResources().getColor(R.color.black));
            tvBQ.setTextColor(getResources().getColor(R.color.black));
            tvLC.setTextColor(getResources().getColor(R.color.new_blue));
            showCustomToast(getString(R.string.meida_definition_change_tip, getString(R.string.smooth)));
            bitRateTv_H.setText(R.string.smooth);
            bitRateTv_V.setText(R.string.smooth);
            bitRateWindow.dismiss();
            final int bitRate = 88 * 1000;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    controlUDPSocket.setBitRate("resetBitRate", "" + bitRate);
                }
            }).start();
            isBitRateEnable = false;
            Message msg = handler.obtainMessage();
            msg.arg1 = 3;
            msg.what = VIDEOBITRATE_OK;
            handler.sendMessageDelayed(msg, 5000);
            hideControllerDelay();
        }
        // The landscape quality button checks playback, the five-second lock and the device
        // version, in that order, before toggling the bitrate popup.
        if (v == bitRate_LL_H) {
            hideControllerDelay();
            if (!isPlayStart) {
                return;
            }
            if (!isBitRateEnable) {
                Toast.makeText(context, R.string.normal_wait, Toast.LENGTH_SHORT).show();
                return;
            }
            String version = UserInfoBean.getInstance().getVersion();
            // When checkVersion("1.1", version) is true the action is refused with a not-available
            // toast.
            if (VersionComparison.checkVersion("1.1", version)) {
                showCustomToast(R.string.media_live_action_no_open, R.mipmap.error);
                return;
            }
            if (bitRateWindow.isShowing()) {
                bitRateWindow.dismiss();

            } else {
                // The popup is anchored to the bottom right, 140 px in and controlHeight + 5 px
                // up.
                bitRateWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 140, controlHeight + 5);
            }
        }

        if (v == bitRate_LL_V) {
            if (!isPlayStart) {
                return;
            }
            if (!isBitRateEnable) {
                Toast.makeText(context, R.string.normal_wait, Toast.LENGTH_SHORT).show();
                return;
            }
            if (bitRateWindow.isShowing()) {
                bitRateWindow.dismiss();

            } else {
                // In portrait the popup drops below the control bar, lined up with the button's x
                // position.
                bitRateWindow.showAsDropDown(findViewById(R.id.controlView_LL), (int) bitRate_LL_V.getX(), 5);
            }
        }
        if (v == shake_LL_V) {
            // The tag holds whether the direction pad is shown; the toggle swaps controlBar_02 and
            // controlBar_03 and inverts the button background.
            if (!(boolean) shake_LL_V.getTag()) {
                findViewById(R.id.controlBar_02).setVisibility(View.GONE);
                findViewById(R.id.controlBar_03).setVisibility(View.VISIBLE);
                shake_LL_V.setTag(true);
                shake_LL_V.setBackgroundResource(R.drawable.selector_white_blue);
            } else {
                findViewById(R.id.controlBar_02).setVisibility(View.VISIBLE);
                findViewById(R.id.controlBar_03).setVisibility(View.GONE);
                shake_LL_V.setTag(false);
                shake_LL_V.setBackgroundResource(R.drawable.selector_blue_white);
            }
        }

        if (v == videoWallSwitch_ll_v) {
            checkVideoWallView();
        }
        if (mode_LL_V == v) {
            // The tag cycles the 360 view through 0 to cylinder, 1 to flat and 2 to ball, and the
            // icon shows the mode the next tap will give.
            if ((int) mode_LL_V.getTag() == 0) {
                mode_img.setImageResource(R.mipmap.camera_360_cylinder);
                controlUDPSocket.mDrawImage.cylinder();
                mode_LL_V.setTag(1);
            } else if ((int) mode_LL_V.getTag() == 1) {
                mode_img.setImageResource(R.mipmap.camera_360_flat);
                controlUDPSocket.mDrawImage.flat();
                mode_LL_V.setTag(2);
            } else if ((int) mode_LL_V.getTag() == 2) {
                mode_img.setImageResource(R.mipmap.camera_360_fish_eye);
                controlUDPSocket.mDrawImage.ball();
                mode_LL_V.setTag(0);
            }
        }

        if (v == full_LL_H || v == title_right_ll) {
            screenToSwitch();
        }
        if (v == voiceSwitch_LL_V || v == voiceSwitch_LL_H) {
            if (!isPlayStart) {
                return;
            }
            // Toggles listening, sending pause or running on a worker thread and updating both
            // voice icons.
            if (audioState) {
                audioState = false;
                if (controlUDPSocket != null) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            controlUDPSocket.changeAudio("pause");
                        }
                    }).start();
                }
                voiceImg_H.setImageResource(R.drawable.selector_voice_off_btn_landscape);
                voiceImg_V.setImageResource(R.drawable.selector_voice_off_btn);
                showCustomToast(R.string.media_live_close_voice, R.mipmap.no_listen);
            } else {
                // Opening voice also stops any pending talk start, so talking and listening do not
                // overlap.
                canSendAudio = false;
                handler.removeMessages(TALK_START);
                showCustomToast(R.string.media_live_open_voice, R.mipmap.listen);
                audioState = true;
                if (controlUDPSocket != null) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            controlUDPSocket.changeAudio("running");
                        }
                    }).start();
                }
                voiceImg_H.setImageResource(R.drawable.selector_voice_on_btn_landscape);
                voiceImg_V.setImageResource(R.drawable.selector_voice_on_btn);
            }
            cancelDelayHide();
            hideControllerDelay();
        }

        if (v == screenshotImg_H || v == screenshotImg_V) {
            if (!isPlayStart) {
                return;
            }
            // Screenshots need write access to external storage; without it the permission is
            // requested and no shot is taken.
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, perms)) {
                // Without mounted storage, SHOTFAIL shows the no-card toast after 100 ms.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
                    handler.removeMessages(SHOTFAIL);
                    handler.sendEmptyMessageDelayed(SHOTFAIL, 100);
                    cancelDelayHide();
                    hideControllerDelay();
                    return;
                } else {
                    // The popups are hidden so they do not cover the screen during the shot, and
                    // HIDE_SHOT brings them back after 200 ms.
                    controlerBottom.dismiss();
                    controlerTop.dismiss();
                    handler.sendEmptyMessageDelayed(HIDE_SHOT, 200);
                    // Both shot buttons stay disabled until SHOTSUCC re-enables them, which blocks
                    // a second shot while one is being saved.
                    screenshotImg_H.setEnabled(false);
                    screenshotImg_V.setEnabled(false);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // The frame comes from the current tile's renderer and is saved on a
                            // worker thread with a logo watermark, the user id and the current
                            // time.
                            Bitmap bitmap = controlUDPSocket.mDrawImage.getBitmap();
                            String userName = UserInfoBean.getInstance().getUserID();
                            Bitmap waterBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.albums_logo);
                            screenShot.shoot(userName, mContext, bitmap, screenShot
                                    .getCurrentData(), waterBmp, getContentResolver(), netChannel);
                            handler.sendEmptyMessageDelayed(SHOTSUCC, 100);
                        }
                    }).start();
                    handler.removeMessages(SHOTSUCC);
                    cancelDelayHide();
                    hideControllerDelay();
                }
            } else {
                isPermissions = true;
                EasyPermissions.requestPermissions(this, getString(R.string.screen_perssion), 0, perms);
            }
        }
        // Recording needs the same storage permission as screenshots.
        if (v == recordVideo_VB_V || v == recordVideo_VB_H) {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, perms)) {
                recordVideo();
            } else {
                isPermissions = true;
                EasyPermissions.requestPermissions(this, getString(R.string.record_perssion), 0, perms);
            }
        }
    }

    private void checkVideoWallView() {
        // The tag holds whether wall mode is on; leaving it resets the 360 mode to the fish-eye
        // default, stops the UDP link of all four tiles and restarts only the current tile.
        if ((boolean) videoWallSwitch_ll_v.getTag()) {

            mode_img.setImageResource(R.mipmap.camera_360_fish_eye);
            mode_LL_V.setTag(0);
            ConfigInfo.isVideoWall = false;
            videoWallSwitch_ll_v.setTag(false);
            videoWallImg_V.setImageResource(R.mipmap.video_wall);
            isVideoWall = false;
            if (videoWallBean_1.getControlUDPSocket() != null)
                videoWallBean_1.getControlUDPSocket().stop_udp();
            if (videoWallBean_2.getControlUDPSocket() != null)
                videoWallBean_2.getControlUDPSocket().stop_udp();
            if (videoWallBean_3.getControlUDPSocket() != null)
                videoWallBean_3.getControlUDPSocket().stop_udp();
            if (videoWallBean_4.getControlUDPSocket() != null)
                videoWallBean_4.getControlUDPSocket().stop_udp();

            if (currentVideoIndex == 1) {
                videoWallBean_1.getProView().setVisibility(View.VISIBLE);
                getDeviceVideo(videoWallBean_1);
            } else if (currentVideoIndex == 2) {
                videoWallBean_2.getProView().setVisibility(View.VISIBLE);
                getDeviceVideo(videoWallBean_2);
            } else if (currentVideoIndex == 3) {
                videoWallBean_3.getProView().setVisibility(View.VISIBLE);
                getDeviceVideo(videoWallBean_3);
            } else if (currentVideoIndex == 4) {
                videoWallBean_4.getProView().setVisibility(View.VISIBLE);
                getDeviceVideo(videoWallBean_4);
            }

        } else {
            // Entering wall mode highlights the current tile; the other tiles are started by
            // getVideoRequestOther below.
            ConfigInfo.isVideoWall = true;
            videoWallSwitch_ll_v.setTag(true);
            videoWallImg_V.setImageResource(R.mipmap.video_one);
            isVideoWall = true;
            if (currentVideoIndex == 1)
                cgyView_1.setBackgroundResource(R.drawable.selector_video_wall);
            else if (currentVideoIndex == 2)
                cgyView_2.setBackgroundResource(R.drawable.selector_video_wall);
            else if (currentVideoIndex == 3)
                cgyView_3.setBackgroundResource(R.drawable.selector_video_wall);
            else if (currentVideoIndex == 4)
                cgyView_4.setBackgroundResource(R.drawable.selector_video_wall);
        }
        // The other tiles are requested before the layout switch and the resizing, so the beans
        // are bound when the tiles are shown.
        getVideoRequestOther(deviceInfoBeansAll);
        switchVideoWallWindows();
        setPreviewImageLayoutParams();
    }

    private void recordVideo() {
        // Recording needs mounted storage; otherwise SHOTFAIL shows the no-card toast.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
            handler.removeMessages(SHOTFAIL);
            handler.sendEmptyMessageDelayed(SHOTFAIL, 100);
            cancelDelayHide();
            hideControllerDelay();
            return;
        }
        // A second press stops recording: the buttons are disabled while closeMp4File runs and
        // enabled again afterwards.
        if (videoWallBean_temp.isRecordingVideo) {
            recordVideo_VB_H.setImageResource(R.drawable.selector_record_landscape_btn);
            recordVideo_VB_V.setImageResource(R.drawable.selector_record_btn);
            recordTimeWindow.dismiss();
            recordVideo_VB_V.setEnabled(false);
            recordVideo_VB_H.setEnabled(false);
            closeMp4File();
            recordVideo_VB_V.setEnabled(true);
            recordVideo_VB_H.setEnabled(true);
        } else {
            // The free space is converted by StorageUtil with a divisor of 1048576, bytes per MiB,
            // so less than 50 refuses to start recording.
            if (((int) StorageUtil.ByteConversionGB(StorageUtil.getAvailableExternalMemorySize(), 1048576)) < 50) {
                showCustomToast(R.string.video_record_memory_low, R.mipmap.error);
                Log.e(TAG, "手机存储不足50MB，不能录制视频");
                return;
            }

            if (!audioState) {
                // 类型以 z 开头的设备不自动开启声音
                if (!d_type.startsWith("z")) {
                    canSendAudio = false;
                    handler.removeMessages(TALK_START);
                    audioState = true;
                    if (controlUDPSocket != null) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                controlUDPSocket.changeAudio("running");
                            }
                        }).start();
                    }
                    voiceImg_H.setImageResource(R.drawable.selector_voice_on_btn_landscape);
                    voiceImg_V.setImageResource(R.drawable.selector_voice_on_btn);
                }
            }
            // The stop icon is shown and the current tile is flagged as recording before
            // createMp4File, and the idle handler uses the same flag to re-show the timer after a
            // rotation.
            recordVideo_VB_H.setImageResource(R.drawable.selector_record_stop_btn);
            recordVideo_VB_V.setImageResource(R.drawable.selector_record_stop_btn);
            videoWallBean_temp.isRecordingVideo = true;
            createMp4File();

            // The timer popup sits under the title: at the title height in landscape and at 1.5
            // times that height in portrait.
            View parentView = findViewById(R.id.title_root);
            int offsetY;
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                offsetY = parentView.getHeight();
            } else {
                offsetY = parentView.getHeight() / 2 + parentView.getHeight();
            }
            recordTimeWindow.showAtLocation(parentView, Gravity.TOP, 0, offsetY);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Clears the flag set when the request was made, whatever the result.
        isPermissions = false;
        // A denial where the system will no longer show the rationale leads to a dialog that opens
        // the app's settings page, with a tip chosen for storage or microphone; any other result
        // goes to EasyPermissions.
        if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            String tip = "";
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                tip = getString(R.string.screen_perssion_tip);
            } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[0])) {
                tip = getString(R.string.record_perssion_tip);
            }

            new AlertDialog.Builder(this).setMessage(tip).setPositiveButton(getString(R.string.to_authorize), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The settings intent targets this app by a package: uri built from its
                    // package name.
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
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
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    private void showRecordPopupWindow() {
        // Centres the timer horizontally over tile 1 and lifts it by the tile's height; with a
        // 1080 px screen and a 200 px timer the x offset is 440.
        View parentView = findViewById(R.id.cgyLayoutView_1);
        int offsetX = (screenWidth / 2) - (recordTimeView.getWidth() / 2);
        int offsetY = -(parentView.getHeight());
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            recordTimeWindow.showAsDropDown(parentView, offsetX, offsetY);
        } else {
            recordTimeWindow.showAsDropDown(parentView, offsetX, offsetY);
        }
    }

    private void screenToSwitch() {
        // Rotates between portrait and landscape and posts LANDSCAPE_PORTRAIT_PATTERN 500 ms
        // later, with arg1 1 for portrait and 0 for landscape, so setTipViewLayout runs after the
        // rotation.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            Log.i(TAG, "如果是横屏就设置成竖屏！");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Message message = Message.obtain();
            message.arg1 = 1;
            message.what = LANDSCAPE_PORTRAIT_PATTERN;
            handler.sendMessageDelayed(message, 500);
            // Portrait brings back the title and control bar and the white status-bar tint.
            titleView.setVisibility(View.VISIBLE);
            findViewById(R.id.controlView_LL).setVisibility(View.VISIBLE);
            fullScreenChange(true);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintResource(R.color.white);

        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

            Log.i(TAG, "如果是竖屏就设置成横屏！");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Message message = Message.obtain();
            message.arg1 = 0;
            message.what = LANDSCAPE_PORTRAIT_PATTERN;
            handler.sendMessageDelayed(message, 500);
            // Landscape hides the title and control bar and turns off the tint, leaving the popups
            // as the only controls.
            titleView.setVisibility(View.GONE);
            findViewById(R.id.controlView_LL).setVisibility(View.GONE);
            fullScreenChange(false);
            mTintManager.setStatusBarTintEnabled(false);

        } else {
            // Any other requested orientation, such as an unspecified one, is only logged.
            Log.e(TAG, "出错了！！！！！！！！！！！！！！！");
        }

    }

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
        // The drawn pattern is turned into a string and hashed with a keyed hex_hmac_sha1; a match
        // with lockPsd opens the video.
        String psd = LockPatternView.patternToString(pattern);
        String token = SHA1Util.hex_hmac_sha1("YOUR_SECRET_KEY", psd);
        if (token.equals(lockPsd)) {
            // On success this device's attempts are reset to 5 in the shared map, so the next
            // visit starts fresh.
            UserInfoBean.getInstance().getLockErrorCountMap().put(sid, 5);
            initVideoView();
            getVideoRequest();
        } else {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            // Each miss takes one attempt off and stores the new count in the map, so leaving and
            // coming back keeps the count.
            lockErrorCount--;
            tvLockTip.setTextColor(Color.RED);
            tvLockTip.setText(String.format(getResources().getString(R.string.lock_try_again_count), lockErrorCount));
            Animation shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_x);
            tvLockTip.startAnimation(shakeAnim);
            UserInfoBean.getInstance().getLockErrorCountMap().put(sid, lockErrorCount);
            // Once no attempts are left, the pattern is hidden, the password form and login button
            // appear, and the back button is hidden, which pairs with onBackPressed refusing to
            // leave.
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

    public void logOut() {
        // The stored accounts are read, rewritten with the current user moved to the front and the
        // password blanked, and then back runs with isExitLogin set.
        userInfos = getUserInfo();
        saveUserInfo();
        isExitLogin = true;
        onBackPressed();
    }

    private List<UserAccountInfoBean> getUserInfo() {
        // Accounts are read from two stores: the SpUtil entry and an older encrypted
        // SharedPreferences entry, which is decrypted and appended after it.
        String userinfos = SpUtil.getShareData(PREF_USERINFO);
        String userinfos_old = getSharedPreferences(PREF_USERINFO, MODE_PRIVATE)
                .getString(PREF_USERINFO, "").trim();
        // If decryption fails the old entry is dropped and only the SpUtil data is used.
        if (!"".equals(userinfos_old)) {
            try {
                userinfos_old = AESEncryptor.decrypt("YOUR_SECRET_KEY", userinfos_old);
            } catch (Exception e) {
                e.printStackTrace();
                userinfos_old = "";
            }
        }
        // With both stores present the result is "new,old"; with an empty SpUtil entry only the
        // old data is kept.
        if (userinfos != null && userinfos_old != null && !userinfos_old.equals("")) {
            if (!userinfos.equals(""))
                userinfos += "," + userinfos_old;
            else
                userinfos = userinfos_old;
        }
        List<UserAccountInfoBean> li = new ArrayList<UserAccountInfoBean>();
        if (userinfos != "" && userinfos != null)
            if (userinfos.contains(",")) {
                // Records look like name/password/true or name/password/false; the split only
                // breaks at commas after /true or /false, so "bob/a/b,c/true,amy/x/false" gives
                // two records and bob keeps the password "a/b,c".
                String[] users = userinfos.split("(?<=/true|/false),");
                for (String str : users) {
                    UserAccountInfoBean u = new UserAccountInfoBean();
                    String[] user = str.split("/");
                    u.name = user[0];
                    // The password runs from after the first slash to the last slash, so slashes
                    // inside it survive.
                    u.pwd = str.substring(user[0].length() + 1, str.lastIndexOf("/"));
                    u.isRemember = Boolean.parseBoolean(user[user.length - 1]);
                    // A name already seen is skipped, so the first occurrence wins and the newer
                    // store beats the old one; usernames is a field, so names stay across calls.
                    if (!usernames.contains(u.name)) {
                        usernames.add(user[0]);
                        li.add(u);
                    }
                }

            } else {
                // A single record without a comma is parsed the same way, but only if it contains
                // a slash.
                if (userinfos.contains("/")) {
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
            }

        return li;
    }

    private void saveUserInfo() {
        // checkUser puts the current user first; then every account is written as
        // name/password/true or /false, joined with commas, the format getUserInfo parses.
        checkUser();
        String userinfos = "";
        for (UserAccountInfoBean user : userInfos) {
            String uname = user.getName();
            String pwd = user.getPwd();
            // A blank password is written as "bob//false", which getUserInfo reads back as name
            // bob and an empty password.
            String userinfo = uname + "/" + pwd;
            if (user.isRemember())
                userinfo += "/true";
            else
                userinfo += "/false";
            if (userinfos == "")
                userinfos = userinfo;
            else
                userinfos += "," + userinfo;
        }
        SpUtil.putShareData(PREF_USERINFO, userinfos);
    }

    /**
     * 检查普通登录的账户是否存在，如果存在则替换
     */
    private void checkUser() {
        // Any existing entry for the current user is removed and a fresh one is placed at index 0
        // with an empty password and remember set to false, so after logout that account's
        // password is no longer remembered.
        String uname = UserInfoBean.getInstance().getUserID().trim();
        int position = -1;
        boolean bl = false;
        for (int i = 0; i < userInfos.size(); i++) {
            if (userInfos.get(i).getName().equals(uname)) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            Log.i(TAG, "移除" + position);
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

    /**
     * 设置所有控件点击状态
     */
    private void setDisableView() {
        // Each control is null-checked before it is disabled, so this can run before the views are
        // bound; unlike setAllViewEnabled it leaves the images alone.
        if (voiceSwitch_LL_V != null)
            voiceSwitch_LL_V.setEnabled(false);
        if (bitRate_LL_V != null)
        bitRate_LL_V.setEnabled(false);
        if (voiceImg_V != null)
        voiceImg_V.setEnabled(false);
        if (bitRateTv_V != null)
        bitRateTv_V.setEnabled(false);
        if (voiceSwitch_LL_H != null)
        voiceSwitch_LL_H.setEnabled(false);
        if (bitRate_LL_H != null)
        bitRate_LL_H.setEnabled(false);
        if (voiceImg_H != null)
        voiceImg_H.setEnabled(false);
        if (bitRateTv_H != null)
        bitRateTv_H.setEnabled(false);
        if (pushTalkMicImg_H != null)
        pushTalkMicImg_H.setEnabled(false);
        if (screenshotImg_H != null)
        screenshotImg_H.setEnabled(false);
        if (recordVideo_VB_H != null)
        recordVideo_VB_H.setEnabled(false);
        if (pushTalkMicImg_V != null)
        pushTalkMicImg_V.setEnabled(false);
        if (screenshotImg_V != null)
        screenshotImg_V.setEnabled(false);
        if (recordVideo_VB_V != null)
        recordVideo_VB_V.setEnabled(false);
    }

    /**
     * Posted 15 seconds after loading on link type 4 to show a stability hint.
     */
    private static final int INTERNET_NOT_STABLE = 15;
    private View backBtn_H;
    private TextView title_center_txt, time_v_rt_txt;
    private ImageView title_left_img, title_right_img;
    private TextView txtSid;

    private View btnBack;
    private View titleView;

    /**
     * Created on the UI thread with no Looper argument, so every case runs on the main thread even
     * when the message was sent from a worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message closes the progress dialog, including the result of clearLock.
            CustomProgress.closeprogress();
            switch (msg.what) {
                case NETWORK_ERROR:
                    Toast.makeText(mContext, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
                    break;
                // The delayed start of talking: the icons turn to the talk state, canSendAudio
                // goes true, and any thread waiting on lock_ob is woken to start sending.
                case TALK_START:
                    pushTalkMicImg_V.setImageResource(R.mipmap.vp_portrait_talk_selected);
                    pushTalkMicImg_H.setImageResource(R.mipmap.vp_landscape_talk_selected);
                    voiceImg_H.setImageResource(R.drawable.selector_voice_off_btn);
                    voiceImg_V.setImageResource(R.drawable.selector_voice_off_btn);
                    showCustomToast(R.string.media_live_can_speak, R.mipmap.talk, true);
                    canSendAudio = true;
                    synchronized (lock_ob) {
                        lock_ob.notify();
                    }
                    break;
                case Device_Not_Available:
                    isOffLine = true;
                    break;
                // Ends the five-second bitrate lock: the label for arg1 is restored and both
                // labels are re-enabled.
                case VIDEOBITRATE_OK:
                    isBitRateEnable = true;
                    int bit = msg.arg1;
                    if (bit == 1) {
                        bitRateTv_H.setText(R.string.hd);
                        bitRateTv_V.setText(R.string.hd);
                    } else if (bit == 2) {
                        bitRateTv_H.setText(R.string.sd);
                        bitRateTv_V.setText(R.string.sd);
                    } else if (bit == 3) {
                        bitRateTv_H.setText(R.string.smooth);
                        bitRateTv_V.setText(R.string.smooth);
                    }
                    bitRateTv_H.setEnabled(true);
                    bitRateTv_V.setEnabled(true);
                    break;
                case HIDE_CONTROLER:
                    hideController();
                    break;
                // The shot was saved: the buttons come back, and an EventCenter(0) event is posted
                // on the default EventBus.
                case SHOTSUCC:
                    screenshotImg_H.setEnabled(true);
                    screenshotImg_V.setEnabled(true);
                    showCustomToast(R.string.media_live_screenshot_succeed, R.mipmap.success);
                    EventBus.getDefault().post(new EventCenter(0));
                    break;
                // Brings the controls back after the screenshot hid them.
                case HIDE_SHOT:
                    showControllerPopWindow();
                    break;
                // The lock was cleared on the server: attempts reset to 5, then either the video
                // opens or, if no password tries are left, the user is logged out.
                case CLEAR_LOCK_OK:
                    lockErrorCount = 5;
                    UserInfoBean.getInstance().getLockErrorCountMap().put(sid, lockErrorCount);
                    if (loginErrorCount>0) {
                        initVideoView();
                        getVideoRequest();
                        showCustomToast(R.string.lock_cleared, R.mipmap.info);
                    } else {
                        logOut();
                    }
                    // The device's entry in the global list, at the originally tapped position, is
                    // marked unlocked.
                    UserInfoBean.getInstance().getDeviceInfoBeanList().get(position).setLock("-1");
                    break;
                case CLEAR_LOCK_ERROR:
                    Toast.makeText(mContext, R.string.lock_clear_failed, Toast.LENGTH_SHORT).show();
                    break;
                case INTERNET_NOT_STABLE:
                    showCustomToast(R.string.media_live_internet_not_stable, R.mipmap.info);
                    break;
                // Cancels the repeating direction timer and its task and clears both, so the next
                // rocker drag creates a new timer.
                case STOP_TURNING:
                    if (directionTimer != null) {
                        directionTimer.cancel();
                        directionTimer = null;
                    }
                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                        mTimerTask = null;
                    }
                    break;
                case SHOTFAIL:
                    showCustomToast(R.string.media_live_no_sd_card, R.mipmap.error);
                    break;
                // Leaves talk mode and turns listening back on, like the voice button's on branch.
                case CANCEL_SPEAK:
                    isOnLongClick = false;
                    canSendAudio = false;
                    handler.removeMessages(TALK_START);
                    showCustomToast(R.string.media_live_open_voice,R.mipmap.listen);
                    audioState = true;
                    if (controlUDPSocket != null) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                controlUDPSocket.changeAudio("running");
                            }
                        }).start();
                    }
                    cancelDelayHide();
                    hideControllerDelay();
                    break;
                case UPDATE_VOLICE:
                    voice_rcd_hint_alert.setVisibility(View.GONE);
                    break;
                // arg1 comes from screenToSwitch: 1 after going to portrait, 0 after going to
                // landscape.
                case LANDSCAPE_PORTRAIT_PATTERN:
                    setTipViewLayout(msg.arg1);
                    break;
                case RESET_VIEW:
                    // obj must hold the device name; toString is called on it directly.
                    String devName = msg.obj.toString();
                    resetView(devName);
                    break;
                case SWITCHOVER_FINISH:
                    // Clears the manual timeout and allows the next switch.
                    isSwitchover = true;
                    isManualTimeOut = false;
                    break;
                default:
                    break;
            }
        }

    };
    private UserInfoBean userInfoBean;

    private ArrayList<String> usernames = new ArrayList<String>();

    private List<UserAccountInfoBean> userInfos = new ArrayList<UserAccountInfoBean>();

    /**
     * Asks the server to clear this device's lock. Runs on a worker thread and reports only
     * through handler codes, so no view is touched here.
     */
    Runnable clearDevLockSendable = new Runnable() {

        @Override
        public void run() {
            String sid = UserInfoBean.getInstance().getDevSid();
            String uid = UserInfoBean.getInstance().getUserID();
            String mac = UserInfoBean.getInstance().getMacAddress();
            // The request is signed with a keyed hex_hmac_sha1 over sid followed by uid, sent with
            // the mac address; an extra test=android field is added when the configured info name
            // matches one fixed value.
            String token = SHA1Util.hex_hmac_sha1("YOUR_SECRET_KEY", sid + uid);
            Map<String, String> map = new HashMap<String, String>();
            if (ConfigInfo.getInfoName(context).equals("solrinor_Network")) {
                map.put("test", "android");
            }
            map.put("sid", sid);
            map.put("uid", uid);
            map.put("mac", mac);
            map.put("token", token);

            SolrinorJsonBean solrinorBean = HttpRequest.httpYWRequest(context, "clearLock.do", map);
            // A null response means the request itself failed, which gets the network-error toast;
            // a non-OK status gets the clear-failed toast.
            if (solrinorBean == null) {
                handler.sendEmptyMessage(NETWORK_ERROR);
            } else if (solrinorBean.getStatus().trim().equalsIgnoreCase("OK")) {
                handler.sendEmptyMessage(CLEAR_LOCK_OK);
            } else {
                handler.sendEmptyMessage(CLEAR_LOCK_ERROR);
            }
        }
    };

    private void resetView(String devName) {
        // Tears down the current playback and its statistics before reconnecting tile 1 under a
        // new device name.
        exitApp();
        stopGetDeviceVideoThread();
        kbpsStatistics.clear();
        if (txtTime != null){
            txtTime.setVisibility(View.GONE);
        }
        try {
            MyTool.context = context;
            int W = MyTool.getWidth(); // 图片宽度
            @SuppressWarnings("unused")
			int H = MyTool.getHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(W, W * 9 / 16);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            if (previewImg != null)
                previewImg.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        title_center_txt.setText(devName);
        txtSid.setText(devName);
        // The saved snapshot for sid is shown, or the default video icon when there is none.
        String path = ConfigInfo.IMGPATH + sid + ".jpg";
        Bitmap mBitmap = null;
        try {
            mBitmap = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mBitmap != null) {
            previewImg.setImageBitmap(mBitmap);
        } else {
            previewImg.setImageResource(R.mipmap.video_icon);
        }
        // progress restarts at 0 before MEDIA_CONNECT_YW is queued with videoWallBean_1, so the
        // connection starts over for tile 1.
        progress = 0;
        getHandler().sendMessage(getHandler().obtainMessage(R.id.MEDIA_CONNECT_YW, videoWallBean_1));
    }

}
