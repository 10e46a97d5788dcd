/*
 * Binds a device in one of three ways picked from the "type" extra: a sound wave from OutAudio
 * built from the Wi-Fi name, password and provingNumber; a smart-link UDP broadcast with the Wi-Fi
 * details and smartCode; or, for "eth" types, a LAN search through EthernetBindLib and a UDP
 * message to the chosen device. The server is then asked about the matching code, again 3 s after
 * each WAIT, until OK or REPEAT opens the success screen or BINDED shows the owner dialog. One
 * main-thread Handler drives the timing: animations, icon cycles, MyTimerTask ticks and repeated
 * checks. getBundleExtras must run before initViewsAndEvents.
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.content.Intent;
import android.goscam.smartconn.SmartConfig;
import android.goscam.smartconn.SmartConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.activity.WebViewActivity;
import com.solrinor.adapter.EthDeviceAdapter;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.common.manager.ThreadManager;
import com.solrinor.constants.HttpConstants;
import com.solrinor.ethBind.DevInfoBean;
import com.solrinor.ethBind.EthernetBindLib;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.smartLink.MySmartLinkUDPSend;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.FontSize;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.TLog;
import com.solrinor.voice.AudioRegCommon;
import com.solrinor.voice.OutAudio;
import com.solrinor.volley.RequestListener;
import com.solrinor.volley.RequestManager;
import com.solrinor.widgets.AnimationFrameLayout;
import com.solrinor.widgets.CustomDialog;
import com.solrinor.widgets.RadarViewGroup;
import com.solrinor.widgets.RoundProgressBar;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements RequestListener so every status check answers into requestSuccess or requestFail, and
 * the SmartConnection callback so match and timeout reports arrive here.
 */
public class BindDeviceNewActivity extends BaseActivity implements SmartConnection.SmartConnectionCallback, RequestListener{
    /**
     * Also tags every HTTP request, which lets onDestroy drop the pending ones with
     * cancelAll(TAG).
     */
    private String TAG=BindDeviceNewActivity.class.getSimpleName();
    private ImageView deviceImg;
    private ImageView phoneImg;
    private Animation translationAnim01;
    private Animation translationAnim02;
    private Animation fadeInAnim;
    private View frameView;
    private TextView bindTipTxt;
    private TextView aginTxt, queryTxt;
    private TextView switchQrTxt;
    private TextView switchVoiceTxt;
    private View switchQrLL;
    private View switchVoiceLL;
    private ImageView qrImgImageView;
    private ImageView imagV_play;
    private AnimationFrameLayout afl;
    private TextView playSwStatusTxt;
    private ProgressBar smartlink_progress;
    private RoundProgressBar mRoundProgressBar;
    /**
     * Account id from the application, sent with every status check.
     */
    private String uid;
    private String netName;
    private String netPassWord;
    /**
     * Six random characters from getCharAndNumr. They go into the smart-link payload and the
     * ethernet UDP message, and they are the code of the smart-link, gateway and ethernet status
     * checks.
     */
    private String smartCode;
    /**
     * Random number from 0 to 32766. It is handed to OutAudio and is also the code of the voice
     * status check, so the sound and the check carry the same value.
     */
    private int provingNumber;
    private UserInfoBean infoBean = UserInfoBean.getInstance();
    private MediaPlayer mediaPlayer01;
    private String type;
    /**
     * True only while the first MyTimerTask round after play runs. PLAYVOICE_PROGRESS_STOP uses it
     * to tell the first round from the second.
     */
    private boolean isPlay = false;
    private Thread playVoiceThread = null;
    private Timer timer;
    private TimerTask vociePlayTask;
    /**
     * Tick counter shared with MyTimerTask. Values 1 to 101 drive the bar and 102 ends a round. 0
     * means idle and is required before play is accepted.
     */
    private int progress = 0;
    /**
     * Milliseconds between ticks, set from msg.arg2 / 100 so that the ticks of a round span about
     * the reported duration.
     */
    private int delayed = 0;
    private String nickName;
    /**
     * 0 for voice, 2 for smart link. It goes to BindSucceedActivity as the bindMode string, and
     * onPause resets the voice UI only when it is 0.
     */
    private int bindModeType = 0;
    /**
     * Set once the user presses play. voicePlayEnd then shows the send-again texts instead of the
     * first prompt.
     */
    private boolean isPlayVoice = false;
    private OutAudio outAudio;
    private Thread bindQRThread = null;
    /**
     * When true, pressing play also starts the smart-link broadcast, and leaving voice mode stops
     * it.
     */
    private boolean isVoiceAndSmart = true;
    /**
     * Keeps broadcastSmartLink from starting a second broadcast from the play button or from
     * initView while one is running.
     */
    private boolean isSmartStart = false;
    private String timeZoneId = "";
    /**
     * Raised before each LAN search and sent as that search's label: "1", "2" and so on.
     */
    private int eth_count = 0;

    private MySmartLinkUDPSend mySmartLink;
    private ImageView smartlink_device_img;
    private ImageView smartlink_wifi_img;
    /**
     * Ticks of the current smart-link attempt. At 100 the attempt is stopped and the failure view
     * is shown.
     */
    private int smartlink_count = 0;
    private TextView smartlink_fail_tv;
    private Button smartlink_retry_btn;
    private View img_ll;
    /**
     * Set by stopSmartLink whenever it stops SmartConnection. From then on handleUiMessage does
     * nothing.
     */
    private boolean mManualStop = false;

    @Bind(R.id.ll_eth)
    View ll_eth;
    @Bind(R.id.ll_wifi)
    View ll_wifi;
    @Bind(R.id.radar)
    RadarViewGroup radar;
    @Bind(R.id.list_eth)
    ListView list_eth;

