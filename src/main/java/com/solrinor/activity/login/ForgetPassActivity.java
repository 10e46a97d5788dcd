/*
 * Drives the first stage of password recovery: the user enters an account name, the screen gets a
 * session key from the server if it has none yet, then asks the server which recovery methods the
 * account has. A tap on the reset button runs getKey on a background thread. That request's
 * success reply sets isLoadKey and calls initPass, and later taps call initPass directly. initPass
 * depends on the key_time value that getKey saves in shared preferences. The initPassword reply is
 * parsed into solrinorBean, which the question, email and phone rows read when tapped, and it
 * decides whether a method picker is shown or a verification screen opens at once.
 */
package com.solrinor.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.constants.SpConstants;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.utils.AES;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.Dec_Enc;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.RandomNum;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.utils.ViewDataUtils;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

public class ForgetPassActivity extends BaseActivity implements RequestListener {

	private final String TAG = ForgetPassActivity.class.getSimpleName();

	@Bind(R.id.edUserName)
	EditText edUserName;
	@Bind(R.id.btnResetPass)
	Button btnResetPass;

	@Bind(R.id.ll_mode)
	View ll_mode;
	@Bind(R.id.rl_uid)
	View rl_uid;
	@Bind(R.id.rlQuestion)
	View rlQuestion;
	@Bind(R.id.rlEmail)
	View rlEmail;
	@Bind(R.id.rlPhone)
	View rlPhone;

	// 问题 ID
	private int[] questionIDs = new int[] { 0, 1 };
	/**
	 * Set only from a successful initPassword reply; the question, email and phone click handlers
	 * read it.
	 */
	private SolrinorJsonBean solrinorBean;

	/**
	 * Becomes true after the security key exchange returns OK, so later reset taps skip getKey and
	 * reuse the saved key_time.
	 */
	private boolean isLoadKey = false;

	@Override
	protected void getBundleExtras(Bundle extras) {
	}

	@Override
	protected int getContentViewLayoutID() {

		return R.layout.activity_forget_pass;
	}

