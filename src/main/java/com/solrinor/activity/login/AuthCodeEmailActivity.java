/*
 * Serves three flows chosen by the "type" extra: setting a safety email, recovering a password by
 * email, and recovering a password by phone. The send-code button asks sendEmailCode or
 * sendPhoneCode for a verification code. An OK reply starts TimeCount, which locks the button for
 * about a minute. The next button either saves the mail through setMail, or sends the code to
 * initPassword and opens ResetPassActivity. A RESULT_OK from there is passed back up, as in
 * AuthCodeActivity. CustomTextWatcher ties the next button's style to both inputs being non-empty.
 */
package com.solrinor.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.utils.ViewDataUtils;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码：邮箱

 */
public class AuthCodeEmailActivity extends BaseActivity implements RequestListener {
    private final String TAG = AuthCodeEmailActivity.class.getSimpleName();
    @Bind(R.id.edt_mail_input_email)
    EditText edt_mail_input_email;
    @Bind(R.id.edt_code)
    EditText edt_code;
    @Bind(R.id.btn_send_code)
    Button btn_send_code;
    @Bind(R.id.btnNext)
    Button btnNext;
    @Bind(R.id.tv_mail)
    TextView tv_mail;
    @Bind(R.id.ll_set_mail)
    View ll_set_mail;