    private EthDeviceAdapter ethDeviceAdapter;
    private List<DevInfoBean> dataInfoList;
    private EthernetBindLib ethernetBindLib;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // type is required. initViewsAndEvents and many later branches call type.contains, so a
        // missing "type" extra fails with a NullPointerException.
        uid = BaseApplication.getInstance().getUid();
        type = extras.getString("type");
        netName = extras.getString("name");
        netPassWord = extras.getString("pass");
        // Both codes are made once per screen, so retries and mode switches keep the values that
        // the status checks send.
        smartCode = getCharAndNumr(6);
        provingNumber = getRandom(0, 32767);
        nickName = this.getString(R.string.camere_default_name);
        timeZoneId = extras.getString("timeZone");
        // An absent or empty timeZone extra falls back to the phone's default zone id.
        if (timeZoneId == null || timeZoneId.equals("")) {
            timeZoneId = TimeZone.getDefault().getID();
        }
    }

    /**
     * With min 0 and max 32767, nextInt(32767) gives 0 to 32766. The modulo by 32768 leaves that
     * value unchanged, so the result is 0 to 32766.
     */
    private int getRandom(int min, int max) {
        Random random = new SecureRandom();
        return random.nextInt(max) % (max - min + 1) + min;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_bind_device_new;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        // Registered so that BaseAppManager.exit closes this screen as well. exit is called on
        // success and from the owner dialog.
        BaseAppManager.getInstance().addActivity(this);
        // The dialog is built before any status answer can ask for it.
        initBindedDialog();
        if (type.contains("eth")){
            ll_eth.setVisibility(View.VISIBLE);
            ll_wifi.setVisibility(View.GONE);
        } else {
            ll_eth.setVisibility(View.GONE);
            ll_wifi.setVisibility(View.VISIBLE);
        }
        initView();
    }

    private void initEthViewAndEvents() {
        // start runs on a new thread and the first search on the ThreadManager pool, with nothing
        // here making one wait for the other.
        ethernetBindLib = new EthernetBindLib();
        ethDeviceAdapter = new EthDeviceAdapter(mContext);
        list_eth.setAdapter(ethDeviceAdapter);

        startEthBind();

        getDeviceInfo();

        list_eth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Relies on row i of the list matching dataInfoList index i. The adapter was
                // filled once from that same list.
                DevInfoBean devInfoBean = dataInfoList.get(i);
                // A status check goes out before the UDP message. Because type holds "eth", it
                // uses the ethernet URL, and each WAIT answer repeats it 3 s later.
                smartLinkOrEthBindStatus();
                list_eth.setVisibility(View.GONE);
                radar.setVisibility(View.VISIBLE);
                setTitleString(getString(R.string.eth_device_connect));
                // Sends the same smartCode that smartLinkOrEthBindStatus puts in its code field.
                ethernetBindLib.sendUdpData(devInfoBean.getIp(), smartCode, devInfoBean.getSid());
            }
        });
    }

    /**
     * Each search clears the old results, broadcasts under a new label and reads what was found.
     * With no devices, the UI thread calls getDeviceInfo again, which queues another search. So
     * searching repeats until a search returns at least one device, with no delay added here
     * between rounds.
     */
    private void getDeviceInfo() {
        ThreadManager.getThreadProxyPool().execute(new Runnable() {
            @Override
            public void run() {
                ethernetBindLib.clearDevicesMap();
                ethernetBindLib.sendBrocastData("" + (++eth_count));
                dataInfoList = ethernetBindLib.getDevices();
                if (dataInfoList != null && dataInfoList.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setTitleString(R.string.eth_device_list);
                            // This runs at most once per screen, because no further search is
                            // queued after a non-empty result.
                            ethDeviceAdapter.addListBottom(dataInfoList);
                            list_eth.setVisibility(View.VISIBLE);
                            radar.setVisibility(View.GONE);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getDeviceInfo();
                        }
                    });
                }

            }
        });
    }

    /**
     * start and stop each run on a new thread so the main thread does not wait on the library.
     * Both do nothing before initEthViewAndEvents has created it.
     */
    private void startEthBind() {
        if (ethernetBindLib != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ethernetBindLib.start();
                }
            }).start();
        }
    }

    private void stopEthBind() {
        if (ethernetBindLib != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ethernetBindLib.stop();
                }
            }).start();
        }
    }

    @Override
    protected boolean needsBindEventBus() {
        return false;
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {

    }

    private void initView() {
        // Types containing z or g get step 2 with the Wi-Fi title. Other types get step 3 with the
        // send-voice title unless the alinco comparison holds.
        if (type.contains("z") || type.contains("g")) {
            setTitleString(getString(R.string.setp_2) + " " + getString(R.string.add_device_wifi));
        } else {
            if ("bubble".equals("alinco")) {
                setTitleString(getString(R.string.setp_2) + " " + getString(R.string.close_to_the_camera));
            } else {
                setTitleString(getString(R.string.setp_3) + " " + getString(R.string.send_voice));
            }
        }
        deviceImg = (ImageView) this.findViewById(R.id.deviceImg);
        phoneImg = (ImageView) this.findViewById(R.id.phoneImg);
        frameView = this.findViewById(R.id.frame);
        bindTipTxt = (TextView) this.findViewById(R.id.bindTipTxt);
        aginTxt = (TextView) this.findViewById(R.id.chongshiTxt);
        queryTxt = (TextView) this.findViewById(R.id.queryTxt);
        switchQrTxt = (TextView) this.findViewById(R.id.switchQrTxt);
        switchVoiceTxt = (TextView) this.findViewById(R.id.switchVoiceTxt);
        switchQrLL = this.findViewById(R.id.switchQrLL);
        switchVoiceLL = this.findViewById(R.id.switchVoiceLL);

        smartlink_device_img = (ImageView) this.findViewById(R.id.smartlink_device_img);
        smartlink_wifi_img = (ImageView) this.findViewById(R.id.smartlink_wifi_img);
        smartlink_progress = (ProgressBar) this.findViewById(R.id.progress);
        smartlink_fail_tv = (TextView) this.findViewById(R.id.smartlink_fail_tv);
        smartlink_retry_btn = (Button) this.findViewById(R.id.smartlink_retry_btn);
        img_ll = this.findViewById(R.id.img_ll);

        qrImgImageView = (ImageView) this.findViewById(R.id.bindDevice_qr_image);
        // Underlined through HTML. A tap opens the help page in onClick.
        Spanned spanContent = Html.fromHtml("<u>" + this.getString(R.string.bind_device_query) + "</u>");
        queryTxt.setText(spanContent);

        bindTipTxt.setTextSize(FontSize.getFontSize(mContext, 20));
        aginTxt.setTextSize(FontSize.getFontSize(mContext, 16));
        switchVoiceTxt.setTextSize(FontSize.getFontSize(mContext, 15));
        switchQrTxt.setTextSize(FontSize.getFontSize(mContext, 15));
        queryTxt.setTextSize(FontSize.getFontSize(mContext, 15));

        imagV_play = (ImageView) this.findViewById(R.id.imagV_play);
        playSwStatusTxt = (TextView) this.findViewById(R.id.play_status_txt);
        mRoundProgressBar = (RoundProgressBar) this.findViewById(R.id.roundProgressBar);
        mRoundProgressBar.setProgress(0);
        playSwStatusTxt.setTextSize(FontSize.getFontSize(mContext, 18));
        afl = (AnimationFrameLayout) this.findViewById(R.id.search_animation_wf_main);

        // All five views route their clicks to onClick in this activity.
        smartlink_retry_btn.setOnClickListener(this);
        switchVoiceLL.setOnClickListener(this);
        switchQrLL.setOnClickListener(this);
        queryTxt.setOnClickListener(this);
        imagV_play.setOnClickListener(this);

        // setFillAfter keeps each image at its end position after the slide. BIND_SHOW_BUTTON
        // clears that state before hiding them.
        translationAnim01 = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_in);
        translationAnim01.setFillAfter(true);
        translationAnim02 = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
        translationAnim02.setFillAfter(true);
        fadeInAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);

        // Mode choice: eth types enter the LAN flow, g1 starts smart link with bindModeType 2, and
        // every other type starts in voice mode.
        if (type.contains("eth")) {
            setTitleString(getString(R.string.eth_device_search));
            initEthViewAndEvents();
        } else {
            if ("bubble".equals("linkjapan")) {
                isVoiceAndSmart = false;
                frameView.setVisibility(View.VISIBLE);
                bindModeType = 2;
                initSmartLinkView();
            } else if ("bubble".equals("cappsure")) {
                isVoiceAndSmart = true;
                if (type.equals("g1")) {
                    frameView.setVisibility(View.VISIBLE);
                    bindModeType = 2;
                    initSmartLinkView();
                } else {
                    initVoiceView();
                }
            } else {
                isVoiceAndSmart = true;
                if (type.equals("g1")) {
                    frameView.setVisibility(View.VISIBLE);
                    bindModeType = 2;
                    initSmartLinkView();
                } else {
                    initVoiceView();
                }
            }
            // The checks run in order and the first match wins, so a type containing several keys
            // gets the earliest image. j1 and j2 reuse the q1 and q2 images, and g1 gets the
            // gateway image.
            if (type.contains("i1")) {
                smartlink_device_img.setImageResource(R.mipmap.c_i1_off);
            } else if (type.contains("i2")) {
                smartlink_device_img.setImageResource(R.mipmap.c_i2_off);
            } else if (type.contains("q1")) {
                smartlink_device_img.setImageResource(R.mipmap.c_q1_off);
            } else if (type.contains("q2")) {
                smartlink_device_img.setImageResource(R.mipmap.c_q2_off);
            } else if (type.contains("j1")) {
                smartlink_device_img.setImageResource(R.mipmap.c_q1_off);
            } else if (type.contains("j2")) {
                smartlink_device_img.setImageResource(R.mipmap.c_q2_off);
            } else if (type.contains("z1")) {
                smartlink_device_img.setImageResource(R.mipmap.c_z1_off);
            } else if (type.contains("g1")) {
                smartlink_device_img.setImageResource(R.mipmap.terminal_wg_blue);
            } else if (type.contains("y1")) {
                smartlink_device_img.setImageResource(R.mipmap.c_y1_off);
            }

            // For z1 and g1 the switch offers smart link instead of the voice label.
            if (type.contains("z1") || type.contains("g1")) {
                switchVoiceTxt.setText(R.string.bind_device_switch_smarklink);
            }
        }

        if ("bubble".equals("alinco")) {
            deviceImg.setImageResource(R.mipmap.c_c1);
        } else {
            deviceImg.setImageResource(R.mipmap.bind_device);
        }

        // Under the jawa comparison the broadcast starts here with bindType 1, so no -5 progress
        // ticks run. Otherwise onClick starts it when play is pressed.
        if ("bubble".equals("jawa") && isVoiceAndSmart && !isSmartStart) {
            broadcastSmartLink(1);
            switchQrLL.setVisibility(View.GONE);
        }
    }

    private void initVoiceView() {
        // A tip clip still playing from an earlier view is stopped before this view sets up its
        // own.
        if (mediaPlayer01 != null && mediaPlayer01.isPlaying()) {
            mediaPlayer01.stop();
        }
        isPlayVoice = false;
        bindTipTxt.setText(R.string.bind_voice_near);
        qrImgImageView.setVisibility(View.GONE);
        aginTxt.setVisibility(View.INVISIBLE);
        queryTxt.setVisibility(View.INVISIBLE);
        frameView.setVisibility(View.INVISIBLE);
        switchVoiceLL.setVisibility(View.INVISIBLE);
        switchQrLL.setVisibility(View.GONE);
        mRoundProgressBar.setVisibility(View.VISIBLE);
        imagV_play.setVisibility(View.VISIBLE);
        playSwStatusTxt.setVisibility(View.VISIBLE);
        img_ll.setVisibility(View.GONE);
        smartlink_progress.setVisibility(View.GONE);

        // solrinor_Network skips the tip audio and the device/phone animation and shows the send
        // button after 60 ms. Otherwise the chain is 800 ms, +1000 ms, +6000 ms, so the button
        // appears about 7.8 s in.
        if (ConfigInfo.getInfoName(mContext).equals("solrinor_Network")) {
            handler.sendEmptyMessageDelayed(R.id.BIND_SHOW_BUTTON, 60);
        } else {
            // The old player is released before a new one is created, so only one MediaPlayer is
            // held at a time.
            if (ConfigInfo.isPlayTipVoice) {
                if (mediaPlayer01 != null) {
                    mediaPlayer01.release();
                }
                mediaPlayer01 = MediaPlayer.create(mContext, R.raw.audio_close_to_camera);
                mediaPlayer01.start();
            }
            handler.sendEmptyMessageDelayed(R.id.BIND_START_ANIMATION_01, 800);
        }

        // AudioRegCommon fields are static, so these values stay in force for the process until
        // this method runs again. Types containing y or c1 get the 5125 to 5250 band with 50 and
        // 125 timings, and all others get 6400 to 6600 with 100 and 200. For example, "y1" sets
        // FLY_Y_BITS to 32767 and "c1" sets it to 5000.
        if (type.contains("y") || type.contains("c1")) {
            AudioRegCommon.SAMPLE_FREQ = 22050;
            AudioRegCommon.FREQ_BEGIN = 5125;
            AudioRegCommon.FREQ_END = 5250;
            AudioRegCommon.FREQ_GAP = 5000;
            AudioRegCommon.mDuration = 50;
            AudioRegCommon.space = 125;
            if (type.contains("c1")) {
                AudioRegCommon.FLY_Y_BITS = 5000;
            } else {
                AudioRegCommon.FLY_Y_BITS = 32767;
            }
        } else {
            AudioRegCommon.SAMPLE_FREQ = 22050;
            AudioRegCommon.FREQ_BEGIN = 6400;
            AudioRegCommon.FREQ_END = 6600;
            AudioRegCommon.FREQ_GAP = 7000;
            AudioRegCommon.mDuration = 100;
            AudioRegCommon.space = 200;
            AudioRegCommon.FLY_Y_BITS = 32767;
        }
    }

    private void initSmartLinkView() {
        // Resets the attempt so that a retry starts from zero, with the fail text and the retry
        // button hidden.
        isSmartStart = false;
        smartlink_progress.setProgress(0);

        switchVoiceLL.setVisibility(View.INVISIBLE);
        mRoundProgressBar.setVisibility(View.INVISIBLE);
        imagV_play.setVisibility(View.INVISIBLE);

        smartlink_fail_tv.setVisibility(View.GONE);
        smartlink_retry_btn.setVisibility(View.GONE);

        queryTxt.setVisibility(View.GONE);
        playSwStatusTxt.setVisibility(View.GONE);

        // For gateway and z types the switch back to voice is made invisible but keeps its space.
        if(type.contains("g1") ||type.startsWith("z")) {
            switchQrLL.setVisibility(View.INVISIBLE);
        } else {
            switchQrLL.setVisibility(View.VISIBLE);
        }

        img_ll.setVisibility(View.VISIBLE);
        smartlink_progress.setVisibility(View.VISIBLE);

        aginTxt.setVisibility(View.GONE);

        // switchQrLL is reused as the way back to voice. onClick sends it to initVoiceView.
        switchQrTxt.setText(R.string.bind_device_switch_vocie);

        if (type.contains("g1")) {
            bindTipTxt.setText(Html.fromHtml(this.getString(R.string.gateway_connect_wifi)));
        } else {
            bindTipTxt.setText(Html.fromHtml(this.getString(R.string.bind_device_connect_wifi)));
        }

        // Message 2 starts the Wi-Fi icon cycle 2, 3, 4, 1, 2 and so on, one step every 500 ms.
        handler.sendEmptyMessageDelayed(2, 100);

        // bindType 0 also starts the -5 progress ticks, which end the attempt when they run out.
        broadcastSmartLink(0);
    }

    private void broadcastSmartLink(int bindType) {
        isSmartStart = true;
        smartlink_count = 0;
        // getSmartLinkPayload embeds smartCode, which the smart-link status check later sends.
        mySmartLink = new MySmartLinkUDPSend(this.getSmartLinkPayload());
        mySmartLink.startSmartLink();
        // The first status check comes after 3 s. Further checks follow only WAIT answers.
        handler.sendEmptyMessageDelayed(R.id.BINDSMARTLINK_WAIT, 3 * 1000);
        // Only bindType 0 runs the progress ticks. With 1, used alongside voice, nothing here ends
        // the broadcast after a set time.
        if (bindType == 0) {
            handler.sendEmptyMessageDelayed(-5, 1000);
        }
    }

    private void stopSmartLink() {
        // Removes the icon cycle (1 to 4) and the progress tick (-5) so that none of them fires
        // after the stop. Queued BINDSMARTLINK_WAIT checks are left; stopSmartLinkCheck removes
        // those.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
        handler.removeMessages(-5);

        isSmartStart = false;

        handler.removeMessages(-5);

        // SmartConnection is stopped only under the linkjapan comparison or for types containing
        // y, i, q or c. mManualStop then silences handleUiMessage.
        if ("bubble".equals("linkjapan")) {
            SmartConnection.api.stop();
            mManualStop = true;
        } else if (type.contains("y") || type.contains("i") || type.contains("q") || type.contains("c")) {
            SmartConnection.api.stop();
            mManualStop = true;
        }

        // mySmartLink stays null until the first broadcast.
        if (mySmartLink != null) {
            mySmartLink.stopSmartLink();
        }
    }

    /**
     * Reuses the config held by the SmartConnection api, or a new one, and fills in the code,
     * Wi-Fi and user fields. It then builds the config and starts matching for uid with
     * SMART_CONFIG_TIMEOUT. Results come back through callback.
     */
    private void startSmartConfiguration(String uid, String code, String ssid, String password, String user, SmartConnection.SmartConnectionCallback callback) {
        SmartConfig config = SmartConnection.api.getConfig();
        if (config == null) {
            config = new SmartConfig();
        }
        config.code = code;
        config.ssid = ssid;
        config.ssid = ssid;
        config.pwd = password;
        config.usr = user;
        config.build();

        SmartConnection.api.config(config);
        SmartConnection.api.start(this, uid, SMART_CONFIG_TIMEOUT, callback);
    }

    /**
     * 24 * 3600 = 86400, passed as the timeout argument of SmartConnection.api.start.
     */
    private final static int SMART_CONFIG_TIMEOUT = 24 * 3600;

    /**
     * handleUiMessage labels a uid equal to this one as matched rather than found.
     */
    private String mP2PUid;
    /**
     * Uids reported through onSmartConnnectionMatched, each kept once. Reads and writes
     * synchronize on the list itself.
     */
    private LinkedList<String> mLocalUids;

    @Override
    public void onSmartConnnectionMatched(final String p2pUid, boolean matched, final long costInMillSec) {
        synchronized (mLocalUids) {
            if (!mLocalUids.contains(p2pUid)) {
                mLocalUids.add(p2pUid);
            }
            mUiHandler.sendEmptyMessage(0);
        }
        if (matched) {
            SmartConnection.api.stop();
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Toast.makeText(getBaseContext(),
                            String.format("\ufffd\ufffd\ufffd\ufffdWiFi\ufffd\u0279\ufffd(%s): %d", p2pUid, costInMillSec), Toast.LENGTH_SHORT).show();
                }
            }.sendEmptyMessage(0);
        }
    }

    @Override
    public void onSmartConnnectionTimeout(String p2pUid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getBaseContext(), "\ufffd\ufffd\ufffd\ufffdWiFi\ufffd\ufffd\u02b1, \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds the activity through a WeakReference so that queued messages do not keep a closed
     * activity alive. Messages are dropped once the activity is gone or finishing.
     */
    private static class UiHandler extends Handler {
        private WeakReference<BindDeviceNewActivity> mWeakAct;

        UiHandler(BindDeviceNewActivity act) {
            super(Looper.getMainLooper());
            mWeakAct = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakAct != null) {
                BindDeviceNewActivity act = mWeakAct.get();
                if (act != null && !act.isFinishing()) {
                    act.handleUiMessage(msg);
                }
            }
        }
    }

    private UiHandler mUiHandler;

    /**
     * While mManualStop is false, builds one line per known uid: the uid, "matched" or "found",
     * and the current time in RFC 2445 form.
     */
    void handleUiMessage(Message msg) {
        if (!mManualStop) {
            synchronized (mLocalUids) {
                StringBuilder sb = new StringBuilder();
                for (String uid : mLocalUids) {
                    Time t = new Time();
                    t.setToNow();

                    if (uid.equals(mP2PUid)) {
                        sb.append(uid).append(": matched @").append(t.format2445()).append("\n");
                        continue;
                    }

                    sb.append(uid).append(": found @").append(t.format2445()).append("\n");
                }
            }
        }
    }

    /**
     * Stops the icon cycle and shows the failure image, text and retry button. The -5 tick has
     * already been removed, because the -5 handler calls stopSmartLink first.
     */
    private void showSmartLinkFailedView() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);

        smartlink_wifi_img.setImageResource(R.mipmap.failure_wifi_blank);
        smartlink_progress.setVisibility(View.GONE);
        smartlink_fail_tv.setVisibility(View.VISIBLE);
        smartlink_retry_btn.setVisibility(View.VISIBLE);
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it runs there. what values mix generated R.id constants with the small literals 1 to 4 and
     * -1 to -5. Android resource ids are large positive numbers, so the two sets do not collide.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case R.id.BIND_START_ANIMATION_01:
                    deviceImg.setVisibility(View.VISIBLE);
                    deviceImg.startAnimation(translationAnim01);
                    handler.sendEmptyMessageDelayed(R.id.BIND_START_ANIMATION_02, 1000);
                    break;
                case R.id.BIND_START_ANIMATION_02:
                    phoneImg.setVisibility(View.VISIBLE);
                    phoneImg.startAnimation(translationAnim02);
                    handler.sendEmptyMessageDelayed(R.id.BIND_SHOW_BUTTON, 6000);
                    break;
                case R.id.BIND_SHOW_BUTTON:
                    // The second clip plays under the same conditions as the tip clip in
                    // initVoiceView, and the previous player is released first.
                    if (!ConfigInfo.getInfoName(mContext).equals("solrinor_Network") && ConfigInfo.isPlayTipVoice) {
                        if (mediaPlayer01 != null) {
                            mediaPlayer01.release();
                        }
                        mediaPlayer01 = MediaPlayer.create(mContext, R.raw.audio_send_sound_wave);
                        mediaPlayer01.start();
                    }
                    if ("bubble".equals("alinco")) {
                        setTitleString(BindDeviceNewActivity.this.getString(R.string.setp_3) + " " + getString(R.string.send_voice));
                    }
                    // clearAnimation drops the fill-after end state before the images are hidden.
                    phoneImg.clearAnimation();
                    deviceImg.clearAnimation();
                    phoneImg.setVisibility(View.GONE);
                    deviceImg.setVisibility(View.GONE);
                    bindTipTxt.setText(Html.fromHtml(BindDeviceNewActivity.this.getString(R.string.bind_device_send_voice_connect_wifi)));
                    bindTipTxt.startAnimation(fadeInAnim);
                    frameView.setVisibility(View.VISIBLE);
                    // Its own fade-in: one Animation shared with bindTipTxt stayed on the frame after it
                    // ended, and a draw outside the frame loop (a picture, drawing time 0) drew it at alpha 0.
                    frameView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
                    if ("bubble".equals("linkjapan")) {
                        switchVoiceLL.setVisibility(View.VISIBLE);
                    } else {
                        // Only g1 gets the switch to smart link at this point.
                        if (type.contains("g1")) {
                            switchVoiceLL.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case R.id.PLAYVOICE_PROGRESS_START: {
                    // arg1 is the count from 1 to 101 posted by MyTimerTask.
                    mRoundProgressBar.setProgress(msg.arg1);
                    break;
                }
                // Ends a MyTimerTask round. After the first round (isPlay true), a second 102-tick
                // round starts with the connecting text at 600 ms per tick, about 61 s, or at the
                // voice pace under the jawa comparison. After the second round, voicePlayEnd makes
                // play available again.
                case R.id.PLAYVOICE_PROGRESS_STOP: {
                    if ("bubble".equals("jawa") && isPlay) {
                        isPlay = false;
                        progress = 0;
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }
                        if (vociePlayTask != null) {
                            vociePlayTask.cancel();
                        }

                        bindTipTxt.setText(R.string.connecting);
                        playSwStatusTxt.setText(R.string.connecting);
                        vociePlayTask = new MyTimerTask();
                        timer = new Timer();
                        timer.schedule(vociePlayTask, 0, delayed);
                    } else {
                        if (isPlay) {
                            isPlay = false;
                            progress = 0;
                            if (timer != null) {
                                timer.cancel();
                                timer.purge();
                            }
                            if (vociePlayTask != null) {
                                vociePlayTask.cancel();
                            }
                            bindTipTxt.setText(R.string.connecting);
                            playSwStatusTxt.setText(R.string.connecting);
                            vociePlayTask = new MyTimerTask();
                            timer = new Timer();
                            timer.schedule(vociePlayTask, 0, 600);
                        } else {
                            isPlay = false;
                            queryTxt.setVisibility(View.VISIBLE);
                            if (timer != null) {
                                timer.cancel();
                                timer.purge();
                            }
                            voicePlayEnd();
                        }
                    }
                    break;
                }
                case R.id.PLAYVOICE_PROGRESS:
                    // arg2 holds a duration in milliseconds, and dividing it by 100 gives the tick
                    // period. For example, 25000 gives 250 ms per tick, so one round of 102 ticks
                    // takes about 25.3 s. Only positive durations start a timer.
                    int millisecond = msg.arg2;
                    if (millisecond > 0) {
                        delayed = (millisecond / 100);
                        if (vociePlayTask != null) {
                            vociePlayTask.cancel();
                        }
                        vociePlayTask = new MyTimerTask();
                        timer = new Timer();
                        timer.schedule(vociePlayTask, 0, delayed);
                    }
                    break;
                case R.id.BIND_BINDED:
                    showBindedDialog();
                    break;
                case R.id.BINDVOICE_WAIT:
                    startVoiceBindCheck();
                    break;
                case R.id.BINDSMARTLINK_WAIT:
                    startSmartLinkCheck();
                    break;
                // OK and REPEAT both count as success. The success screen gets bindMode and type,
                // the Wi-Fi name and password are saved with SpUtil, and BaseAppManager.exit
                // closes every screen it tracks.
                case R.id.BIND_OK:
                case R.id.BIND_REPEAT:
                    Intent intent = new Intent();
                    intent.setClass(mContext, BindSucceedActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("bindMode", bindModeType + "");
                    bundle.putString("type", type);
                    intent.putExtras(bundle);
                    BindDeviceNewActivity.this.readyGoForResult(BindSucceedActivity.class, 0, bundle);
                    SpUtil.putShareData("wifiName", netName);
                    SpUtil.putShareData("wifiPass", netPassWord);
                    BaseAppManager.getInstance().exit();
                    break;
                // These come from failed requests. -3 repeats the smart-link or ethernet check and
                // -1 the voice check, each after 3 s; -2 schedules BIND_WAIT.
                case -3:
                    Toast.makeText(mContext, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessageDelayed(R.id.BINDSMARTLINK_WAIT, 3 * 1000);
                    break;
                case -2:
                    Toast.makeText(mContext, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessageDelayed(R.id.BIND_WAIT, 3 * 1000);
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessageDelayed(R.id.BINDVOICE_WAIT, 3 * 1000);
                    break;
                // Four icons in a loop, 500 ms each, until stopSmartLink or
                // showSmartLinkFailedView removes messages 1 to 4.
                case 1:
                    smartlink_wifi_img.setImageResource(R.mipmap.connect_wifi1_blank);
                    handler.sendEmptyMessageDelayed(2, 500);
                    break;
                case 2:
                    smartlink_wifi_img.setImageResource(R.mipmap.connect_wifi2_blank);
                    handler.sendEmptyMessageDelayed(3, 500);
                    break;
                case 3:
                    smartlink_wifi_img.setImageResource(R.mipmap.connect_wifi3_blank);
                    handler.sendEmptyMessageDelayed(4, 500);
                    break;
                case 4:
                    smartlink_wifi_img.setImageResource(R.mipmap.connect_wifi4_blank);
                    handler.sendEmptyMessageDelayed(1, 500);
                    break;
                case -5:
                    // Each tick moves the bar one step, 600 ms apart or 1800 ms for types
                    // containing y. The first tick comes at 1 s, so the attempt fails after about
                    // 1 + 100 × 0.6 = 61 s, or 181 s for y types.
                    if (smartlink_count < 100) {
                        smartlink_progress.setProgress(smartlink_count++);
                        if (type.contains("y")) {
                            handler.sendEmptyMessageDelayed(-5, 1800);
                        } else {
                            handler.sendEmptyMessageDelayed(-5, 600);
                        }
                    } else {
                        //停止
                        stopSmartLink();
                        showSmartLinkFailedView();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.imagV_play) {
            // Play is accepted only when idle: no round running and progress back at 0, which
            // voicePlayEnd and stopSendVoice restore.
            if (!isPlay && progress == 0) {
                isPlayVoice = true;
                startPlayVoice();
                // Voice and smart link run together here. The broadcast starts once with bindType
                // 1, and switchQrLL is hidden.
                if (!"bubble".equals("jawa") && isVoiceAndSmart && !isSmartStart) {
                    broadcastSmartLink(1);
                    switchQrLL.setVisibility(View.GONE);
                }
            }
        }
        // Leaves voice mode. Only solrinor_Network, the linkjapan comparison and types containing y
        // move on to smart link; the others only stop sending.
        if (v == switchVoiceLL) {
            stopSendVoice();
            if (isVoiceAndSmart) {
                stopSmartLink();
            }
            if (ConfigInfo.getInfoName(mContext).equals("solrinor_Network")) {
                initSmartLinkView();
                bindModeType = 2;
            } else if ("bubble".equals("linkjapan")) {
                initSmartLinkView();
                bindModeType = 2;
            } else {
                if (type.contains("y")) {
                    initSmartLinkView();
                    bindModeType = 2;
                }
            }
        }
        // Back to voice: initVoiceView restarts the intro timing, bindModeType becomes 0, and the
        // QR checks and the smart-link broadcast stop.
        if (v == switchQrLL) {
            initVoiceView();
            bindModeType = 0;
            stopQrBindCheck();
            stopSmartLink();
        }
        // Opens the bind_web page in WebViewActivity, titled with the query text. A failure to
        // start it is only printed.
        if (v == queryTxt) {
            String url = this.getResources().getString(R.string.bind_web);
            try {
                Intent intent = new Intent();
                intent.setClass(mContext, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", queryTxt.getText().toString());
                bundle.putString("url", url);
                intent.putExtras(bundle);
                this.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A retry starts a fresh attempt with a new MySmartLinkUDPSend.
        if (v == smartlink_retry_btn) {
            initSmartLinkView();
        }
    }

    /**
     * Each position is, with even odds, a lowercase letter ('a' = 97 plus 0 to 25) or a digit from
     * 0 to 9. Length 6 can give, for example, "k3m0x7".
     */
    private String getCharAndNumr(int length) {
        String val = "";
        Random random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                int choice = 97;
                val += (char) (choice + random.nextInt(26));
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }

    private String getSmartLinkPayload() {
        // Joins name, password and smartCode with the control character 0x01 and appends "1". For
        // example, name "Home", password "pw" and code "k3m0x7" give Home, 0x01, pw, 0x01, k3m0x7,
        // 1.
        char cInput = 0x01;
        String temp = netName + cInput + netPassWord + cInput + smartCode + "1";
        // the Wi-Fi password is left out of the log
        TLog.i("声波信息—>" + netName + cInput + smartCode + "1");
        return temp;
    }

    private void startPlayVoice() {
        if (mediaPlayer01 != null && mediaPlayer01.isPlaying()) {
            mediaPlayer01.stop();
        }
        bindTipTxt.setText(R.string.bind_device_send_voice);
        aginTxt.setVisibility(View.GONE);
        playSwStatusTxt.setText(this.getString(R.string.bind_play_sw_status_playings));

        isPlay = true;
        // isOpen is 1 for a null or empty password and 0 otherwise.
        int isOpen = TextUtils.isEmpty(netPassWord) ? 1 : 0;

        // Starts at 5 and is changed by the literal comparisons below, and for some of them also
        // by the type.
        int soundWaveType = 5;
        if ("bubble".equals("linkjapan")) {
            soundWaveType = 4;
        } else if ("bubble".equals("cappsure")) {
            soundWaveType = (type.contains("i") || type.contains("q")) ? 4 : 2;
        } else if ("bubble".equals("solrinor")) {
            soundWaveType = (type.contains("i") || type.contains("q")) ? 4 : 5;
        } else if ("bubble".equals("commando")) {
            soundWaveType = 4;
        } else if ("bubble".equals("techko")) {
            soundWaveType = 4;
        } else if ("bubble".equals("pl-swcam")) {
            soundWaveType = 4;
        } else if ("bubble".equals("solight")) {
            soundWaveType = 2;
        } else if ("bubble".equals("sevenon")) {
            soundWaveType = 2;
        } else if ("bubble".equals("NetSee-Pub")) {
            soundWaveType = 5;
        } else if ("bubble".equals("jawa")) {
            soundWaveType = 5;
        } else if ("bubble".equals("bubble")) {
            soundWaveType = 5;
        } else if ("bubble".equals("ipatech")) {
            if(type.contains("i")) {
                soundWaveType = 4;
            } else {
                soundWaveType = 5;
            }
        }

        // OutAudio receives the same handler that handles the PLAYVOICE messages above.
        outAudio = new OutAudio(netName, netPassWord, isOpen, provingNumber, handler, soundWaveType);

        if ("bubble".equals("solrinor")) {
            if (type.startsWith("z")) {
                outAudio.setNumber(3);
            } else {
                outAudio.setNumber(3);
            }
        } else if ("bubble".equals("linkjapan")) {
            outAudio.setNumber(1);
        } else if ("bubble".equals("jawa")) {
            outAudio.setNumber(5);
        } else {
            outAudio.setNumber(3);
        }

        // Playback runs on its own thread. The first voice status check goes out right away and
        // repeats only after WAIT answers.
        playVoiceThread = new Thread(outAudio);
        playVoiceThread.start();
        startVoiceBindCheck();
        if (afl != null) {
            afl.startAnimation();
        }
    }

    private void voicePlayEnd() {
        // Brings the voice view back to its ready state. progress 0 lets play be pressed again,
        // and the texts depend on whether play was ever pressed.
        progress = 0;

        if (afl != null) {
            afl.stopAnimation();
        }
        if (mRoundProgressBar != null) {
            mRoundProgressBar.setProgress(0);
        }

        aginTxt.setText(R.string.bind_device_send_vocie_again);
        playSwStatusTxt.setText(this.getString(R.string.bind_play_sw_status_press));
        if (isPlayVoice) {
            if (type.contains("g1")) {
                switchVoiceLL.setVisibility(View.VISIBLE);
            }
            bindTipTxt.setText(Html.fromHtml(this.getString(R.string.bind_device_send_vocie_end)));
            aginTxt.setVisibility(View.VISIBLE);
            queryTxt.setVisibility(View.VISIBLE);
        } else {
            bindTipTxt.setText(Html.fromHtml(this.getString(R.string.bind_device_send_voice_connect_wifi)));
        }
        // Only the exact type "T1" gets the smart-link switch text, since equals is
        // case-sensitive.
        if (type.equals("T1")) {
            switchVoiceTxt.setText(R.string.bind_device_switch_smarklink);
        }
        if (vociePlayTask != null) {
            vociePlayTask.cancel();
        }
    }

    /**
     * Sends a single check. Repeats come only from WAIT answers in requestSuccess.
     */
    private void startVoiceBindCheck() {
        checkVoiceBindStatus();
    }

    private void startSmartLinkCheck() {
        smartLinkOrEthBindStatus();
    }

    /**
     * Removing queued BINDVOICE_WAIT stops the loop, but a request already sent can still answer
     * WAIT and queue another. onDestroy also cancels pending requests with cancelAll(TAG).
     */
    private void stopVoiceBindCheck() {
        handler.removeMessages(R.id.BINDVOICE_WAIT);
    }

    private void stopSmartLinkCheck() {
        handler.removeMessages(R.id.BINDSMARTLINK_WAIT);
    }

    /**
     * The thread is interrupted and the reference cleared, and queued BIND_WAIT messages are
     * removed.
     */
    private void stopQrBindCheck() {
        if (bindQRThread != null) {
            bindQRThread.interrupt();
            bindQRThread = null;
        }
        handler.removeMessages(R.id.BIND_WAIT);
    }

    /**
     * Stops every part of a voice send: queued progress messages, voice checks, the tick timer,
     * the audio thread and OutAudio, and the tip clip. afl and mRoundProgressBar are used without
     * null checks, so this relies on initView having run.
     */
    private void stopSendVoice() {
        handler.removeMessages(R.id.PLAYVOICE_PROGRESS_START);
        handler.removeMessages(R.id.PLAYVOICE_START);
        progress = 0;
        stopVoiceBindCheck();
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        playSwStatusTxt.setText(this.getString(R.string.bind_play_sw_status_press));
        mRoundProgressBar.setProgress(0);
        afl.stopAnimation();
        handler.removeMessages(R.id.BIND_WAIT);
        if (playVoiceThread != null) {
            playVoiceThread.interrupt();
        }
        if (outAudio != null) {
            outAudio.stopPlay();
            outAudio.interrupt();
        }
        isPlay = false;
        if (mediaPlayer01 != null && mediaPlayer01.isPlaying()) {
            mediaPlayer01.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any voice send stops when the screen leaves the foreground. In voice mode the UI is also
        // reset so that play can be pressed again.
        stopSendVoice();
        if (bindModeType == 0) {
            voicePlayEnd();
        }

        // onResume sets keep-screen-on and this clears it, so it holds only while the screen is
        // visible.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancels a leftover tick timer and resets the bar and the wave animation. onPause has
        // already set progress to 0 through stopSendVoice.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        isPlay = false;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mRoundProgressBar != null) {
            mRoundProgressBar.setProgress(0);
        }
        if (afl != null) {
            afl.stopAnimation();
        }
    }

    /**
     * Voice status check. The code is provingNumber, the same value handed to OutAudio.
     * solrinor_Network adds test=android.
     */
    private void checkVoiceBindStatus() {
        String token = BaseApplication.getInstance().getToken();
        String mac = BaseApplication.getInstance().getMac();
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("mac", mac);
        map.put("code", provingNumber + "");
        map.put("name", nickName);
        map.put("zone", timeZoneId);
        map.put("token", token);

        if (ConfigInfo.getInfoName(mContext).equals("solrinor_Network")) {
            map.put("test", "android");
        }

        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG,
                map, HttpConstants.Paths.checkBindVoice, this);
    }

    /**
     * Sends the same fields as the voice check, but the code is smartCode.
     */
    private void smartLinkOrEthBindStatus() {
        String token = BaseApplication.getInstance().getToken();
        String mac = BaseApplication.getInstance().getMac();
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("mac", mac);
        map.put("code", smartCode);
        map.put("name", nickName);
        map.put("zone", timeZoneId);
        map.put("token", token);

        if (ConfigInfo.getInfoName(mContext).equals("solrinor_Network")) {
            map.put("test", "android");
        }

        String URL;
        // eth is tested first, so a type containing both eth and g1 goes to the ethernet URL. A
        // type with neither uses checkBindSmartLink.
        if (type.contains("eth")) {
            URL = HttpConstants.Paths.checkBindEthernet;
        } else if (type.contains("g1")) {
            URL = HttpConstants.Paths.checkGatewayBind;
        } else {
            URL = HttpConstants.Paths.checkBindSmartLink;
        }
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, URL, this);
    }

    /**
     * cancelAll(TAG) drops pending status requests, so no late response reposts a check.
     * SmartConnection is stopped, then released; the tip player is released last, after
     * stopSendVoice has used it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer01 != null && mediaPlayer01.isPlaying()) {
            mediaPlayer01.stop();
        }
        stopVoiceBindCheck();
        stopQrBindCheck();
        stopSmartLink();
        stopSmartLinkCheck();
        SmartConnection.api.stop();
        SmartConnection.api.release();
        handler.removeMessages(R.id.BIND_START_ANIMATION_01);
        handler.removeMessages(R.id.BIND_START_ANIMATION_02);
        handler.removeMessages(R.id.BIND_SHOW_BUTTON);
        stopSendVoice();
        RequestManager.getInstance().cancelAll(TAG);
        stopEthBind();
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
    }

    /**
     * Status is compared case-insensitively. OK and REPEAT lead to the success screen, WAIT polls
     * again after 3 s, and BINDED shows who owns the device. A failed request goes to requestFail,
     * which shows the network toast and polls again after 3 s (-1 for voice, -3 for the others).
     */
    @SuppressWarnings("static-access")
    @Override
    public void requestSuccess(String url, String json, String status, Object obj) {
        // closeprogress runs first on every answer, whatever the status.
        CustomProgress.closeprogress();
        if (url.equals(HttpConstants.Paths.checkBindVoice)) {
            if (status.trim().equalsIgnoreCase("OK")) {
                handler.sendEmptyMessage(R.id.BIND_OK);
            } else if (status.trim().equalsIgnoreCase("WAIT")) {
                handler.sendEmptyMessageDelayed(R.id.BINDVOICE_WAIT, 3 * 1000);
            } else if (status.trim().equalsIgnoreCase("BINDED")) { // 已经被绑定
                // The owner's number is stored on the shared UserInfoBean before BIND_BINDED is
                // posted, so showBindedDialog can read it.
                SolrinorJsonBean solrinorJsonBean = JSON.parseObject(json, SolrinorJsonBean.class);
                infoBean.setAdminPhoneNumber(solrinorJsonBean.getInfo().getInitUser());
                handler.sendEmptyMessage(R.id.BIND_BINDED);
                Log.i(TAG, "管理者手机号码" + solrinorJsonBean.getInfo().getInitUser());
            } else if (status.equalsIgnoreCase("REPEAT")) {
                handler.sendEmptyMessage(R.id.BIND_REPEAT);
            } else if (status.equalsIgnoreCase("OUTMAX")) {
                handler.sendEmptyMessage(R.id.BIND_OUTMAX);
            } else {
                handler.sendEmptyMessage(R.id.BIND_FAIL);
            }
        } else if (url.equals(HttpConstants.Paths.checkGatewayBind)
                || url.equals(HttpConstants.Paths.checkBindSmartLink)
                || url.equals(HttpConstants.Paths.checkBindEthernet)) {
            if (status.trim().equalsIgnoreCase("OK")) {
                handler.sendEmptyMessage(R.id.BIND_OK);
            } else if (status.trim().equalsIgnoreCase("WAIT")) {
                handler.sendEmptyMessageDelayed(R.id.BINDSMARTLINK_WAIT, 3 * 1000);
            } else if (status.trim().equalsIgnoreCase("BINDED")) {
                // Same handling as the voice branch: the owner's number is stored before the
                // dialog message is posted.
                SolrinorJsonBean solrinorJsonBean = JSON.parseObject(json, SolrinorJsonBean.class);
                infoBean.setAdminPhoneNumber(solrinorJsonBean.getInfo().getInitUser());
                handler.sendEmptyMessage(R.id.BIND_BINDED);
                Log.i(TAG, "管理者手机号码" + solrinorJsonBean.getInfo().getInitUser());
            } else if (status.trim().equalsIgnoreCase("REPEAT")) {
                handler.sendEmptyMessage(R.id.BIND_REPEAT);
            } else if (status.trim().equalsIgnoreCase("OUTMAX")) {
                handler.sendEmptyMessage(R.id.BIND_OUTMAX);
            } else {
                handler.sendEmptyMessage(R.id.BIND_FAIL);
            }
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        handler.sendEmptyMessage(url.equals(HttpConstants.Paths.checkBindVoice) ? -1 : -3);
    }

    private CustomDialog bindedDialog;
    private TextView tip_tv;
    private Button ok_btn;

    /**
     * Built once and reused. It cannot be dismissed with back, sits at the bottom at full width,
     * and opens and closes with up_down_animation.
     */
    private void initBindedDialog() {
        bindedDialog = new CustomDialog(mContext, R.style.MyDialog, R.layout.dialog_binded_layout);
        bindedDialog.setCancelable(false);
        Window window = bindedDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.up_down_animation);
        initBindedDialogView(window);
    }

    private void initBindedDialogView(Window window) {
        tip_tv = (TextView) window.findViewById(R.id.dialog_title_tv);
        ok_btn = (Button) window.findViewById(R.id.ok_btn);
        // OK closes every tracked screen through BaseAppManager.exit, not only the dialog.
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                bindedDialog.dismiss();
                //关闭所有页面
                BaseAppManager.getInstance().exit();
            }
        });
    }

    private void showBindedDialog() {
        // Shows the dialog only if it is not already up and the activity is not finishing. The
        // text is set either way, from the owner's number in UserInfoBean.
        if (bindedDialog != null && !bindedDialog.isShowing() && !isFinishing()) {
            try {
                bindedDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tip_tv != null) {
            tip_tv.setText(BindDeviceNewActivity.this.getString(R.string.bind_binded_camera, infoBean.getAdminPhoneNumber()));
        }
    }

    /**
     * Runs on the Timer thread, so it only changes progress and posts to handler. Ticks at
     * progress 0 to 100 post 1 to 101, the tick at 101 sets 102 and posts STOP, and later ticks do
     * nothing until progress is reset, giving 102 ticks per round.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (progress <= 101) {
                if (progress <= 100) {
                    progress = progress + 1;
                    Message msg1 = handler.obtainMessage();
                    msg1.arg1 = progress;
                    msg1.what = R.id.PLAYVOICE_PROGRESS_START;
                    handler.sendMessage(msg1);
                } else {
                    progress = progress + 1;
                    handler.sendEmptyMessage(R.id.PLAYVOICE_PROGRESS_STOP);
                }
            }
        }
    }
}
