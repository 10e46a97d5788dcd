/*
 * Takes the code typed for a terminal, posts it with the session identity and the gateway id to
 * the add-terminal path, and reports the server's status. The gateway id arrives in the launching
 * extras before the views are set up. The button click builds the request, opens a progress dialog
 * and hands this activity to the request helper as listener. requestSuccess or requestFail then
 * closes the dialog. Only status OK finishes the screen with a result; any other outcome leaves it
 * open for another try.
 */
package com.solrinor.activity.gateway;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a terminal to the gateway "sid" by the code printed under its QR label; returns "add" on success.
 */
public class AddTerminalToQrActivity extends BaseActivity implements RequestListener {
    private final String TAG = AddTerminalToQrActivity.class.getSimpleName();
    @Bind(R.id.et_code)
    EditText et_code;
    @Bind(R.id.btn_add)
    View btn_add;

    private String sid;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Read once from the launching intent and sent unchanged as the request's sid; a missing
        // extra leaves it null.
        sid = extras.getString("sid");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_terminal_qr;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.terminal_add);
        btn_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btn_add) {
            String code = et_code.getText().toString().trim();
            // Empty or all-whitespace input does nothing: no request is sent and no message is
            // shown.
            if (code.equals("")) {
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("uid", BaseApplication.getInstance().getUid());
            map.put("mac", BaseApplication.getInstance().getMac());
            map.put("umac", BaseApplication.getInstance().getUMac());
            map.put("sid", sid);
            map.put("code", code);
            map.put("token", BaseApplication.getInstance().getToken());
            // The progress dialog stays open until one of the two callbacks below closes it.
            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
            HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.addTerminal, this);
        }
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
            Bundle bundle = new Bundle();
            // The caller gets only this marker extra, not the new terminal. Because the result
            // reuses getIntent(), the original launch extras go back with it.
            bundle.putString("add", "add");
            setResult(RESULT_OK, getIntent().putExtras(bundle));
            finish();
        } else if (status.equals("OFFLINE")) {
            ToastAlone.showBigToast((Activity) mContext, getString(R.string.gateway_offliine));
        } else if (status.trim().equalsIgnoreCase("NODEV")) {
            ToastAlone.showBigToast((Activity) mContext, getString(R.string.gateway_nodev));
        } else {
            ToastAlone.showBigToast((Activity) mContext, getString(R.string.terminal_add_fail));
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        // Prefixing an empty string turns a null message into the text "null" instead of passing
        // null to the toast.
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }
}