    private int type = -1; // 0为设置邮箱，1为忘记密码邮箱，2忘记密码手机
    /**
     * Recovery uid from the extras; it is used only for the initPassword request, while sending a
     * code uses the app's own uid.
     */
    private String mUid;
    /**
     * Prefilled into the locked input field in the recovery modes; in type 2 that field holds the
     * phone number.
     */
    private String mMail;
    /**
     * Code from the earlier recovery step, sent back unchanged as "code" to initPassword.
     */
    private String code;
    /**
     * Created in initViewsAndEvents, started only by an OK send reply, and cancelled in onDestroy.
     */
    private TimeCount timer;
    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getInt returns 0 for a missing key, so an absent "type" runs the set-email flow.
        type = extras.getInt("type");
        mMail = extras.getString("mail");
        mUid = extras.getString("uid");
        code = extras.getString("code");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_auth_code_email;
    }

    @Override
    protected boolean needsBindEventBus() {
        return false;
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        String mail = UserInfoBean.getInstance().getMail();
        tv_mail.setVisibility(View.GONE);
        // One minute in total with a tick each second; the button stays disabled until onFinish.
        timer = new TimeCount(60000L, 1000L);
        // If the user already has a mail, the input area is hidden and the current address is
        // shown read-only with the safety-email title.
        if(type==0){
            this.setTitleString(R.string.set_safety_email);
            btnNext.setText(R.string.save);
            if(!TextUtils.isEmpty(mail)){//邮箱非空
                this.setTitleString(R.string.safety_email);
                ll_set_mail.setVisibility(View.GONE);
                tv_mail.setText(mail);
                tv_mail.setVisibility(View.VISIBLE);
            }
        }else{
            // In the recovery modes the field keeps the passed address or phone number. It is
            // greyed out and cannot take focus, so the user cannot edit it.
            this.setTitleString(R.string.forget_pass);
            btnNext.setText(R.string.next);
            edt_mail_input_email.setText(mMail);
            edt_mail_input_email.setTextColor(getResources().getColor(R.color.gray));
            edt_mail_input_email.setFocusable(false);
            edt_mail_input_email.setFocusableInTouchMode(false);
            btn_send_code.setFocusable(true);
        }
        btn_send_code.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        // Both fields get a watcher, so the next button updates whichever one changes.
        edt_mail_input_email.addTextChangedListener(new CustomTextWatcher(edt_mail_input_email));
        edt_code.addTextChangedListener(new CustomTextWatcher(edt_code));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the buttons after the activity is gone.
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v==btn_send_code){
            String email = edt_mail_input_email.getText().toString();
            // The format check applies only when setting a mail; the recovery modes send the
            // prefilled value as it is.
            if (type==0&&!isEmail(email)) {
                Toast.makeText(mContext, R.string.email_format_error, Toast.LENGTH_SHORT).show();
                return;
            }
            String uid = BaseApplication.getInstance().getUid();
            String mac = BaseApplication.getInstance().getMac();
            // UserInfoBean's time is the stored "key_time".
            String time = UserInfoBean.getInstance().getTime();
            String token = SHA1Util.hex_hmac_sha1("YOUR_HMAC_KEY", uid + mac + time);
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", uid);
            map.put("pcode", ConfigInfo.pcode);
            // The request type is "2" when setting a mail and "3" for either recovery mode.
            if(type==0){
                map.put("type", "2");
            }else{
                map.put("type", "3");
            }
            map.put("token", token);
            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
            // Types 0 and 1 send to the mail endpoint under "mail". Type 2 sends the same field's
            // text under "phone" to the phone endpoint.
            if(type==0||type==1){
                map.put("mail", email);
                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.sendEmailCode, this);
            }else if(type==2){
                map.put("phone", email);
                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.sendPhoneCode, this);

            }
        }
        if(v==btnNext){
            String email = edt_mail_input_email.getText().toString().trim();
            String mCode = edt_code.getText().toString().trim();
            if (type==0&&!isEmail(email)) {
                Toast.makeText(mContext, R.string.email_format_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Opened with an empty message; both reply callbacks close it.
            CustomProgress.openprogress(mContext, "");
            if(type==0){
                String uid = BaseApplication.getInstance().getUid();
                // Saving a mail sends the stored session token, not an HMAC built here.
                String token = BaseApplication.getInstance().getToken();
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", uid);
                map.put("pcode", ConfigInfo.pcode);
                map.put("code", mCode);
                map.put("mail", email);
                map.put("token", token);
                HttpRequestHelper.getInstance().httpRequest((Activity) mContext,
                        TAG, map, HttpConstants.Paths.setMail, this);
            }else{
                String mac = BaseApplication.getInstance().getMac();
                String tm = SpUtil.getShareData("key_time");
                // Same HMAC scheme as sending a code, but it is built over mUid from the extras
                // rather than the app's uid.
                String token = SHA1Util.hex_hmac_sha1("YOUR_HMAC_KEY", mUid + mac + tm);
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", mUid);
                map.put("step", "2");
                map.put("token", token);
                // Type "mail" is used for both recovery modes. "mcode" carries the code the user
                // typed, and "code" carries the one from the earlier step.
                map.put("type", "mail");
                map.put("mcode", mCode);
                map.put("code", code);
                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.initPassword, this);
            }
        }
    }

    public boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Locks the send button between an OK send and the end of the countdown, so a new code cannot
     * be requested meanwhile.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_send_code.setEnabled(false);
            // Integer division gives whole seconds, e.g. 45300 ms left shows "45 s".
            btn_send_code.setText(millisUntilFinished / 1000 + " s");
        }

        @Override
        public void onFinish() {
            btn_send_code.setText(R.string.mail_send_code);
            btn_send_code.setEnabled(true);
        }
    }

    /**
     * Checks both fields on every edit, whichever one raised it.
     */
    private class CustomTextWatcher implements TextWatcher {
        EditText EditId = null;

        public CustomTextWatcher(EditText e) {
            EditId = e;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int emailSize = edt_mail_input_email.getText().toString().trim().length();
            int codeSize = edt_code.getText().toString().trim().length();
            if (emailSize > 0&&codeSize>0) {
                ViewDataUtils.setButtonClickableStyle(mContext,btnNext ,true);
            } else {
                ViewDataUtils.setButtonClickableStyle(mContext,btnNext ,false);
            }
        }
    }

    @Override
    public void requestSuccess(String url, String json, String status, Object obj) {
        CustomProgress.closeprogress();
        // Both send endpoints share one status mapping. ERRORMAIL and MAILBOXFULL show the same
        // email error, and SPAM shows the same text as ACCOUNTLIMITED.
        if(url.equals(HttpConstants.Paths.sendEmailCode)||url.equals(HttpConstants.Paths.sendPhoneCode)){
            if(status.equals("OK")){
                // The countdown starts only on OK, so after a failed send the button stays usable
                // for a retry.
                timer.start();
            }else if(status.equals("FREQUENTLY")){
                Toast.makeText(mContext, R.string.sending_too_often, Toast.LENGTH_SHORT).show();
            }else if(status.equals("ACCOUNTLIMITED")){
                Toast.makeText(mContext, R.string.account_limited, Toast.LENGTH_SHORT).show();
            }else if(status.equals("ERRORMAIL")){
                Toast.makeText(mContext, R.string.error_email, Toast.LENGTH_SHORT).show();
            }else if(status.equals("MAILBOXFULL")){
                Toast.makeText(mContext, R.string.error_email, Toast.LENGTH_SHORT).show();
            }else if(status.equals("SPAM")){
                Toast.makeText(mContext, R.string.account_limited, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        }else if(url.equals(HttpConstants.Paths.setMail)){
            if(status.equals("OK")){
                Toast.makeText(mContext, R.string.set_succeed, Toast.LENGTH_SHORT).show();
                // Stores the trimmed text, as sent, as the user's mail before closing.
                String email = edt_mail_input_email.getText().toString().trim();
                UserInfoBean.getInstance().setMail(email);
                // Closes straight away with no result set, unlike the recovery flow, which waits
                // for ResetPassActivity.
                finish();
            }else{
                Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        }else if (url.equals(HttpConstants.Paths.initPassword)) {
            // As in AuthCodeActivity, the reply's new uid and code go to ResetPassActivity with
            // resetPass true, under request code 0.
            if (status.equals("OK")) {
                SolrinorJsonBean solrinorBean = JSON.parseObject(json, SolrinorJsonBean.class);
                String uid = solrinorBean.getUserBean().getUid();
                String mCode = solrinorBean.getUserBean().getCode();

                Bundle bundle = new Bundle();
                bundle.putString("uid", uid);
                bundle.putString("code", mCode);
                bundle.putBoolean("resetPass", true);

                readyGoForResult(ResetPassActivity.class, 0, bundle);
            } else if (status.equals("NOUSER")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.forgot_pass_name_none));
            }else if (status.equals("ERRORCODE")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.mail_code_error));
            }else{
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));
            }

        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes RESULT_OK up so earlier recovery screens can close; any other result keeps this
        // screen open.
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK, null);
            finish();
        }
    }
}
