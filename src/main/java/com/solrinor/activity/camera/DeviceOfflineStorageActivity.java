/*
 * Turns on offline (network-break) recording for one camera. Three rows pick a quality of 1, 2 or
 * 3, each showing its own check image. The enable button confirms in a dialog, then sends the
 * setOffLine request with the user credentials from BaseApplication and the camera's sid. On "OK",
 * the updated DeviceInfoBean is returned to the caller under "camera" with RESULT_OK; other
 * replies show a toast and leave the screen open. Back also returns RESULT_OK with the launching
 * intent's extras.
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

public class DeviceOfflineStorageActivity extends BaseActivity implements RequestListener {
    private final String TAG = DeviceOfflineStorageActivity.class.getSimpleName();
    private String mac;
    private String token;
    private String sid;
    private String uid;
    private String umac;

    private ImageView lcImg, bqImg, gqImg;
    private Button btnLogin;
    private Button enableBtn;
    private TextView tipTopTv;
    private String type;
    private MediaPlayer mediaPlayer;

    /**
     * Bean passed in under "camera". It supplies the sid, and on success it is updated and sent
     * back to the caller.
     */
    private DeviceInfoBean deviceInfoBean;
    /**
     * Quality sent to the server. The rows map smoothLL to 1, sdLL to 2 and hdLl to 3.
     */
    private int offLineDefinitionValue = 1;

    @Override
    protected boolean needsBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        deviceInfoBean = (DeviceInfoBean) extras.getSerializable("camera");

        sid = deviceInfoBean.getSid();
        type = deviceInfoBean.getType();

        // The account values come from the application object, not the bundle, so they match
        // whoever is logged in when the screen opens.
        mac = BaseApplication.getInstance().getMac();
        uid = BaseApplication.getInstance().getUid();
        umac = BaseApplication.getInstance().getUMac();
        token = BaseApplication.getInstance().getToken();

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_device_offline_storage;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {

        if (ConfigInfo.isPlayTipVoice){
            mediaPlayer = MediaPlayer.create(mContext, R.raw.audio_offline_mode);
            mediaPlayer.start();
        }

        setTitleString(R.string.work_mode_netbreak);
        initView();
    }

    private void initView() {
        View smoothLL = findViewById(R.id.smoothLL);
        View sdLL = findViewById(R.id.sdLL);
        View hdLL = findViewById(R.id.hdLl);
        lcImg = (ImageView) findViewById(R.id.lcImg);
        bqImg = (ImageView) findViewById(R.id.bqImg);
        gqImg = (ImageView) findViewById(R.id.gqImg);

        enableBtn =(Button) findViewById(R.id.enable_btn);
        tipTopTv = (TextView) findViewById(R.id.tip_top_tv);
        tipTopTv.setText(getString(R.string.dev_info_off_tip));

        // Reset to 1 so that, if no row is tapped, the first row's value is the one sent.
        offLineDefinitionValue = 1;
        smoothLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one check image is visible at a time, and each row also writes its matching
                // value, so the icons and offLineDefinitionValue stay in step.
                lcImg.setVisibility(View.VISIBLE);
                bqImg.setVisibility(View.INVISIBLE);
                gqImg.setVisibility(View.INVISIBLE);
                offLineDefinitionValue = 1;
            }
        });

        sdLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lcImg.setVisibility(View.INVISIBLE);
                bqImg.setVisibility(View.VISIBLE);
                gqImg.setVisibility(View.INVISIBLE);
                offLineDefinitionValue = 2;
            }
        });

        hdLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lcImg.setVisibility(View.INVISIBLE);
                bqImg.setVisibility(View.INVISIBLE);
                gqImg.setVisibility(View.VISIBLE);
                offLineDefinitionValue = 3;
            }
        });

        enableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is sent until the right-hand ("on") button is pressed. Cancel and
                // dismiss do nothing.
                MyDialog.dialog2Btn(mContext,getString(R.string.device_offline_storage_tip),getString(R.string.cancel),getString(R.string.on),new MyDialog.Dialog2Listener(){

                    @Override
                    public void leftOnclick() {

                    }

                    @Override
                    public void rightOnclick() {
                        Map<String, String> map = new HashMap<>();
                        map.put("mac", mac);
                        map.put("umac", umac);
                        map.put("sid", sid);

                        map.put("uid", uid);
                        map.put("status", "on");
                        // The quality is sent as text. For example, tapping the hdLl row gives
                        // "3".
                        map.put("quality", offLineDefinitionValue+"");
                        map.put("token", token);
                        // The progress dialog is opened before the request. Both requestSuccess
                        // and requestFail close it first.
                        CustomProgress.openprogress(mContext,getString(R.string.normal_wait));
                        HttpRequestHelper.getInstance().httpRequest(((Activity) mContext),
                                TAG,
                                map, HttpConstants.Paths.setOffLine,
                                DeviceOfflineStorageActivity.this);
                    }

                    @Override
                    public void dismiss() {

                    }
                });

            }
        });
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {

    }

    @Override
    public void requestSuccess(String url, String json, String status, Object obj) {
        CustomProgress.closeprogress();
        // Only replies for the setOffLine path are handled here.
        if (url.equals(HttpConstants.Paths.setOffLine)) {
            if (status.equals("OK")) {
                // On success the bean records the new state locally: offlineModelStatus "1" and
                // the chosen definition, such as "2". The caller can then update its view without
                // fetching again.
                deviceInfoBean.setOfflineModelStatus("1");
                deviceInfoBean.setDefinition(""+offLineDefinitionValue);
                Bundle bundle = new Bundle();
                bundle.putSerializable("camera", deviceInfoBean);
                setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
                finish();
            } else if (status.equals("NOSDCARD")) {
                // For NOSDCARD, OFFLINE, NODEV and any other status, the screen stays open after
                // the toast, so the user can pick again and retry.
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.dev_list_video_no_sd_card));
            } else if (status.equals("OFFLINE")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.camera_offline));

            } else if (status.equals("NODEV")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.camera_nodev));

            } else {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));

            }
        }

    }

    @Override
    public void onBackPressed() {
        // An empty bundle adds nothing, so the caller receives RESULT_OK with the extras this
        // screen was started with.
        Bundle bundle = new Bundle();
        setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
        finish();
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        // Any transport failure gets the same generic network-error toast, whatever the typeCode
        // or msg.
        ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mediaPlayer != null){
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stopped before release. onPause may already have stopped it.
        if (mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }
}
