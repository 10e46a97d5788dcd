/*
 * Edits video storage for the camera passed under "camera". The switch sends setLocalStore on or
 * off, and a tap on one of the three quality rows sends setLocalStoreQuality with 1, 2 or 3. The
 * bean changes only on an OK reply: storeStatus follows the switch and shows or hides the quality
 * rows, while definition takes the chosen quality and moves the check mark. Back returns the
 * edited bean with RESULT_OK.
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Video storage of one camera: on/off (setLocalStore) and quality 1 smooth, 2 SD, 3 HD (setLocalStoreQuality).
 * Back returns the bean under "camera".
 */
public class VideoSetActivity extends BaseActivity implements RequestListener {
    private final String TAG = VideoSetActivity.class.getSimpleName();
    @Bind(R.id.cb_store)
    CheckBox cb_store;
    @Bind(R.id.rlQuality)
    View rlQuality;
    @Bind(R.id.smoothLL)
    View smoothLL;
    @Bind(R.id.sdLL)
    View sdLL;
    @Bind(R.id.hdLl)
    View hdLl;
    @Bind(R.id.lcImg)
    ImageView lcImg;
    @Bind(R.id.bqImg)
    ImageView bqImg;
    @Bind(R.id.gqImg)
    ImageView gqImg;

    private DeviceInfoBean deviceInfoBean;
    /**
     * The quality sent in the last request, copied into the bean only when its OK reply arrives.
     */
    private int newQuality;

    @Override
    protected void getBundleExtras(Bundle extras) {
        deviceInfoBean = (DeviceInfoBean) extras.getSerializable("camera");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_video_set;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.camera_video);
        // Any storeStatus other than "0", including null, counts as on.
        boolean on = !"0".equals(deviceInfoBean.getStoreStatus());
        // Set before the listener is attached, so showing the screen sends no request.
        cb_store.setChecked(on);
        rlQuality.setVisibility(on ? View.VISIBLE : View.GONE);
        showQuality();
        cb_store.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Map<String, String> map = deviceMap();
                map.put("status", isChecked ? "on" : "off");
                CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setLocalStore, VideoSetActivity.this);
            }
        });
        // The three rows share the activity's onClick below.
        smoothLL.setOnClickListener(this);
        sdLL.setOnClickListener(this);
        hdLl.setOnClickListener(this);
    }

    /**
     * Sends uid, mac, umac, sid and token from BaseApplication and the bean.
     */
    private Map<String, String> deviceMap() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", BaseApplication.getInstance().getUid());
        map.put("mac", BaseApplication.getInstance().getMac());
        map.put("umac", BaseApplication.getInstance().getUMac());
        map.put("sid", deviceInfoBean.getSid());
        map.put("token", BaseApplication.getInstance().getToken());
        return map;
    }

    private void showQuality() {
        String definition = deviceInfoBean.getDefinition();
        // Only the mark matching definition shows; INVISIBLE keeps the rows' layout, and an
        // unknown definition shows no mark.
        lcImg.setVisibility("1".equals(definition) ? View.VISIBLE : View.INVISIBLE);
        bqImg.setVisibility("2".equals(definition) ? View.VISIBLE : View.INVISIBLE);
        gqImg.setVisibility("3".equals(definition) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == smoothLL || v == sdLL || v == hdLl) {
            // Smooth maps to 1, SD to 2 and HD to 3, matching the values showQuality checks.
            newQuality = v == smoothLL ? 1 : v == sdLL ? 2 : 3;
            Map<String, String> map = deviceMap();
            map.put("quality", newQuality + "");
            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
            HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setLocalStoreQuality, this);
        }
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("camera", deviceInfoBean);
        // The starting intent is returned with "camera" added, so the caller reads the bean under
        // that key.
        setResult(RESULT_OK, getIntent().putExtras(bundle));
        finish();
    }

    @Override
    protected boolean needsBindEventBus() {
        return false;
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {
    }

    @Override
    public void requestSuccess(String url, String json, String status, Object obj) {
        CustomProgress.closeprogress();
        if (status.equals("OK")) {
            // storeStatus takes "1" or "0" from the switch state, which the user has already set.
            if (url.equals(HttpConstants.Paths.setLocalStore)) {
                deviceInfoBean.setStoreStatus(cb_store.isChecked() ? "1" : "0");
                rlQuality.setVisibility(cb_store.isChecked() ? View.VISIBLE : View.GONE);
            } else {
                // Stored as a string, for example "3" after a tap on HD, so showQuality can
                // compare it.
                deviceInfoBean.setDefinition(newQuality + "");
                showQuality();
            }
        } else if (status.equals("NOSDCARD")) {
            ToastAlone.showBigToast((Activity) mContext, getString(R.string.dev_list_video_no_sd_card));
        } else if (status.equals("OFFLINE")) {
            ToastAlone.showBigToast((Activity) mContext, getString(R.string.camera_offline));
        } else if (status.trim().equalsIgnoreCase("NODEV")) {
            ToastAlone.showBigToast((Activity) mContext, getString(R.string.camera_nodev));
        } else {
            ToastAlone.showBigToast((Activity) mContext, getString(R.string.request_error));
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        // A failed request leaves the bean unchanged.
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }
}
