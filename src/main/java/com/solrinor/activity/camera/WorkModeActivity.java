/*
 * Shows a camera's two work-mode tiles and opens the screen for switching to the mode that is not
 * active. getBundleExtras must run first, since initView reads the bean's offline status,
 * definition and type. Status "1" highlights the netBreakMode tile, shows the current definition
 * and makes only netWorkingMode clickable. Any other status highlights netWorkingMode and makes
 * only netBreakMode clickable. A successful result from either child screen is passed straight
 * back to this screen's caller.
 */
package com.solrinor.activity.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.lib.eventbus.EventCenter;

public class WorkModeActivity extends BaseActivity {
    private final String TAG = WorkModeActivity.class.getSimpleName();
    private String uid;
    private String mac;
    private String umac;
    private String token;
    private DeviceInfoBean deviceInfoBean;
    private boolean isCloseOffline = false;
    private ImageView netWorkingImg, netBreakImg;
    private View netWorkingMode, netBreakMode;
    private TextView tip01, tip02, tip03, tip04, tip05;
    private String sid;
    private String type;
    private String definition;
    private String status;
    private String offlineModelStatus;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The "camera" extra is required, because the bean is read at once and the remaining
        // device fields come from it.
        deviceInfoBean = (DeviceInfoBean) extras.getSerializable("camera");
        sid = deviceInfoBean.getSid();
        type = deviceInfoBean.getType();
        definition = deviceInfoBean.getDefinition();
        status = deviceInfoBean.getOfflineModelStatus();
        // Account values are copied from the application singleton at the moment the extras are
        // read.
        mac = BaseApplication.getInstance().getMac();
        uid = BaseApplication.getInstance().getUid();
        umac = BaseApplication.getInstance().getUMac();
        token = BaseApplication.getInstance().getToken();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_work_mode;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
    }

    private void initView() {
        tip01 = (TextView) findViewById(R.id.tip01);
        tip02 = (TextView) findViewById(R.id.tip02);
        tip03 = (TextView) findViewById(R.id.tip03);
        tip04 = (TextView) findViewById(R.id.tip04);
        tip05 = (TextView) findViewById(R.id.tip05);
        netWorkingMode = findViewById(R.id.networingMode);
        netBreakMode = findViewById(R.id.netbreakMode);
        netWorkingImg = (ImageView) findViewById(R.id.networkingImg);
        netBreakImg = (ImageView) findViewById(R.id.netbreakImg);

        netWorkingImg.setVisibility(View.VISIBLE);
        netBreakImg.setVisibility(View.VISIBLE);
        // setTextSize with a bare number uses scaled pixels, so all five tips show at 18sp.
        tip01.setTextSize(18);
        tip02.setTextSize(18);
        tip03.setTextSize(18);
        tip04.setTextSize(18);
        tip05.setTextSize(18);
        setTitleString(R.string.work_mode_title);
        // equals is called on status and on definition, so both must be non-null before initView
        // runs.
        if (status.equals("1")) {
            netBreakMode.setBackgroundResource(R.drawable.selector_work_mode_on);
            // defines stays 0 when definition is outside "1" to "3", and the tip then shows only
            // the camera_open text. For example, "2" appends the sd_mode string.
            int defines = 0;
            if (definition.equals("1")) defines = R.string.smooth_mode;
            else if (definition.equals("2")) defines = R.string.sd_mode;
            else if (definition.equals("3")) defines = R.string.hd_mode;
            tip05.setVisibility(View.VISIBLE);
            tip05.setText(getString(R.string.camera_open) + (defines != 0 ? getString(defines) : ""));

            netWorkingMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("camera", deviceInfoBean);
                    // Both child screens use request code 0, and onActivityResult does not check
                    // it.
                    readyGoForResult(SoundWaveActivity.class, 0, bundle);
                }
            });
        } else if (status.equals("0")) {
            netWorkingMode.setBackgroundResource(R.drawable.selector_work_mode_on);
            netBreakMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("camera", deviceInfoBean);
                    readyGoForResult(DeviceOfflineStorageActivity.class, 0, bundle);
                }
            });

        } else {
            // Any status other than "1" and "0" gets the same tiles and click target as "0".
            netWorkingMode.setBackgroundResource(R.drawable.selector_work_mode_on);
            netBreakMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("camera", deviceInfoBean);
                    readyGoForResult(DeviceOfflineStorageActivity.class, 0, bundle);
                }
            });

        }
        //设置设备图片
        if (type.contains("i1")) {
            // The type is matched by substring in the order i1, i2, q1, q2, and the first match
            // decides. For example, a type containing "q1" but not "i1" or "i2" gets the q1
            // images, and a type with none of the four falls back to the i1 images.
            netWorkingImg.setImageResource(R.mipmap.c_i1_on);
            netBreakImg.setImageResource(R.mipmap.c_i1_blue);
        } else if (type.contains("i2")) {
            netWorkingImg.setImageResource(R.mipmap.c_i2_on);
            netBreakImg.setImageResource(R.mipmap.c_i2_blue);
        } else if (type.contains("q1")) {
            netWorkingImg.setImageResource(R.mipmap.c_q1_on);
            netBreakImg.setImageResource(R.mipmap.c_q1_blue);
        } else if (type.contains("q2")) {
            netWorkingImg.setImageResource(R.mipmap.c_q2_on);
            netBreakImg.setImageResource(R.mipmap.c_q2_blue);
        } else {
            netWorkingImg.setImageResource(R.mipmap.c_i1_on);
            netBreakImg.setImageResource(R.mipmap.c_i1_blue);
        }
    }

    @Override
    public void onClick(View v) {

        // imgbtnBack comes from the base class. Other clicks do nothing here, because the tiles
        // have their own listeners.
        if (v == imgbtnBack) {
            onBackPressed();
        }
    }



    @Override
    protected boolean needsBindEventBus() {
        return false;
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {

    }

    int RESULT = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave this screen open. On success, the updated bean
        // replaces the "camera" extra in this screen's own launch intent, "offOrNet" is set to "1"
        // and the screen finishes. The caller therefore gets the outcome of whichever child screen
        // ran.
        if (resultCode == RESULT_OK) {
            deviceInfoBean = (DeviceInfoBean) data.getExtras().getSerializable("camera");
            Bundle bundle = new Bundle();
            bundle.putSerializable("camera", deviceInfoBean);
            bundle.putString("offOrNet", "1");
            setResult(RESULT_OK, getIntent().putExtras(bundle));
            finish();
        }
    }
}
