/*
 * Edits the pattern lock of the camera passed under "camera". Drawing a pattern of at least four
 * cells sends its HMAC-SHA1 digest with setLockPsd; on OK the bean stores the digest, lock becomes
 * "1" and the switch shows on. Toggling the switch sends setLock on or off, but turning it on
 * without a stored lockPsd is refused locally. setLockChecked moves the switch without triggering
 * its listener; it is used at start, after setLockPsd succeeds, and to undo a toggle when setLock
 * fails. Back returns the edited bean with RESULT_OK.
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;
import com.solrinor.widgets.LockPatternView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pattern lock that live view asks for: a drawn pattern is stored as lockPsd (setLockPsd, which turns the lock
 * on), the switch turns it on or off (setLock). Back returns the bean under "camera".
 */
public class LockSetupActivity extends BaseActivity implements RequestListener, LockPatternView.OnPatternListener {
    private final String TAG = LockSetupActivity.class.getSimpleName();
    @Bind(R.id.cb_lock)
    CheckBox cb_lock;
    @Bind(R.id.tv_lock_tip)
    TextView tv_lock_tip;
    @Bind(R.id.lock_pattern)
    LockPatternView lockPatternView;

    private DeviceInfoBean deviceInfoBean;
    /**
     * Holds the digest sent with setLockPsd until its OK reply copies it into the bean.
     */
    private String newLockPsd;

    /**
     * Kept in a field so setLockChecked can detach it and attach it again.
     */
    private final CompoundButton.OnCheckedChangeListener lockListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String lockPsd = deviceInfoBean.getLockPsd();
            // Turning the lock on needs a stored pattern: with a null or empty lockPsd the switch
            // is put back off and the tip asks for a drawing. Turning it off is never blocked.
            if (isChecked && (lockPsd == null || lockPsd.equals(""))) {
                setLockChecked(false);
                tv_lock_tip.setText(R.string.lock_draw_tip);
                return;
            }
            // Sends uid, mac, sid and token, plus status on or off.
            Map<String, String> map = deviceMap();
            map.put("status", isChecked ? "on" : "off");
            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
            HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setLock, LockSetupActivity.this);
        }
    };

    @Override
    protected void getBundleExtras(Bundle extras) {
        deviceInfoBean = (DeviceInfoBean) extras.getSerializable("camera");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lock_setup;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.camera_lock);
        // Only lock "1" shows as on; any other value, including null, shows as off.
        setLockChecked("1".equals(deviceInfoBean.getLock()));
        tv_lock_tip.setText(R.string.lock_draw_tip);
        lockPatternView.setOnPatternListener(this);
    }

    private void setLockChecked(boolean checked) {
        // Detaching first keeps this programmatic change from sending setLock.
        cb_lock.setOnCheckedChangeListener(null);
        cb_lock.setChecked(checked);
        cb_lock.setOnCheckedChangeListener(lockListener);
    }

    private Map<String, String> deviceMap() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", BaseApplication.getInstance().getUid());
        map.put("mac", BaseApplication.getInstance().getMac());
        map.put("sid", deviceInfoBean.getSid());
        map.put("token", BaseApplication.getInstance().getToken());
        return map;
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
        // Fewer than four cells, for example three, marks the pattern wrong and sends nothing.
        if (pattern.size() < 4) {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            tv_lock_tip.setText(R.string.lock_pattern_short);
            return;
        }
        // the same digest live view compares with lockPsd
        newLockPsd = SHA1Util.hex_hmac_sha1("YOUR_SECRET_KEY", LockPatternView.patternToString(pattern));
        // Sends the same uid, mac, sid and token as setLock, plus the digest as psd.
        Map<String, String> map = deviceMap();
        map.put("psd", newLockPsd);
        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setLockPsd, this);
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("camera", deviceInfoBean);
        // The intent that started this screen is returned with "camera" added, so its other extras
        // go back as well.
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
            // A new pattern also switches the lock on, both in the bean and on the switch.
            if (url.equals(HttpConstants.Paths.setLockPsd)) {
                deviceInfoBean.setLockPsd(newLockPsd);
                deviceInfoBean.setLock("1");
                setLockChecked(true);
                tv_lock_tip.setText(R.string.lock_set_ok);
            } else {
                // The switch already shows the user's choice, so lock simply follows it.
                deviceInfoBean.setLock(cb_lock.isChecked() ? "1" : "0");
            }
            return;
        }
        // On a non-OK setLock the switch is flipped back without a request; a failed setLockPsd
        // leaves the bean unchanged.
        if (url.equals(HttpConstants.Paths.setLock)) {
            setLockChecked(!cb_lock.isChecked());
        }
        // OFFLINE and NODEV get their own messages (NODEV is matched ignoring case and surrounding
        // spaces); any other status gets a generic error.
        if (status.equals("OFFLINE")) {
            ToastAlone.showBigToast((Activity) mContext, getString(R.string.camera_offline));
        } else if (status.trim().equalsIgnoreCase("NODEV")) {
            ToastAlone.showBigToast((Activity) mContext, getString(R.string.camera_nodev));
        } else {
            ToastAlone.showBigToast((Activity) mContext, getString(R.string.request_error));
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        // A failed setLock also puts the switch back to its previous state.
        if (url.equals(HttpConstants.Paths.setLock)) {
            setLockChecked(!cb_lock.isChecked());
        }
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }
}
