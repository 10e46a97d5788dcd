/*
 * Edits a camera's alarm settings: the master switch, the alarm sound, the notification ring, the
 * alarm grade and the active hours. The DeviceInfoBean passed under "camera" supplies the starting
 * state. Each change sends a request through HttpRequestHelper with mac, uid, umac, sid and token
 * plus the new value, and the reply comes back to requestSuccess or requestFail. requestSuccess
 * dispatches on the request path and writes the new value into the bean only on status OK, using
 * values kept in fields since the request was made. onBackPressed hands the updated bean back to
 * the caller.
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.NotificationUtils;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

public class AlarmSetActivity extends BaseActivity implements RequestListener {
    @Bind(R.id.rlAlarmVicoe)
    View rlAlarmVicoe;
    @Bind(R.id.rlAlarmRing)
    View rlAlarmRing;
    @Bind(R.id.rlAlarmGrade)
    View rlAlarmGrade;
    @Bind(R.id.rlAlarmTime)
    View rlAlarmTime;
    @Bind(R.id.cb_alarm)
    CheckBox cb_alarm;
    @Bind(R.id.cb_alarmVoice)
    CheckBox cb_alarmVoice;
    @Bind(R.id.tv_AlarmGrade)
    TextView tv_AlarmGrade;
    @Bind(R.id.tv_AlarmTime)
    TextView tv_AlarmTime;
    @Bind(R.id.tv_AlarmRing)
    TextView tv_AlarmRing;
    /**
     * Identity values filled in by getBundleExtras: sid comes from the camera bean and the rest
     * from BaseApplication. Every settings request sends all five.
     */
    private String uid, mac, sid, token, umac;
    private final String TAG = AlarmSetActivity.class.getSimpleName();
    private DeviceInfoBean deviceInfoBean;
    /**
     * Optional extra; when it equals "g" the ring row stays hidden.
     */
    private String type;
    /**
     * Hours picked in the time dialog, held until the setAlarmTime reply arrives so requestSuccess
     * can store and show them.
     */
    private int newAlarmStartTime;
    private int newAlarmEndTime;
    /**
     * Grade picked in the grade dialog, held the same way for the setAlarmGrade reply.
     */
    private int select_alarm_grade;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The "camera" extra is required: without it deviceInfoBean is null and getSid throws a
        // NullPointerException.
        deviceInfoBean = (DeviceInfoBean) extras.getSerializable("camera");
        type=extras.getString("type");
        sid = deviceInfoBean.getSid();
        mac = BaseApplication.getInstance().getMac();
        uid = BaseApplication.getInstance().getUid();
        umac = BaseApplication.getInstance().getUMac();
        token = BaseApplication.getInstance().getToken();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_alarm_set;
    }

    @Override
    protected boolean needsBindEventBus() {
        return false;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.camera_alarm);
        // When notifications are disabled for the app, the dialog offers to open its notification
        // settings; the cancel button does nothing further.
        if(!NotificationUtils.isNotificationEnabled(mContext)){
            MyDialog.dialog2BtnNoClose(mContext, getString(R.string.notification_permission_tip),
                    getString(R.string.cancel), getString(R.string.ok), new MyDialog.Dialog2Listener() {

                @Override
                public void leftOnclick() {

                }

                @Override
                public void rightOnclick() {
                    NotificationUtils.gotoSet(mContext);
                }

                @Override
                public void dismiss() {
                }
            });
        }
        rlAlarmRing.setOnClickListener(this);
        rlAlarmGrade.setOnClickListener(this);
        rlAlarmTime.setOnClickListener(this);
        // Any alarm status other than "0" counts as on and shows all four setting rows.
        if (deviceInfoBean.getAlarmStatus().equals("0")) {
            cb_alarm.setChecked(false);
            rlAlarmVicoe.setVisibility(View.GONE);
            rlAlarmRing.setVisibility(View.GONE);
            rlAlarmGrade.setVisibility(View.GONE);
            rlAlarmTime.setVisibility(View.GONE);
        } else {
            cb_alarm.setChecked(true);
            rlAlarmVicoe.setVisibility(View.VISIBLE);
            rlAlarmRing.setVisibility(View.VISIBLE);
            rlAlarmGrade.setVisibility(View.VISIBLE);
            rlAlarmTime.setVisibility(View.VISIBLE);
        }
        if(type!=null&&type.equals("g")){
            rlAlarmRing.setVisibility(View.GONE);
        }
        // Runs before the checkbox listeners are attached, so setting the sound box from the bean
        // sends no request; the same holds for cb_alarm above.
        initAlarmStatus();
        cb_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires on every state change, including user taps. Each change sends setAlarm
                // with status on or off and opens a progress dialog, which requestSuccess or
                // requestFail closes.
                Map<String, String> map = new HashMap<>();
                map.put("mac", mac);
                map.put("uid", uid);
                map.put("umac", umac);
                map.put("sid", sid);
                if (isChecked) {
                    map.put("status", "on");
                    CustomProgress.openprogress(mContext, getString(R.string.on) + " " + getString(R.string.camera_alarm) + "…");
                }else{
                    map.put("status", "off");
                    CustomProgress.openprogress(mContext, getString(R.string.off) + " " + getString(R.string.camera_alarm) + "…");
                }
                map.put("token", token);
                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setAlarm, AlarmSetActivity.this);

            }
        });
        cb_alarmVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Map<String, String> map = new HashMap<>();
                map.put("mac", mac);
                map.put("uid", uid);
                map.put("umac", umac);
                map.put("sid", sid);
                if (isChecked) {
                    map.put("status", "on");
                    CustomProgress.openprogress(mContext, getString(R.string.on) + " " + getString(R.string.alarm_sound) + "…");
                }else{
                    map.put("status", "off");
                    CustomProgress.openprogress(mContext, getString(R.string.off) + " " + getString(R.string.alarm_sound) + "…");
                }
                map.put("token", token);
                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setAlarmSound, AlarmSetActivity.this);

            }
        });

        // Below API 26 the ring row shows the saved ringtone's title, or the default notification
        // sound's title when nothing is saved. From API 26 the label keeps its layout text.
        if(Build.VERSION.SDK_INT<26){
            // The key is ConfigInfo.pushNotificationRingPath followed by the user id, so each user
            // keeps a separate ring.
            String ringPath = SpUtil.getShareData(ConfigInfo.pushNotificationRingPath + UserInfoBean.getInstance().getUserID());
            if (ringPath != null && !ringPath.equals("")) {
                Uri uri = Uri.parse(ringPath);
                ringPath = RingtoneManager.getRingtone(mContext, uri).getTitle(mContext);
                tv_AlarmRing.setText(ringPath);
            } else {
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                String title = RingtoneManager.getRingtone(mContext, uri).getTitle(mContext);
                tv_AlarmRing.setText(title);
            }
        }
        initAlarmTime();
    }

    private void initAlarmStatus() {
        if (deviceInfoBean.getAlarmSoundStatus()!=null&&!deviceInfoBean.getAlarmSoundStatus().equals("0")) {
            cb_alarmVoice.setChecked(true);
        } else {
            cb_alarmVoice.setChecked(false);
        }
        if (deviceInfoBean.getShowAlarmGrade()!=null&&!deviceInfoBean.getShowAlarmGrade().equals("0")) {
            if (deviceInfoBean.getAlarmGrade().equals("1")) {
                tv_AlarmGrade.setText(R.string.alarm_grade_01);
            } else if (deviceInfoBean.getAlarmGrade().equals("2")) {
                tv_AlarmGrade.setText(R.string.alarm_grade_02);
            } else if (deviceInfoBean.getAlarmGrade().equals("3")) {
                tv_AlarmGrade.setText(R.string.alarm_grade_03);
            }
        } else {
            rlAlarmGrade.setVisibility(View.GONE);
        }
    }

    private void initAlarmTime() {
        // Hours are stored as strings in the bean; a non-numeric value throws
        // NumberFormatException here and again when the time dialog opens.
        int oldStartTime = Integer.parseInt(deviceInfoBean.getAlarmStartTime());
        int oldEndTime = Integer.parseInt(deviceInfoBean.getAlarmEndTime());
        // Single-digit hours get a leading zero, so start 8 and end 20 give "08:00~20:00". Equal
        // hours, such as 0 and 0, mean the alarm covers the whole day.
        String start = (oldStartTime < 10 ? "0" + oldStartTime : oldStartTime) + "";
        String end = (oldEndTime < 10 ? "0" + oldEndTime : oldEndTime) + "";
        if (end.equals(start)) {
            tv_AlarmTime.setText(R.string.alarm_all_day);
        } else {
            tv_AlarmTime.setText(start + ":00" + "~" + end + ":00");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == rlAlarmRing) {
            // From API 26 the ring is changed on the system settings page of the app's
            // notification channel with this id. Older versions pick a notification ringtone
            // in-app, and the choice arrives in onActivityResult under request code 0.
            if(Build.VERSION.SDK_INT>=26){
                String id_channel="solrinor_camera_id_channel";
                Intent intent=new Intent();
                intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE,getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID,id_channel);
                startActivity(intent);
            }else{
                /*铃声选择*/
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.alarm_sound_phone));
                this.startActivityForResult(intent, 0);
            }

        }
        if (v == rlAlarmGrade) {/*报警等级*/
            // The dialog opens at the current grade and reports the chosen one as status. That
            // value goes to setAlarmGrade and reaches the bean only after an OK reply.
            MyDialog.dialogAlarmGrade(mContext, deviceInfoBean.getAlarmGrade(), getString(R.string.ok),
                    new MyDialog.DialogFlipstatListener() {

                        @Override
                        public void rightOnclick(int status) {
                            select_alarm_grade = status;
                            Map<String, String> map = new HashMap<>();
                            map.put("uid", uid);
                            map.put("mac", mac);
                            map.put("sid", sid);
                            map.put("status", status + "");
                            map.put("umac", umac);
                            map.put("token", token);
                            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                            HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setAlarmGrade, AlarmSetActivity.this);

                        }

                        @Override
                        public void dismiss() {
                        }
                    });
        }
        if (v == rlAlarmTime) {/*报警时间*/
            // The dialog opens at the bean's current hours; the picked pair is sent as start and
            // end.
            int startTime = Integer.parseInt(deviceInfoBean.getAlarmStartTime());
            int endTime = Integer.parseInt(deviceInfoBean.getAlarmEndTime());
            MyDialog.dialogAlarmTime(
                    mContext,
                    startTime,
                    endTime,
                    getString(R.string.ok),
                    new MyDialog.DialogAlarmTimeListener() {

                        @Override
                        public void rightOnclick(int startTime, int endTime) {
                            newAlarmStartTime = startTime;
                            newAlarmEndTime = endTime;
                            Map<String, String> map = new HashMap<>();
                            map.put("uid", uid);
                            map.put("mac", mac);
                            map.put("umac", umac);
                            map.put("sid", sid);
                            map.put("start", startTime + "");
                            map.put("end", endTime + "");
                            map.put("token", token);
                            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                            HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setAlarmTime, AlarmSetActivity.this);


                        }

                        @Override
                        public void dismiss() {
                        }
                    });
        }
        // The title bar back button goes through onBackPressed, so the edited bean is still
        // returned.
        if (v == imgbtnBack) {
            onBackPressed();

        }
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick is handled; the request code is not checked, and the ringtone
        // picker is the only activity started for a result here.
        if (resultCode == Activity.RESULT_OK) {
            // Get the URI of the selected ringtone
            final Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // uri + "" stores the string form, which Uri.parse turns back into a URI when the
            // screen opens again.
            SpUtil.putShareData(ConfigInfo.pushNotificationRingPath + BaseApplication.getInstance().getUid(), uri + "");
            String title = RingtoneManager.getRingtone(mContext, uri).getTitle(mContext);
            tv_AlarmRing.setText(title);
        }

    }

    @Override
    public void onBackPressed() {
        // Every exit returns RESULT_OK with the bean holding the changes the server accepted, so
        // the caller can refresh its copy.
        Bundle bundle = new Bundle();
        bundle.putSerializable("camera", deviceInfoBean);
        setResult(RESULT_OK, getIntent().putExtras(bundle));
        finish();
    }

    @Override
    public void requestSuccess(String url, String json, String status, Object obj) {
        CustomProgress.closeprogress();
        // Each branch checks for status OK before touching the bean, so a rejected change leaves
        // the bean as it was. The checkbox states read here are the ones that were sent.
        if (url.equals(HttpConstants.Paths.setAlarm)) {/*报警开关*/
            if (status.equals("OK")) {
                if (!cb_alarm.isChecked()) {
                    rlAlarmVicoe.setVisibility(View.GONE);
                    rlAlarmRing.setVisibility(View.GONE);
                    rlAlarmGrade.setVisibility(View.GONE);
                    rlAlarmTime.setVisibility(View.GONE);

                    deviceInfoBean.setAlarmStatus("0");
                } else {
                    rlAlarmVicoe.setVisibility(View.VISIBLE);
                    // Turning the alarm on keeps the ring row hidden for type "g", matching the
                    // initial layout. initAlarmStatus then refreshes the sound box and grade row
                    // from the bean.
                    rlAlarmRing.setVisibility("g".equals(type) ? View.GONE : View.VISIBLE);
                    rlAlarmGrade.setVisibility(View.VISIBLE);
                    rlAlarmTime.setVisibility(View.VISIBLE);
                    deviceInfoBean.setAlarmStatus("1");
                    // OnCheckedChangeListener runs only on a real state change, so resetting
                    // cb_alarmVoice here sends a sound request only when the box differs from the
                    // bean.
                    initAlarmStatus();
                }
            }
        } else if (url.equals(HttpConstants.Paths.setAlarmSound)) {/*报警声音开关*/
            if (status.equals("OK")) {
                if (!cb_alarmVoice.isChecked()) {
                    deviceInfoBean.setAlarmSoundStatus("0");
                } else {
                    deviceInfoBean.setAlarmSoundStatus("1");

                }

            }
        } else if (url.equals(HttpConstants.Paths.setAlarmGrade)) {/*报警等级*/
            if (status.equals("OK")) {
                // Grades other than 1 to 3 are stored but leave the label unchanged.
                deviceInfoBean.setAlarmGrade(select_alarm_grade + "");
                if (deviceInfoBean.getAlarmGrade().equals("1")) {
                    tv_AlarmGrade.setText(R.string.alarm_grade_01);
                } else if (deviceInfoBean.getAlarmGrade().equals("2")) {
                    tv_AlarmGrade.setText(R.string.alarm_grade_02);
                } else if (deviceInfoBean.getAlarmGrade().equals("3")) {
                    tv_AlarmGrade.setText(R.string.alarm_grade_03);
                }

            }
        } else if (url.equals(HttpConstants.Paths.setAlarmTime)) {/*报警时间*/
            if (status.equals("OK")) {
                deviceInfoBean.setAlarmStartTime(newAlarmStartTime + "");
                deviceInfoBean.setAlarmEndTime(newAlarmEndTime + "");
                // Unlike initAlarmTime, hours are not zero-padded here: 8 and 20 show as
                // 8:00~20:00.
                if (newAlarmStartTime == newAlarmEndTime) {
                    tv_AlarmTime.setText(R.string.alarm_all_day);
                } else {
                    tv_AlarmTime.setText(newAlarmStartTime + ":00" + "~" + newAlarmEndTime + ":00");
                }

            }
        }
        // These statuses are checked after the branches above for every path, so any request can
        // raise one of these toasts.
        if (status.equals("OFFLINE")) {
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.camera_offline));
        } else if (status.equals("ERROR")) {
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.request_error));
        } else if (status.trim().equalsIgnoreCase("NODEV")) {
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.camera_nodev));
        }

    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        // Appending an empty string turns a null message into the text null.
        ToastAlone.showBigToast((Activity) mContext, msg + "");
    }
}
