/*
 * Checks the new password on the device, then sends old and new password hashes with the session
 * uid and token. The click handler keeps the new password in a field because requestSuccess needs
 * it after the reply. Only an OK reply rewrites the stored hash, clears this uid's saved password
 * in the remembered-accounts string and finishes with RESULT_OK. Other statuses show a matching
 * message and keep the screen open.
 */
package com.solrinor.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.constants.HttpConstants;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Change password: old password, new one twice, then changePassword.do. On OK it returns RESULT_OK
 * so the safety screen sends the user back to log in.
 */
public class ChangePassActivity extends BaseActivity implements RequestListener {
    @Bind(R.id.edt_old_pass)
    EditText edt_old_pass;
    @Bind(R.id.edPassword_01)
    EditText edPassword_01;
    @Bind(R.id.edPassword_02)
    EditText edPassword_02;
    @Bind(R.id.btnSave)
    Button btnSave;

    /**
     * The plain new password, kept from the click until the OK reply, where its hash is stored.
     */
    private String newPass;

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_change_pass;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.change_pass);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == btnSave) {
            String oldPass = edt_old_pass.getText().toString().trim();
            newPass = edPassword_01.getText().toString().trim();
            // Length is counted after trimming, so "  abc12  " has five characters and is
            // rejected. The old password field has no local check.
            if (newPass.length() < 6) {
                ToastAlone.showBigToast((Activity) mContext, R.string.change_pass_length_tip);
            } else if (!newPass.equals(edPassword_02.getText().toString().trim())) {
                ToastAlone.showBigToast((Activity) mContext, R.string.edit_account_pass_not_same);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("uid", BaseApplication.getInstance().getUid());
                // Both passwords go out only as MD5 hashes of the trimmed text.
                map.put("oldpsd", MD5Util.md5(oldPass));
                map.put("psd", MD5Util.md5(newPass));
                map.put("token", BaseApplication.getInstance().getToken());
                CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG_VOLLEY, map, HttpConstants.Paths.changePassword, this);
            }
        }
    }

    @Override
    public void requestSuccess(String url, String json, String status, Object obj) {
        CustomProgress.closeprogress();
        if ("OK".equals(status)) {
            // Replaces the hash stored under user_pass with the hash of the new password.
            SpUtil.putShareData("user_pass", MD5Util.md5(newPass));
            forgetSavedPassword(BaseApplication.getInstance().getUid());
            ToastAlone.showBigToast((Activity) mContext, R.string.set_succeed);
            setResult(RESULT_OK);
            finish();
        } else if ("ERRORPSD".equals(status)) {
            ToastAlone.showBigToast((Activity) mContext, R.string.change_pass_old_error);
        } else if ("NOUSER".equals(status)) {
            ToastAlone.showBigToast((Activity) mContext, R.string.login_no_user);
        } else {
            ToastAlone.showBigToast((Activity) mContext, R.string.net_error);
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }

    /** The saved "name/pwd/remember" entry keeps the name only, so the next login asks again. */
    private void forgetSavedPassword(String uid) {
        // The lookbehind splits only at commas that follow /true or /false, so a comma inside a
        // name or password stays in its entry. For example, "a/x/true,b/y/false" gives
        // ["a/x/true", "b/y/false"].
        String[] users = SpUtil.getShareData("userName_userpass").split("(?<=/true|/false),");
        for (int i = 0; i < users.length; i++) {
            // Matching the uid followed by a slash avoids hitting an entry whose name only starts
            // with the uid, such as 123 when the uid is 12.
            if (users[i].startsWith(uid + "/")) {
                // Leaves the middle field empty and sets remember to false.
                users[i] = uid + "//false";
            }
        }
        // Entries are joined back with plain commas in their original order; other users' entries
        // are unchanged.
        SpUtil.putShareData("userName_userpass", android.text.TextUtils.join(",", users));
    }
}
