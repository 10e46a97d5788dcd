/*
 * Shows and edits one camera's settings, starting from a device record passed in the launch extras
 * under "camera" and from session values held by the application object. initViewsAndEvents maps
 * the record's "1"/"0" flags onto row visibility, switch states and summary texts, and it runs
 * again whenever a child screen or the time-zone request returns an updated record. Switch
 * toggles, dialogs and the time-zone result each send a request through the shared HTTP helper
 * with this activity as listener. requestSuccess routes each reply by its path, updating the
 * record and views or reverting a switch. SD-card format progress is polled every 10 seconds
 * through a Handler while the server reports it running, and going back returns the possibly
 * edited record with its list index.
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.constants.SpConstants;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RequestListener so every HTTP call made here reports back to requestSuccess or
 * requestFail; each clickable row registers this activity as its click listener, so all taps
 * arrive in onClick.
 */
public class CameraSettingsActivity extends BaseActivity implements RequestListener {
    /**
     * Also passed as the request tag to the HTTP helper, not only used for logging.
     */
    private final String TAG = CameraSettingsActivity.class.getSimpleName();
    @Bind(R.id.rlCamera)
    RelativeLayout rlCamera;
    @Bind(R.id.img_camera)
    ImageView img_camera;
    @Bind(R.id.camera_info)
    TextView camera_info;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.rlLed)
    View rlLed;
    @Bind(R.id.cb_led)
    CheckBox cb_led;
    @Bind(R.id.rlVoice)
    View rlVoice;
    @Bind(R.id.cb_vocie)
    CheckBox cb_vocie;
    @Bind(R.id.rlOrientation)
    View rlOrientation;
    @Bind(R.id.tv_orientation)
    TextView tv_orientation;
    @Bind(R.id.rlAlarm)
    View rlAlarm;
    @Bind(R.id.tv_alarm)
    TextView tv_alarm;
    @Bind(R.id.rlVideo)
    View rlVideo;
    @Bind(R.id.tv_video)
    TextView tv_video;
    @Bind(R.id.rlLock)
    View rlLock;
    @Bind(R.id.tv_lock)
    TextView tv_lock;
    @Bind(R.id.rlAccount)
    View rlAccount;
    @Bind(R.id.tv_account)
    TextView tv_account;
    @Bind(R.id.rlChangeWifi)
    View rlChangeWifi;
    @Bind(R.id.rlWordMode)
    View rlWordMode;
    @Bind(R.id.tv_wordMode)
    TextView tv_wordMode;
    @Bind(R.id.btn_delete)
    Button btn_delete;
    @Bind(R.id.rl_syn_time_out)
    View rl_syn_time_out;
    @Bind(R.id.tv_syn_time_zone)
    TextView tv_syn_time_zone;
    @Bind(R.id.rl_NVR)
    View rl_NVR;
    @Bind(R.id.tv_NVR)
    TextView tv_NVR;
    @Bind(R.id.rl_season)
    View rl_season;
    @Bind(R.id.tv_season)
    TextView tv_season;
    @Bind(R.id.rlTerminal)
    View rlTerminal;
    @Bind(R.id.rlLamp)
    View rlLamp;
    @Bind(R.id.tv_lamp)
    TextView tv_lamp;
    @Bind(R.id.rlFormatSD)
    View rlFormatSD;
    @Bind(R.id.tv_FormatSD)
    TextView tv_FormatSD;
    @Bind(R.id.tv_sdStatus)
    TextView tv_sdStatus;
    @Bind(R.id.progress)
    ProgressBar progress;
    @Bind(R.id.rlUpload)
    View rlUpload;
    @Bind(R.id.cb_Upload)
    CheckBox cb_Upload;
    @Bind(R.id.rlSongList)
    View rlSongList;

    /**
     * Working copy of the camera record: replaced when a child screen returns one, updated when
     * the server confirms a change, and handed back to the caller on exit or delete.
     */
    private DeviceInfoBean deviceInfoBean;
    /**
     * Session values copied once in getBundleExtras; the dialog-driven requests use these, while
     * the LED, upload, voice and time-zone requests read their own values from UserInfoBean and
     * stored preferences.
     */
    private String sid, mac, uid, umac, type, token;//umac用户的mac地址
    /**
     * Set from the device type, then replaced by the generic camera image in the branch that hides
     * the type image; the flip dialog receives whichever value is left.
     */
    private int res_camera_img_id;
    /**
     * Position of this camera in the caller's list, echoed back in every result so the caller can
     * find the entry to update or remove.
     */
    private int index;
    private String devName;
    /**
     * Value chosen in the flip, season or time-zone step, held until the reply arrives; it is
     * copied into the record only on an "OK" status, and a later choice overwrites one still
     * pending.
     */
    private String chosenValue;

    /**
     * Read once from the launch record: status "1" means a card is present, "0" means none,
     * anything else is shown as unknown; total and available are byte counts held as decimal
     * strings.
     */
    private String sdcardStatus;
    private String sdcardTotal;
    private String sdcardAvailable;

    /**
     * Parsed byte counts; each stays 0 when its source string is null.
     */
    private float sdTotalFloat = 0;
    private float sdAvailabelFloat = 0;
    /**
     * 1024 × 1024 × 1024 = 1,073,741,824 still fits in an int, so the constant does not overflow.
     */
    private final int GB = 1024 * 1024 * 1024;//定义GB的计算常量
    private final int MB = 1024 * 1024;//定义MB的计算常量
    private final int KB = 1024;//定义KB的计算常量


    /**
     * Copies the launch record, its list index and session credentials into fields. The SD card
     * values are taken only here, so a record later returned by a child screen does not refresh
     * the SD row.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        deviceInfoBean = (DeviceInfoBean) extras.getSerializable("camera");
        index = extras.getInt("index");
        sid = deviceInfoBean.getSid();
        devName = deviceInfoBean.getName();
        mac = BaseApplication.getInstance().getMac();
        uid = BaseApplication.getInstance().getUid();
        umac = BaseApplication.getInstance().getUMac();
        token = BaseApplication.getInstance().getToken();

        sdcardStatus = deviceInfoBean.getSdcardStatus();
        sdcardTotal = deviceInfoBean.getSdcardTotal();
        sdcardAvailable = deviceInfoBean.getSdcardAvailable();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_camera_settings;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * Rebuilds the whole screen from deviceInfoBean: click targets, type image, switches,
     * summaries and row visibility. It is called again after a child screen returns and after a
     * confirmed time-zone change, so every step here sets state fully rather than adding to it.
     */
    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.camera_settings);
        rlCamera.setOnClickListener(this);
        rlOrientation.setOnClickListener(this);
        rlAlarm.setOnClickListener(this);
        rlVideo.setOnClickListener(this);
        rlLock.setOnClickListener(this);
        rlAccount.setOnClickListener(this);
        rlChangeWifi.setOnClickListener(this);
        rlWordMode.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        rl_syn_time_out.setOnClickListener(this);
        rl_NVR.setOnClickListener(this);
        rl_season.setOnClickListener(this);
        rlTerminal.setOnClickListener(this);
        rlLamp.setOnClickListener(this);

        rlFormatSD.setOnClickListener(this);
        rlSongList.setOnClickListener(this);

        tv_name.setText(deviceInfoBean.getName());
        // The device type is matched by substring in a fixed order and the first hit wins; for
        // example "z5" fails the i and q checks, then matches startsWith("z") and becomes "z1". An
        // unmatched type falls back to "i2". The chosen type string is what the Wi-Fi change
        // screen receives.
        if (deviceInfoBean.getType().contains("i1")) {
            type = "i1";
            res_camera_img_id = R.mipmap.c_i1_off;
        } else if (deviceInfoBean.getType().contains("i2")) {
            type = "i2";
            res_camera_img_id = R.mipmap.c_i2_off;
        } else if (deviceInfoBean.getType().contains("q1")) {
            type = "q1";
            res_camera_img_id = R.mipmap.c_q1_off;
        } else if (deviceInfoBean.getType().contains("q2")) {
            type = "q2";
            res_camera_img_id = R.mipmap.c_q2_off;
        } else if (deviceInfoBean.getType().startsWith("z")) {
            type = "z1";
            res_camera_img_id = R.mipmap.c_z1_off;
        } else if (deviceInfoBean.getType().contains("y1")) {
            type = "y1";
            res_camera_img_id = R.mipmap.c_y1_off;
        } else if (deviceInfoBean.getType().contains("y2")) {
            type = "y2";
            res_camera_img_id = R.mipmap.c_y2;
        } else if (deviceInfoBean.getType().contains("c1")) {
            type = "c1";
            res_camera_img_id = R.mipmap.c_c1;
        } else if (deviceInfoBean.getType().contains("y3")) {
            type = "y1";
            res_camera_img_id = R.mipmap.c_y3;
        } else if (deviceInfoBean.getType().contains("y4")) {
            type = "y4";
            res_camera_img_id = R.mipmap.c_y4;
        } else {
            type = "i2";
            res_camera_img_id = R.mipmap.c_i2_off;
        }
        img_camera.setImageResource(res_camera_img_id);
        if ("bubble".equals("linkjapan")) {
            img_camera.setVisibility(View.VISIBLE);
            camera_info.setVisibility(View.GONE);
        } else {
            img_camera.setVisibility(View.GONE);
            camera_info.setVisibility(View.VISIBLE);
            res_camera_img_id = R.mipmap.c_camera;
        }

        // Each optional row follows one rule: a show flag of "1" makes it visible and a status of
        // "1" checks the box; any other value hides the row or unchecks. On the first run the
        // boxes are set before their listeners are attached below, so the initial state sends no
        // request.
        if (deviceInfoBean.getShowLED().equals("1")) {
            rlLed.setVisibility(View.VISIBLE);
            if (deviceInfoBean.getLedStatus().equals("1")) {
                cb_led.setChecked(true);
            } else {
                cb_led.setChecked(false);
            }
        } else {
            rlLed.setVisibility(View.GONE);
        }
        if (deviceInfoBean.getShowDevUpload().equals("1")) {
            rlUpload.setVisibility(View.VISIBLE);
            if (deviceInfoBean.getUploadPicStatus().equals("1")) {
                cb_Upload.setChecked(true);
            } else {
                cb_Upload.setChecked(false);
            }
        } else {
            rlUpload.setVisibility(View.GONE);
        }
        if (deviceInfoBean.getShowSound().equals("1")) {
            rlVoice.setVisibility(View.VISIBLE);
            if (deviceInfoBean.getSoundLeadStatus().equals("1")) {
                cb_vocie.setChecked(true);
            } else {
                cb_vocie.setChecked(false);
            }
        } else {
            rlVoice.setVisibility(View.GONE);
        }
        // Flip status "1" selects the camera_down label and anything else camera_up; the flip
        // reply handler repeats this mapping.
        if (deviceInfoBean.getFlipStat().equals("1")) {
            tv_orientation.setText(R.string.camera_down);
        } else {
            tv_orientation.setText(R.string.camera_up);
        }

        // Season "1" selects winter and any other value summer, the same mapping the season reply
        // uses.
        if (deviceInfoBean.getSeason().equals("1")) {
            tv_season.setText(R.string.camera_season_winter);
        } else {
            tv_season.setText(R.string.camera_season_summer);
        }
        //报警开关和报警时间初始化
        if (deviceInfoBean.getShowAlarm().equals("1")) {
            rlAlarm.setVisibility(View.VISIBLE);
            String alarmStatus = deviceInfoBean.getAlarmStatus();
            String alarmStartTime = deviceInfoBean.getAlarmStartTime();
            String alarmEndTime = deviceInfoBean.getAlarmEndTime();
            initAlarmTime(alarmStatus, alarmStartTime, alarmEndTime);
        } else {
            rlAlarm.setVisibility(View.GONE);
        }
        //智能灯开关和灯时间初始化
        if (deviceInfoBean.getShowLamp().equals("1")) {
            rlLamp.setVisibility(View.VISIBLE);
            String lampStatus = deviceInfoBean.getLampStatus();
            String lampStartTime = deviceInfoBean.getLampStartTime();
            String lampEndTime = deviceInfoBean.getLampEndTime();
            initLampTime(lampStatus, lampStartTime, lampEndTime);
        } else {
            rlLamp.setVisibility(View.GONE);
        }
        //存储视频开关和清晰度状态
        if (deviceInfoBean.getShowLocalStore().equals("1")) {
            rlVideo.setVisibility(View.VISIBLE);
            // A store status of "0" wins over the definition; otherwise definitions "1", "2" and
            // "3" map to smooth, SD and HD, and any other definition leaves the previous text in
            // place.
            if (deviceInfoBean.getStoreStatus().equals("0")) {
                tv_video.setText(R.string.camera_not_open);
            } else if (deviceInfoBean.getDefinition().equals("1")) {
                tv_video.setText(R.string.camera_open_smooth);
            } else if (deviceInfoBean.getDefinition().equals("2")) {
                tv_video.setText(R.string.camera_open_sd);
            } else if (deviceInfoBean.getDefinition().equals("3")) {
                tv_video.setText(R.string.camera_open_hd);
            }
        } else {
            rlVideo.setVisibility(View.GONE);
        }
        //门锁设置
        if (deviceInfoBean.getLock().equals("1")) {
            tv_lock.setText(R.string.camera_lock_open);
        } else if (deviceInfoBean.getLock().equals("0")) {
            tv_lock.setText(R.string.camera_lock_not_open);
        } else if (deviceInfoBean.getLock().equals("-1")) {
            tv_lock.setText(R.string.camera_none);
        }
        //工作模式(断网录像)
        if (deviceInfoBean.getShowOffLineModel().equals("1")) {
            rlWordMode.setVisibility(View.VISIBLE);
            // Offline-mode status "0" shows the Wi-Fi mode label; any other value shows the
            // non-Wi-Fi label.
            if (deviceInfoBean.getOfflineModelStatus().equals("0")) {
                tv_wordMode.setText(R.string.camera_wifi_mode);
            } else {
                tv_wordMode.setText(R.string.camera_not_wifi_mode);
            }
        } else {
            rlWordMode.setVisibility(View.GONE);
        }
        // A null time zone or RTSP password is shown as empty text rather than passed to setText.
        tv_syn_time_zone.setText((deviceInfoBean.getTimeZone()) != null ? deviceInfoBean.getTimeZone() : "");
        tv_NVR.setText((deviceInfoBean.getRtspPassword()) != null ? deviceInfoBean.getRtspPassword() : "");
        // Each listener turns a user toggle into a request; requestSuccess detaches and
        // re-attaches these listeners when it has to revert a failed change.
        cb_led.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setLedStatus(isChecked);
            }
        });
        cb_Upload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setUploadStatus(isChecked);
            }
        });
        cb_vocie.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setVoiceStatus(isChecked);
            }
        });
        //根据接口返回来判断是显示还是隐藏
        if (deviceInfoBean.getShowFlipStat().equals("1")) {
            rlOrientation.setVisibility(View.VISIBLE);
        } else {
            rlOrientation.setVisibility(View.GONE);
        }
        if (deviceInfoBean.getShowRtspPassword().equals("1")) {
            rl_NVR.setVisibility(View.VISIBLE);
        } else {
            rl_NVR.setVisibility(View.GONE);
        }
        if (deviceInfoBean.getShowSetTime().equals("1")) {
            rl_syn_time_out.setVisibility(View.VISIBLE);
        } else {
            rl_syn_time_out.setVisibility(View.GONE);
        }
        if (deviceInfoBean.getShowChangeWifi().equals("1")) {
            rlChangeWifi.setVisibility(View.VISIBLE);
        } else {
            rlChangeWifi.setVisibility(View.GONE);
        }
        if (deviceInfoBean.getShowSetSeason().equals("1")) {
            rl_season.setVisibility(View.VISIBLE);
        } else {
            rl_season.setVisibility(View.GONE);
        }
        if (deviceInfoBean.getShowTerminal().equals("1")) {
            rlTerminal.setVisibility(View.VISIBLE);
        } else {
            rlTerminal.setVisibility(View.GONE);
        }
        if (deviceInfoBean.getShowSongList().equals("1")) {
            rlSongList.setVisibility(View.VISIBLE);
        } else {
            rlSongList.setVisibility(View.GONE);
        }
        // An init value of 0 hides the orientation, lock and account rows even when their flags
        // made them visible above, so this check has to stay after those flag checks.
        if (deviceInfoBean.getInit() == 0) {
            rlOrientation.setVisibility(View.GONE);
            rlLock.setVisibility(View.GONE);
            rlAccount.setVisibility(View.GONE);
        }

        updateSdStatus();
    }

    /**
     * Fills the SD row from the status fields. For a present card it shows used space on the
     * progress bar and "available of total" in GB, and when formatting is allowed it shows the
     * format row and asks the server for the current format state. Example: total 1610612736 and
     * available 402653184 bytes give (1610612736 − 402653184) / 1610612736 × 100 = 75.
     */
    private void updateSdStatus() {
        if (sdcardStatus != null && sdcardStatus.equals("1")) {
            if (sdcardTotal != null) {
                sdTotalFloat = Float.parseFloat(sdcardTotal);
            }
            if (sdcardAvailable != null) {
                sdAvailabelFloat = Float.parseFloat(sdcardAvailable);
            }
            Log.i(TAG, "sdTotalFloat->" + sdTotalFloat);
            String available = ByteConversionGB(sdAvailabelFloat);
            String total = ByteConversionGB(sdTotalFloat);
            int pro = (int) ((sdTotalFloat - sdAvailabelFloat) / sdTotalFloat * 100);
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(pro);
            // The formatted string receives available first, then total.
            tv_sdStatus.setText(getString(R.string.dev_info_sd_status_size, available, total));
            if (deviceInfoBean.getShowSetSDCardFormat().equals("1")) {
                rlFormatSD.setVisibility(View.VISIBLE);
                // If a format is already running, this check starts the polling chain through the
                // FORMATING reply.
                checkSDCardFormat();
            } else {
                rlFormatSD.setVisibility(View.GONE);
            }
        } else if (sdcardStatus != null && sdcardStatus.equals("0")) {
            tv_sdStatus.setText(R.string.dev_info_sd_status_empty);
            progress.setVisibility(View.GONE);
            rlFormatSD.setVisibility(View.GONE);
        } else {
            tv_sdStatus.setText(R.string.dev_info_sd_status_unknow);
            progress.setVisibility(View.GONE);
            rlFormatSD.setVisibility(View.GONE);
        }
    }

    /**
     * Converts bytes to GB rounded to two decimals by scaling by 100, rounding and dividing by
     * 100.0; for example 1610612736 bytes gives 1.5, then 150, then 150, then "1.5GB". Because the
     * final division is on a double, a whole number still prints with ".0", such as "2.0GB".
     */
    private String ByteConversionGB(float bytes) {

        return Math.round(bytes / GB * 100) / 100.0 + "GB";
    }

    /**
     * Asks the server for SD format progress, sending the stored mod and exp preference values
     * with the session fields. The reply lands in the checkSDCardFormat branch of requestSuccess,
     * which may schedule this method again through handler.
     */
    private void checkSDCardFormat() {
        String expLocalPub = SpUtil.getShareData(SpConstants.expLocalPub);
        String modLocalPub = SpUtil.getShareData("modLocalPub");
        Map<String, String> map = new HashMap<>();
        map.put("sid", sid);
        map.put("uid", uid);
        map.put("mac", mac);
        map.put("mod", modLocalPub);
        map.put("exp", expLocalPub);

        map.put("token", token);
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.checkSDCardFormat, this);
    }

    /**
     * 设置LED开关
     *
     * @param isChecked
     */
    private void setLedStatus(boolean isChecked) {
        //告诉服务器修改状态，然后拿到返回值来处理提示框
        String umac = UserInfoBean.getInstance().getUMac();
        // These locals shadow the fields of the same names: token comes from stored preferences
        // and mac and uid from UserInfoBean, not from the values copied in getBundleExtras.
        String token = SpUtil.getShareData("token");
        String mac = UserInfoBean.getInstance().getMacAddress();
        String uid = UserInfoBean.getInstance().getUserID();
        String sid = deviceInfoBean.getSid();
        Map<String, String> map = new HashMap<>();
        map.put("mac", mac);
        map.put("uid", uid);
        map.put("umac", umac);
        map.put("sid", sid);

        // Status is sent as "on" or "off"; the progress dialog opened here is closed in
        // requestSuccess or requestFail, whichever the helper calls.
        if (isChecked) {
            map.put("status", "on");
            CustomProgress.openprogress(mContext,getString(R.string.on)+" "+ getString(R.string.camera_led)+"…");
        } else {
            map.put("status", "off");
            CustomProgress.openprogress(mContext,getString(R.string.off)+" "+ getString(R.string.camera_led)+"…");
        }
        map.put("token", token);
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setLed, this);

    }

    /**
     * 设置上传设备开关
     *
     * @param isChecked
     */
    private void setUploadStatus(boolean isChecked) {
        //告诉服务器修改状态，然后拿到返回值来处理提示框
        String umac = UserInfoBean.getInstance().getUMac();
        // Same request shape as setLedStatus, sent to the device-upload path; on "OK"
        // requestSuccess writes uploadPicStatus from the box state.
        String token = SpUtil.getShareData("token");
        String mac = UserInfoBean.getInstance().getMacAddress();
        String uid = UserInfoBean.getInstance().getUserID();
        String sid = deviceInfoBean.getSid();
        Map<String, String> map = new HashMap<>();
        map.put("mac", mac);
        map.put("uid", uid);
        map.put("umac", umac);
        map.put("sid", sid);

        if (isChecked) {
            map.put("status", "on");
            CustomProgress.openprogress(mContext,getString(R.string.on) + "…");
        } else {
            map.put("status", "off");
            CustomProgress.openprogress(mContext,getString(R.string.off) + "…");
        }
        map.put("token", token);
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setDevUpload, this);

    }

    /**
     * 设置语音导引
     *
     * @param isChecked
     */
    private void setVoiceStatus(boolean isChecked) {
        //告诉服务器修改状态，然后拿到返回值来处理提示框
        String umac = UserInfoBean.getInstance().getUMac();
        // Same shape again for voice guidance; on "OK" requestSuccess writes soundLeadStatus from
        // the box state.
        String token = SpUtil.getShareData("token");
        String mac = UserInfoBean.getInstance().getMacAddress();
        String uid = UserInfoBean.getInstance().getUserID();
        String sid = deviceInfoBean.getSid();
        Map<String, String> map = new HashMap<>();
        map.put("mac", mac);
        map.put("uid", uid);
        map.put("umac", umac);
        map.put("sid", sid);

        if (isChecked) {
            map.put("status", "on");
            CustomProgress.openprogress(mContext,getString(R.string.on)+" "+ getString(R.string.camera_voice)+"…");
        } else {
            map.put("status", "off");
            CustomProgress.openprogress(mContext,getString(R.string.off)+" "+ getString(R.string.camera_voice)+"…");
        }
        map.put("token", token);
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setVoice, this);

    }

    /**
     * 智能灯显示时间初始化
     *
     * @param LampStatus    智能灯开关
     * @param LampStartTime 智能灯打开时间
     * @param LampEndTime   智能灯关闭时间
     */
    private void initLampTime(String LampStatus, String LampStartTime, String LampEndTime) {
        // Hours default to 0 and stay at whatever was parsed if parsing throws, since the
        // exception is only printed. Example: start "8" and end "20" give "08:00~20:00"; a single
        // digit gets a leading zero.
        int startTime = 0;
        int endTime = 0;
        try {
            if (LampStartTime != null && !LampStartTime.equals("")) {
                startTime = Integer.parseInt(LampStartTime);
            }
            if (LampEndTime != null && !LampEndTime.equals("")) {
                endTime = Integer.parseInt(LampEndTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ternary yields either a String or an Integer, and appending "" turns both into a
        // String.
        String start = (startTime < 10 ? "0" + startTime : startTime) + "";
        String end = (endTime < 10 ? "0" + endTime : endTime) + "";
        // A null or empty status leaves the label untouched; "0" shows not open; any other status
        // compares the raw start and end strings, so equal strings mean all day.
        if (LampStatus != null && !LampStatus.equals("")) {
            if (LampStatus.equals("0")) {
                tv_lamp.setText(R.string.camera_not_open);
            } else {
                if (LampStartTime.equals(LampEndTime)) {
                    tv_lamp.setText(R.string.alarm_all_day);
                } else {
                    tv_lamp.setText(start + ":00" + "~" + end + ":00");
                }
            }
        }

    }

    /**
     * 报警时间初始化
     *
     * @param alarmStatus
     * @param alarmStartTime
     * @param alarmEndTime
     */
    private void initAlarmTime(String alarmStatus, String alarmStartTime, String alarmEndTime) {
        // Same formatting as initLampTime, for the alarm row: start "23" and end "6" show
        // "23:00~06:00", while equal strings such as "0" and "0" show the all-day label.
        int startTime = 0;
        int endTime = 0;
        try {
            if (alarmStartTime != null && !alarmStartTime.equals("")) {
                startTime = Integer.parseInt(alarmStartTime);
            }
            if (alarmEndTime != null && !alarmEndTime.equals("")) {
                endTime = Integer.parseInt(alarmEndTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String start = (startTime < 10 ? "0" + startTime : startTime) + "";
        String end = (endTime < 10 ? "0" + endTime : endTime) + "";
        if (alarmStatus != null && !alarmStatus.equals("")) {
            if (alarmStatus.equals("0")) {
                tv_alarm.setText(R.string.camera_not_open);
            } else {
                if (alarmStartTime.equals(alarmEndTime)) {
                    tv_alarm.setText(R.string.alarm_all_day);
                } else {
                    tv_alarm.setText(start + ":00" + "~" + end + ":00");
                }
            }
        }
    }

    /**
     * Each branch is a separate if, and a view matches at most one target. Rows that open child
     * screens pass the record under "camera" with request code 0, so onActivityResult reloads the
     * record; only the time-zone row uses 10000.
     */
    @Override
    public void onClick(View view) {
        if (view == imgbtnBack) {
            onBackPressed();
        }
        if (view == rlCamera) {
            //跳转修改摄像头信息界面
            Bundle bundle = new Bundle();
            bundle.putSerializable("camera", deviceInfoBean);
            readyGoForResult(CameraInfoActivity.class, 0, bundle);
        }
        if (view == rlOrientation) {
            //弹出画面翻转设置对话框
            MyDialog.dialogFlipstat(mContext, deviceInfoBean.getFlipStat(), res_camera_img_id, getString(R.string.ok), new MyDialog.DialogFlipstatListener() {
                @Override
                public void rightOnclick(int status) {
                    // Stored before sending because requestSuccess copies chosenValue into the
                    // record when the flip reply is "OK".
                    chosenValue = status + "";
                    Map<String, String> map = new HashMap<>();
                    map.put("mac", mac);
                    map.put("sid", sid);
                    map.put("uid", uid);
                    map.put("status", status + "");
                    map.put("umac", umac);
                    map.put("token", token);
                    CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                    HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setFlip, CameraSettingsActivity.this);

                }

                @Override
                public void dismiss() {

                }
            });
        }
        if (view == rlAlarm) {
            //跳转修改是否开启报警界面
            Bundle bundle = new Bundle();
            bundle.putSerializable("camera", deviceInfoBean);
            readyGoForResult(AlarmSetActivity.class, 0, bundle);
        }
        if (view == rlLamp) {
            //跳转修改是否智能灯
            Bundle bundle = new Bundle();
            bundle.putSerializable("camera", deviceInfoBean);
            readyGoForResult(LampActivity.class, 0, bundle);
        }
        if (view == rlVideo) {
            //跳转设置视频
            Bundle bundle = new Bundle();
            bundle.putSerializable("camera", deviceInfoBean);
            readyGoForResult(VideoSetActivity.class, 0, bundle);
        }
        if (view == rlLock) {
            //跳转门锁设置界面
            Bundle bundle = new Bundle();
            bundle.putSerializable("camera", deviceInfoBean);
            readyGoForResult(LockSetupActivity.class, 0, bundle);
        }
        if (view == rlAccount) {
            //校验登录密码后获取绑定用户列表
            MyDialog.dialog2BtnEdit(mContext, getString(R.string.dev_info_input_login_pass, uid), getString(R.string.login_pass_hint), "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, getString(R.string.cancel), getString(R.string.ok), new MyDialog.Dialog2EditListener() {
                @Override
                public void leftOnclick() {

                }

                @Override
                public void rightOnclick(EditText editText, final Dialog mDialog) {
                    String l_pass = SpUtil.getShareData("user_pass");
                    String pass = editText.getText().toString().trim();
                    pass = MD5Util.md5(pass);
                    if (l_pass.equals(pass)) {
                        mDialog.dismiss();

                        Map<String, String> map = new HashMap<>();
                        map.put("sid", sid);
                        map.put("uid", uid);
                        map.put("mac", mac);
                        map.put("page", "1");
                        map.put("size", "50");
                        map.put("token", token);
                        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                        // The reply is handled by the bindUserList branch of requestSuccess, which
                        // opens the account screen.
                        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.bindUserList, CameraSettingsActivity.this);

                    } else {
                        ToastAlone.showBigToast((Activity) mContext, R.string.login_psd_error);
                    }
                }

                @Override
                public void dismiss() {

                }
            });

        }
        if (view == rlChangeWifi) {
            //跳转切换WiFi
            BaseAppManager.getInstance().clear();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            readyGo(InputWifiInfoActivity.class, bundle);

        }
        if (view == rlWordMode) {
            //进入工作模式
            Bundle bundle = new Bundle();
            bundle.putSerializable("camera", deviceInfoBean);
            readyGoForResult(WorkModeActivity.class, 0, bundle);

        }
        if (view == btn_delete) {
            //删除
            MyDialog.dialog2BtnEdit(mContext, getString(R.string.dev_info_input_login_pass, uid), getString(R.string.login_pass_hint), "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, getString(R.string.cancel), getString(R.string.ok), new MyDialog.Dialog2EditListener() {
                @Override
                public void leftOnclick() {

                }

                @Override
                public void rightOnclick(EditText editText, Dialog mDialog) {
                    String l_pass = SpUtil.getShareData("user_pass");
                    String pass = editText.getText().toString().trim();
                    pass = MD5Util.md5(pass);
                    if (l_pass.equals(pass)) {
                        mDialog.dismiss();
                        Map<String, String> map = new HashMap<>();
                        map.put("uid", uid);
                        map.put("sid", sid);
                        map.put("psd", pass);
                        map.put("token", token);
                        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.deleteDev, CameraSettingsActivity.this);
                    } else {
                        ToastAlone.showBigToast((Activity) mContext, R.string.login_psd_error);
                    }
                }

                @Override
                public void dismiss() {

                }
            });
        }
        if (view == rl_syn_time_out) {
            //跳转时区
            readyGoForResult(TimeZoneActivity.class, 10000);
        }
        if (view == rl_season) {
            //弹出季节设置对话框
            MyDialog.dialogSeason(mContext, deviceInfoBean.getSeason(), getString(R.string.ok), new MyDialog.DialogFlipstatListener() {
                @Override
                public void rightOnclick(int status) {
                    chosenValue = status + "";
                    Map<String, String> map = new HashMap<>();
                    map.put("mac", mac);
                    map.put("sid", sid);
                    map.put("uid", uid);
                    map.put("season", status + "");
                    map.put("umac", umac);
                    map.put("token", token);
                    CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                    HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setSeason, CameraSettingsActivity.this);
                }

                @Override
                public void dismiss() {

                }
            });
        }
        if (view == rl_NVR) {
            //NVR密码设置
            MyDialog.dialog2BtnEdit(mContext, getString(R.string.dev_info_input_login_pass, uid), getString(R.string.login_pass_hint), "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, getString(R.string.cancel), getString(R.string.ok), new MyDialog.Dialog2EditListener() {
                @Override
                public void leftOnclick() {

                }

                @Override
                public void rightOnclick(EditText editText, Dialog mDialog) {
                    String l_pass = SpUtil.getShareData("user_pass");
                    String pass = editText.getText().toString().trim();
                    pass = MD5Util.md5(pass);
                    if (l_pass.equals(pass)) {
                        mDialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("camera", deviceInfoBean);
                        bundle.putSerializable("pass", pass);
                        readyGoForResult(NVRPassWordActivity.class, 0, bundle);
                    } else {
                        ToastAlone.showBigToast((Activity) mContext, R.string.login_psd_error);
                    }
                }

                @Override
                public void dismiss() {

                }
            });

        }
        if (view == rlTerminal) {
            //终端列表
            Bundle bundle = new Bundle();
            bundle.putSerializable("camera", deviceInfoBean);
            readyGoForResult(TerminalListActivity.class, 0, bundle);
        }
        if (view == rlFormatSD) {
            //格式化SD卡

            MyDialog.dialog2BtnEdit(mContext, getString(R.string.dev_info_input_login_pass, uid), getString(R.string.login_pass_hint), "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, getString(R.string.cancel), getString(R.string.ok), new MyDialog.Dialog2EditListener() {
                @Override
                public void leftOnclick() {

                }

                @Override
                public void rightOnclick(EditText editText, final Dialog mDialog) {
                    final String l_pass = SpUtil.getShareData("user_pass");
                    String pass = editText.getText().toString().trim();
                    final String MD5pass = MD5Util.md5(pass);
                    if (l_pass.equals(MD5pass)) {
                        MyDialog.dialog2Btn(mContext, getString(R.string.camera_format_tip), getString(R.string.cancel), getString(R.string.camera_format_sd_start), new MyDialog.Dialog2Listener() {
                            @Override
                            public void leftOnclick() {

                            }

                            @Override
                            public void rightOnclick() {
                                mDialog.dismiss();
                                Map<String, String> map = new HashMap<>();
                                map.put("uid", uid);
                                map.put("sid", sid);
                                map.put("psd", MD5pass);
                                map.put("token", token);
                                CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setSDCardFormat, CameraSettingsActivity.this);
                            }

                            @Override
                            public void dismiss() {

                            }
                        });

                    } else {
                        ToastAlone.showBigToast((Activity) mContext, R.string.login_psd_error);
                    }
                }

                @Override
                public void dismiss() {

                }
            });

        }
        if (view == rlSongList) {
            //歌曲列表
            Bundle bundle = new Bundle();
            bundle.putSerializable("camera", deviceInfoBean);
            readyGoForResult(SongListActivity.class, 0, bundle);
        }
    }

    @Override
    protected boolean needsBindEventBus() {
        return false;
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {

    }

    /**
     * Returns the record and index so the caller can replace its list entry; queued polls are
     * removed first so checkSDCardFormat does not run after the screen finishes.
     */
    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("camera", deviceInfoBean);
        bundle.putInt("index", index);
        handler.removeMessages(0);
        setResult(RESULT_OK, this.getIntent().putExtras(bundle));
        finish();
    }

    /**
     * Closes the progress dialog for every reply, then branches on the request path. After that
     * branch the status alone picks a toast, so any request ending in OFFLINE, ERROR, NODEV or
     * ERRORPSD shows one; only a successful delete returns early and skips it.
     */
    @Override
    public void requestSuccess(String url, String json, String status, Object obj) {
        CustomProgress.closeprogress();
        // The LED branch is a separate if from the else-if chain that starts with the upload path;
        // a url matches at most one of them.
        if (url.equals(HttpConstants.Paths.setLed)) {
            // On "OK" the box already shows the new state, so that state is copied into the record
            // as "1" or "0".
            if (status.equals("OK")) {
                if (cb_led.isChecked()) {
                    deviceInfoBean.setLedStatus("1");
                } else {
                    deviceInfoBean.setLedStatus("0");
                }
            } else if (status.equals("OFFLINE") || status.trim().equalsIgnoreCase("NODEV") || status.equals("ERROR")) {
                // On failure the box is flipped back to its state before the tap. The listener is
                // removed first so the revert sends no new request, then a fresh one is attached.
                // Any other status leaves the box and the record as they are.
                cb_led.setOnCheckedChangeListener(null);
                if (cb_led.isChecked()) {
                    cb_led.setChecked(false);
                } else {
                    cb_led.setChecked(true);
                }
                cb_led.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setLedStatus(isChecked);
                    }
                });
            }
        }

        //上传设备
        if (url.equals(HttpConstants.Paths.setDevUpload)) {
            if (status.equals("OK")) {
                if (cb_Upload.isChecked()) {
                    deviceInfoBean.setUploadPicStatus("1");
                } else {
                    deviceInfoBean.setUploadPicStatus("0");
                }
            } else if (status.equals("OFFLINE") || status.trim().equalsIgnoreCase("NODEV") || status.equals("ERROR")) {
                cb_Upload.setOnCheckedChangeListener(null);
                if (cb_Upload.isChecked()) {
                    cb_Upload.setChecked(false);
                } else {
                    cb_Upload.setChecked(true);
                }
                cb_Upload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setUploadStatus(isChecked);
                    }
                });
            }
        } else if (url.equals(HttpConstants.Paths.setVoice)) {
            if (status.equals("OK")) {
                if (cb_vocie.isChecked()) {
                    deviceInfoBean.setSoundLeadStatus("1");
                } else {
                    deviceInfoBean.setSoundLeadStatus("0");
                }
            } else if (status.equals("OFFLINE") || status.trim().equalsIgnoreCase("NODEV") || status.equals("ERROR")) {
                cb_vocie.setOnCheckedChangeListener(null);
                if (cb_vocie.isChecked()) {
                    cb_vocie.setChecked(false);
                } else {
                    cb_vocie.setChecked(true);
                }
                cb_vocie.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setVoiceStatus(isChecked);
                    }
                });
            }
        } else if (url.equals(HttpConstants.Paths.setFlip)) {
            // chosenValue from the flip dialog becomes the record's flip state, and the label is
            // recomputed from it.
            if (status.equals("OK")) {
                deviceInfoBean.setFlipStat(chosenValue);

                if (deviceInfoBean.getFlipStat().equals("1")) {
                    tv_orientation.setText(R.string.camera_down);
                } else {
                    tv_orientation.setText(R.string.camera_up);
                }
            }
        } else if (url.equals(HttpConstants.Paths.bindUserList)) {
            // The body is parsed whatever the status is and handed to the account screen together
            // with sid and the device name.
            SolrinorJsonBean solrinorJsonBean = JSON.parseObject(json, SolrinorJsonBean.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("camera", solrinorJsonBean);
            bundle.putString("sid", sid);
            bundle.putString("name", devName);
            readyGo(UserAccountActivity.class, bundle);
        } else if (HttpConstants.Paths.deleteDev.equals(url)) {
            // NODEV also counts as deleted; the result carries "delete" true so the caller can
            // drop the entry at index, and return skips the status toasts below.
            if (status.equals("OK") || status.trim().equalsIgnoreCase("NODEV")) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("camera", deviceInfoBean);
                bundle.putInt("index", index);
                bundle.putBoolean("delete", true);
                setResult(RESULT_OK, this.getIntent().putExtras(bundle));
                finish();
                return;
            }
        } else if (HttpConstants.Paths.setTime.equals(url)) {
            // chosenValue, set in onActivityResult, becomes the record's zone, and the whole
            // screen is rebuilt to show it.
            if (status.equals("OK")) {
                Toast.makeText(mContext, R.string.set_succeed, Toast.LENGTH_SHORT).show();
                deviceInfoBean.setTimeZone(chosenValue);
                initViewsAndEvents();
            }
        } else if (HttpConstants.Paths.setSeason.equals(url)) {
            if (status.equals("OK")) {
                Toast.makeText(mContext, R.string.set_succeed, Toast.LENGTH_SHORT).show();
                deviceInfoBean.setSeason(chosenValue);
                // Reads chosenValue directly; it holds the season picked in the dialog just before
                // the request.
                if (chosenValue.equals("1")) {
                    tv_season.setText(R.string.camera_season_winter);
                } else {
                    tv_season.setText(R.string.camera_season_summer);
                }
            }
        } else if (HttpConstants.Paths.setSDCardFormat.equals(url)) {
            if (status.equals("OK")) {
                // Clearing queued polls before checking again keeps a single polling chain alive
                // after a new format starts.
                handler.removeMessages(0);
                checkSDCardFormat();
            }
        } else if (HttpConstants.Paths.checkSDCardFormat.equals(url)) {
            // SUCCESS, TIMEOUT and FAIL set a final label and schedule nothing, which ends the
            // polling; only FORMATING queues the next check.
            if (status.equals("SUCCESS")) {
                tv_FormatSD.setText(getString(R.string.sd_format_success));
            } else if (status.equals("FORMATING")) {
                // The progress sits in an "info" field that holds JSON text, so the body is parsed
                // twice. A malformed body only prints the exception, and the next poll is still
                // scheduled below.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String info = jsonObject.optString("info");
                    JSONObject jsonObject1 = new JSONObject(info);
                    String fomatPercent = jsonObject1.optString("fomatPercent");
                    tv_FormatSD.setText(getString(R.string.camera_format_sd_status,fomatPercent));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //格式化进行中，10秒后再次查询
                handler.sendEmptyMessageDelayed(0, 10000);
            } else if (status.equals("TIMEOUT")) {
                tv_FormatSD.setText(getString(R.string.sd_format_timeout));
            } else if (status.equals("FAIL")) {
                tv_FormatSD.setText(getString(R.string.sd_format_fail));
            }

        }


        if (status.equals("OFFLINE")) {
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.camera_offline));
        } else if (status.equals("ERROR")) {
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.request_error));
        } else if (status.trim().equalsIgnoreCase("NODEV")) {
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.camera_nodev));
        } else if (status.trim().equalsIgnoreCase("ERRORPSD")) {
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.login_psd_error));
        }
    }

    /**
     * Only RESULT_OK results are used. Code 10000 carries a chosen time zone, which is saved in
     * chosenValue and sent to the server with the progress dialog open; every other code carries
     * an updated record under "camera", which replaces the working copy and rebuilds the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10000) {
                CustomProgress.openprogress(mContext, "");
                String zone = data.getExtras().getString("timeZone");
                chosenValue = zone;
                UserInfoBean.getInstance().getUMac();
                String token = SpUtil.getShareData("token");
                String mac = UserInfoBean.getInstance().getMacAddress();
                String uid = UserInfoBean.getInstance().getUserID();
                String sid = deviceInfoBean.getSid();
                Map<String, String> map = new HashMap<>();
                map.put("mac", mac);
                map.put("uid", uid);
                map.put("zone", zone);
                map.put("sid", sid);
                map.put("token", token);
                // The reply goes to the setTime branch of requestSuccess, which stores the zone
                // and rebuilds the screen.
                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setTime, this);

            } else {
                // Replacing the record before initViewsAndEvents makes the rebuilt rows show the
                // child screen's edits.
                deviceInfoBean = ((DeviceInfoBean) data.getExtras().getSerializable("camera"));
                initViewsAndEvents();
            }


        }
    }

    /**
     * Closes the progress dialog and shows the helper's message; concatenating with "" turns a
     * null message into the text "null" instead of throwing.
     */
    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, "" + msg);

    }


    /**
     * Removes queued polls so the handler does not call checkSDCardFormat after the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        handler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * Message 0 is the only one used: it reruns checkSDCardFormat. A FORMATING reply queues it 10
     * seconds ahead, and it is removed on back, on destroy and when a new format starts. The
     * no-argument constructor binds the handler to the looper of the thread that creates the
     * activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    checkSDCardFormat();
                    break;
            }
        }
    };
}
