/*
 * Sets a new password, either for registration or to finish a password reset, depending on the
 * resetPass extra. The uid and code arrive in the extras. Both fields must hold at least six
 * characters before the button is styled active, and they must match when it is tapped. Each
 * request token is an HMAC-SHA1 over uid, device MAC and the key_time kept in shared preferences,
 * so a key exchange must already have saved that value. On a successful reply, handler closes the
 * screen with RESULT_OK after two seconds.
 */
package com.solrinor.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.utils.ViewDataUtils;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

public class ResetPassActivity extends BaseActivity implements RequestListener {

	private final String TAG = BaseActivity.class.getSimpleName();

	@Bind(R.id.btnRegister)
	Button btnRegister;
	@Bind(R.id.edPassword)
	EditText edPassword;
	@Bind(R.id.edPassword_02)
	EditText edPassword_02;
	@Bind(R.id.tv_register_tip)
	TextView tv_register_tip;

	/**
	 * Taken from the extras and sent in every request; code is only sent by resetPass.
	 */
	private String uid;
	private String code;

	private boolean isResetPass = false;

	@Override
	protected void getBundleExtras(Bundle extras) {
		uid = extras.getString("uid");
		code = extras.getString("code");

		// Bundle.getBoolean yields false when the extra is absent, so a missing resetPass means
		// registration mode.
		if (extras.getBoolean("resetPass")) {
			isResetPass = true;
		}

	}

	@Override
	protected int getContentViewLayoutID() {

		return R.layout.activity_reset_pass;
	}

	@Override
	protected void initViewsAndEvents() {

		setTitleString(R.string.register_set_pass);
		// In reset mode the tip shows the application's stored uid, while resetPass still sends
		// the uid from the extras.
		if (isResetPass) {
			tv_register_tip.setText(getString(R.string.reset_pass_tip, BaseApplication.getInstance().getUid()));
		} else {
			tv_register_tip.setText(getString(R.string.reset_pass_tip, uid));
		}
		btnRegister.setOnClickListener(this);
		btnRegister.setClickable(false);
		edPassword.addTextChangedListener(new CustomTextWatcher(edPassword));
		edPassword_02.addTextChangedListener(new CustomTextWatcher(edPassword_02));

	}

	@Override
	public void onClick(View view) {

		super.onClick(view);
		if (view == btnRegister) {
			String newPass = edPassword.getText().toString().trim();
			String newPass_02 = edPassword_02.getText().toString().trim();
			// Compares trimmed values, so surrounding spaces do not cause a mismatch; the progress
			// dialog opens only when the two match.
			if (!newPass.equals(newPass_02)) {
				ToastAlone.showBigToast((Activity) mContext, getString(R.string.edit_account_pass_not_same));
			} else {
				CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
				if (isResetPass) {
					resetPass();
				} else {
					register();
				}

			}
		}

	}

	/**
	 * Sends the MD5 of the trimmed second field, which equals the first after the check in
	 * onClick.
	 */
	private void register() {
		String newPass_02 = edPassword_02.getText().toString().trim();
		String mac = BaseApplication.getInstance().getMac();
		String time = SpUtil.getShareData("key_time");
		String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", uid + mac + time);

		Map<String, String> map = new HashMap<String, String>();

		map.put("uid", uid);
		map.put("mac", mac);
		map.put("psd", MD5Util.md5(newPass_02));
		map.put("token", token);
		HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.regist, this);
	}

	/**
	 * Step 3 of initPassword sends the server-issued code with the MD5 of the new password; its
	 * token has the same form as in register.
	 */
	private void resetPass() {

		String newPass_02 = edPassword_02.getText().toString().trim();
		String mac = BaseApplication.getInstance().getMac();
		String tm = SpUtil.getShareData("key_time");
		String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", uid + mac + tm);
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("mac", mac);
		map.put("step", "3");
		map.put("psd", MD5Util.md5(newPass_02));
		map.put("code", code);
		map.put("token", token);
		HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.initPassword, this);
	}

	private Handler handler = new Handler() {
		// Only message 0 is handled: it sets RESULT_OK and finishes the screen.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setResult(Activity.RESULT_OK, null);
				finish();
				break;

			default:
				break;
			}
		}
	};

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
		if (url.equals(HttpConstants.Paths.regist)) {
			if (status.equals("OK")) {
				// The screen closes 2000 ms after success; REPEAT reports a name already in use,
				// and any status other than the three listed shows no message.
				handler.sendEmptyMessageDelayed(0, 2000);
				ToastAlone.showBigToast((Activity) mContext, getString(R.string.register_register_succeed));
			} else if (status.equals("REPEAT")) {
				ToastAlone.showBigToast((Activity) mContext, getString(R.string.register_name_already_use));
			} else if (status.equals("ERROR")) {
				ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));
			}
		} else if (url.equals(HttpConstants.Paths.initPassword)) {
			if (status.equals("OK")) {
				ToastAlone.showBigToast((Activity) mContext, getString(R.string.set_succeed));
				handler.sendEmptyMessageDelayed(0, 2000);
			} else if (status.equals("NOUSER")) {
				ToastAlone.showBigToast((Activity) mContext, getString(R.string.forgot_pass_name_none));
			} else {
				ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));
			}
		}
	}

	@Override
	public void requestFail(String url, String json, int typeCode, String msg) {
		CustomProgress.closeprogress();
		ToastAlone.showBigToast((Activity) mContext, "" + msg);
	}

	private class CustomTextWatcher implements TextWatcher {
		EditText EditId = null;

		public CustomTextWatcher(EditText e) {
			EditId = e;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			int pass_01 = edPassword.getText().toString().trim().length();
			int pass_02 = edPassword_02.getText().toString().trim().length();
			// Both trimmed lengths must exceed 5: "abc12" (5 characters) keeps the button
			// inactive, while "abc123" in both fields makes it active.
			if (pass_01 > 5 && pass_02 > 5) {
				ViewDataUtils.setButtonClickableStyle(mContext, btnRegister, true);
			} else {
				ViewDataUtils.setButtonClickableStyle(mContext, btnRegister, false);
			}

		}
	}

	@Override
	protected View getLoadingTargetView() {

		// Returns null, so no view is offered as a loading target.
		return null;
	}
}