	@Override
	protected void initViewsAndEvents() {

		setTitleString(getString(R.string.forget_pass));
		BaseAppManager.getInstance().addActivity(this);
		edUserName.addTextChangedListener(new CustomTextWatcher(edUserName));
		btnResetPass.setOnClickListener(this);
		// Starts unclickable; CustomTextWatcher passes true or false to
		// ViewDataUtils.setButtonClickableStyle as the user name is edited.
		btnResetPass.setClickable(false);

		rlQuestion.setOnClickListener(this);
		rlEmail.setOnClickListener(this);
		rlPhone.setOnClickListener(this);

		// Each branch sets the user-name hint; the first and last branches use the same string
		// resource.
		if ("bubble".equals("solrinor")) {
			edUserName.setHint(R.string.login_input_hit_user);
			
		} else if ("bubble".equals("NetSee-Pub")) {
			edUserName.setHint(R.string.login_name_hint);
		} else {
			edUserName.setHint(R.string.login_input_hit_user);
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
	public void onClick(View view) {

		if (view == btnResetPass) {
			// The first tap opens a progress dialog and runs the key exchange off the main thread;
			// its success reply then calls initPass, so one tap covers both requests.
			if (isLoadKey) {
				initPass();
			} else {
				CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
				new Thread(new Runnable() {
					public void run() {
						getKey();
					}
				}).start();
			}
		}
		if (view == rlQuestion) {
			// Reads the first two questions of the reply; the question screen receives both, along
			// with the server code and uid.
			String quesID_1 = solrinorBean.getUserBean().getQuestion().get(0).getQuestion();
			String quesID_2 = solrinorBean.getUserBean().getQuestion().get(1).getQuestion();
			String code = solrinorBean.getUserBean().getCode();
			String uid = solrinorBean.getUserBean().getUid();
			Bundle bundle = new Bundle();
			bundle.putString("id_1", quesID_1);
			bundle.putString("id_2", quesID_2);
			bundle.putString("code", code);
			bundle.putString("uid", uid);
			readyGoForResult(AuthCodeActivity.class, 0, bundle);
		}
		if (view == rlEmail) {
			String mail = solrinorBean.getUserBean().getMail();
			String code = solrinorBean.getUserBean().getCode();
			String uid = solrinorBean.getUserBean().getUid();
			Bundle bundle = new Bundle();
			bundle.putString("code", code);
			bundle.putString("uid", uid);
			// Email and phone both open AuthCodeEmailActivity; type 1 marks an email address and
			// type 2 a phone number.
			bundle.putInt("type", 1);
			bundle.putString("mail", mail);
			readyGoForResult(AuthCodeEmailActivity.class, 0, bundle);
		}
		if (view == rlPhone) {
			String phone = solrinorBean.getUserBean().getPhoneNumber();
			String code = solrinorBean.getUserBean().getCode();
			String uid = solrinorBean.getUserBean().getUid();
			Bundle bundle = new Bundle();
			bundle.putString("code", code);
			bundle.putString("uid", uid);
			bundle.putInt("type", 2);
			// The phone number also travels under the key mail, with type 2 telling the two cases
			// apart.
			bundle.putString("mail", phone);
			readyGoForResult(AuthCodeEmailActivity.class, 0, bundle);
		}

		if (view == imgbtnBack) {
			onBackPressed();
		}

	}

	private void initPass() {
		// The step-1 token is an HMAC-SHA1 over uid, device MAC and the key_time saved by getKey,
		// so getKey must have succeeded first; the uid is also saved as USER_id.
		String uid = edUserName.getText().toString().trim();
		String mac = BaseApplication.getInstance().getMac();
		String tm = SpUtil.getShareData("key_time");
		String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", uid + mac + tm);
		SpUtil.putShareData("USER_id", uid);
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("step", "1");
		map.put("token", token);
		CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
		HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.initPassword, this);
	}

	private void getKey() {
		String pv = "2.0";
		String cl = "android";
		String cv = "???";
		try {
			// If the package lookup fails, cv stays "???" and that value goes into both the AES
			// key and the token.
			cv = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Takes the first 16 hex characters of an HMAC-SHA1 over client type, the literal
		// solrinor, app version and protocol version; hex SHA-1 output has 40 characters, so the
		// cut always fits.
		String aesKey = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", cl + "solrinor" + cv + pv).substring(0, 16);

		// Runs before HttpRequestHelper.pubKey is read below.
		HttpRequestHelper.getInstance().initRSA();

		try {
			// BigInteger.toByteArray gives two's-complement bytes, so a value whose top bit is set
			// gains a leading zero byte and its hex starts with 00.
			String expLocalPub = bytesToHexString(HttpRequestHelper.pubKey.getPublicExponent().toByteArray());
			String modLocalPub = bytesToHexString(HttpRequestHelper.pubKey.getModulus().toByteArray());
			String expPubmodPub = expLocalPub + ":" + modLocalPub;
			String time = "" + System.currentTimeMillis();

			// key_time saved here later feeds the tokens in initPass and in ResetPassActivity.
			SpUtil.putShareData(SpConstants.expLocalPub, expLocalPub);
			SpUtil.putShareData("modLocalPub", modLocalPub);
			SpUtil.putShareData("key_time", time);

			Log.i(TAG, "expPubmodPub->" + expPubmodPub);
			// pk carries exponent:modulus encrypted with the derived AES key; the token signs
			// version, time, protocol and client.
			String pk = AES.Encrypt(expPubmodPub, aesKey);
			String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", cv + time + pv + cl);

			String tempKey = RandomNum.genRandomNum(8);

			Map<String, String> map = new HashMap<String, String>();
			map.put("cl", cl);
			map.put("cv", cv);
			map.put("pv", pv);
			map.put("pk", pk);
			map.put("tm", "" + time);
			map.put("token", token);

			// The random tempKey is placed in plain form in front of the map encoded with that
			// same key, so the key travels with the body.
			String data = tempKey + new Dec_Enc().Encode(HttpRequestHelper.mapToString(map), tempKey);
			String url = HttpConstants.Paths.security;
			HttpRequestHelper.getInstance().getKey((Activity) mContext, TAG, url, data, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns bytes into lowercase hex, two characters per byte, and returns null for null or empty
	 * input. Example: {0x0A, (byte)0xFF} masks to 10 and 255, giving "a" padded to "0a" and "ff",
	 * so the result is "0aff".
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}

		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	@Override
	public void requestSuccess(String url, String json, String status, Object obj) {
		CustomProgress.closeprogress();
		// The progress dialog is closed first; after an OK key exchange, initPass reopens it for
		// the next request.
		if (url.equals(HttpConstants.Paths.security)) {
			if (status.equals("OK")) {
				isLoadKey = true;
				// 获取用户信息
				initPass();
			} else {
				CustomProgress.closeprogress();
				ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));
			}
		} else if (url.equals(HttpConstants.Paths.initPassword)) {
			CustomProgress.closeprogress();
			if (status.equals("OK")) {
				// 成功
				solrinorBean = JSON.parseObject(json, SolrinorJsonBean.class);
				String uid = solrinorBean.getUserBean().getUid();
				String code = solrinorBean.getUserBean().getCode();
				String mail = solrinorBean.getUserBean().getMail();
				String phoneNumber = solrinorBean.getUserBean().getPhoneNumber();

				// Since && binds before ||, this holds when at least two of the three methods
				// exist: mail with questions, phone with questions, or phone with mail. The picker
				// is then shown, with rows for missing methods hidden.
				if (!TextUtils.isEmpty(mail) && solrinorBean.getUserBean().getQuestion().size() != 0 || !TextUtils.isEmpty(phoneNumber)
						&& solrinorBean.getUserBean().getQuestion().size() != 0 || (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(mail))) {
					ll_mode.setVisibility(View.VISIBLE);
					rl_uid.setVisibility(View.GONE);

					if (TextUtils.isEmpty(mail)) {
						rlEmail.setVisibility(View.GONE);
					}
					if (TextUtils.isEmpty(phoneNumber)) {
						rlPhone.setVisibility(View.GONE);
					}
					if (solrinorBean.getUserBean().getQuestion().size() == 0) {
						rlQuestion.setVisibility(View.GONE);
					}

				} else if (TextUtils.isEmpty(mail) && TextUtils.isEmpty(phoneNumber)) {
					if (solrinorBean.getUserBean().getQuestion().size() != 0) {
						String quesID_1 = solrinorBean.getUserBean().getQuestion().get(0).getQuestion();
						String quesID_2 = solrinorBean.getUserBean().getQuestion().get(1).getQuestion();
						Bundle bundle = new Bundle();
						bundle.putString("id_1", quesID_1);
						bundle.putString("id_2", quesID_2);
						bundle.putString("code", code);
						bundle.putString("uid", uid);
						readyGoForResult(AuthCodeActivity.class, 0, bundle);
					} else {
						ToastAlone.showBigToast((Activity) mContext, getString(R.string.forgot_pass_no_question));
					}
				} else {
					// Reached only when exactly one of mail or phone exists and there are no
					// questions, so that method opens directly.
					Bundle bundle = new Bundle();
					bundle.putString("code", code);
					bundle.putString("uid", uid);
					if (!TextUtils.isEmpty(mail)) {
						bundle.putString("mail", mail);
						bundle.putInt("type", 1);
					} else if (!TextUtils.isEmpty(phoneNumber)) {
						bundle.putInt("type", 2);
						bundle.putString("mail", phoneNumber);
					}
					readyGoForResult(AuthCodeEmailActivity.class, 0, bundle);
				}

			} else if (status.equals("NOUSER")) {
				ToastAlone.showBigToast((Activity) mContext, getString(R.string.forgot_pass_name_none));
			} else {
				ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Back first returns from the method picker to the user-name step; only from the user-name
		// step does it close the screen, and if neither view is visible nothing happens.
		if (rl_uid.getVisibility() == View.VISIBLE) {
			finish();
		} else if (ll_mode.getVisibility() == View.VISIBLE) {
			rl_uid.setVisibility(View.VISIBLE);
			ll_mode.setVisibility(View.GONE);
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
			// A name counts only after trimming, so a field holding just spaces keeps the button
			// inactive.
			int usernameSize = edUserName.getText().toString().trim().length();
			if (usernameSize > 0) {
				ViewDataUtils.setButtonClickableStyle(mContext, btnResetPass, true);
			} else {
				ViewDataUtils.setButtonClickableStyle(mContext, btnResetPass, false);
			}

		}
	}
	
	@Override
	protected View getLoadingTargetView() {
		
		// Returns null, so no view is supplied as a loading target.
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A verification screen returning RESULT_OK ends this screen too; any other result leaves
		// it open.
		if (resultCode == RESULT_OK)
			finish();
	}
}
