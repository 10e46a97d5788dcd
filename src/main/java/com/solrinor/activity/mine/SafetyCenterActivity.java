/*
 * Shows the account security screen, whose rows open the password change, security question and
 * secure email screens, and lets the user disable their account. Row visibility is set once in
 * initViewsAndEvents from flags on the UserInfoBean singleton. Disabling runs through a confirm
 * dialog, then a password dialog. That dialog's input is MD5-hashed and checked against the stored
 * value before the disableUser request is sent, with this activity as listener. On success the
 * current uid is removed from the saved account list in shared preferences. Both this and a
 * successful password change finish the activity with RESULT_OK and a boolean extra for the
 * caller.
 */
package com.solrinor.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.activity.login.AuthCodeEmailActivity;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.UserAccountInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安全中心
 */
public class SafetyCenterActivity extends BaseActivity implements RequestListener {
    @Bind(R.id.rlChangePass)
    View rlChangePass;
    @Bind(R.id.rlQuestion)
    View rlQuestion;
    @Bind(R.id.rlEmail)
    View rlEmail;
    @Bind(R.id.tv_mail)
    TextView tv_mail;
    @Bind(R.id.rlDisableAccounts)
    View rlDisableAccounts;

    /**
     * Account names collected while parsing saved accounts in getUserInfo; names are appended on
     * every parse.
     */
    private List<String> usernames =new ArrayList<>();
    /**
     * Saved accounts loaded by getUserInfo, pruned by checkUser and written back by saveUserInfo.
     */
    private List<UserAccountInfoBean> userInfos =new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_safety_center;
    }


    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.mine_safety);
        // This activity is the click listener for all four rows; onClick tells them apart by
        // comparing view identity.
        rlChangePass.setOnClickListener(this);
        rlQuestion.setOnClickListener(this);
        rlEmail.setOnClickListener(this);
        rlDisableAccounts.setOnClickListener(this);
        String mail = UserInfoBean.getInstance().getMail();
        // When no email is stored, the text view keeps its layout default.
        if (!TextUtils.isEmpty(mail)) {
            tv_mail.setText(mail);
        }
        if ("bubble".equals("hkm") || "bubble".equals("linkjapan")) {
            rlEmail.setVisibility(View.GONE);
        }
        // Decides the email row's final visibility. It is shown only when the flag is "1" and
        // hidden otherwise. If reading or comparing the flag throws, for example on a null flag,
        // the row stays shown.
        try {
            if (UserInfoBean.getInstance().getShowSecureEmail().equals("1")) {
                rlEmail.setVisibility(View.VISIBLE);
            }else {
                rlEmail.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            rlEmail.setVisibility(View.VISIBLE);
        }
        // The last test compares the literal with itself, so this first branch is the one taken
        // and the question row is hidden.
        if ("bubble".equals("cxcam") || "bubble".equals("jawa")
                || "bubble".equals("sevenon") || "bubble".equals("isee")
                || "bubble".equals("bubble")) {
            rlQuestion.setVisibility(View.GONE);
        }else if("bubble".equals("solrinor") || "bubble".equals("avidsen") ||
                "bubble".equals("alinco") || "bubble".equals("x10-linked") ||
                "bubble".equals("hkm") || "bubble".equals("mobicam-pet")
                || "bubble".equals("mobicam")) {
            rlQuestion.setVisibility(View.VISIBLE);
        }else {
            rlQuestion.setVisibility(View.GONE);
        }
        // The disable-account row appears only when the stored flag is "1".
        if (UserInfoBean.getInstance().getShowDisableUser().equals("1")){
            rlDisableAccounts.setVisibility(View.VISIBLE);
        }else {
            rlDisableAccounts.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first.
        super.onClick(view);

        if (view == rlChangePass) {
            Intent intent = new Intent();
            intent.setClass(mContext, ChangePassActivity.class);
            // Uses request code 0; onActivityResult reacts to RESULT_OK without checking the
            // request code.
            startActivityForResult(intent, 0);
        }
        if (view == rlQuestion) {
            readyGo(PsdQuestionActivity.class);
        }
        if (view == rlEmail) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0);
            // Passes type 0 as an int extra to the email verification screen.
            readyGo(AuthCodeEmailActivity.class, bundle);
        }
        if (view==rlDisableAccounts){
            // uid, mac and token are read before the dialogs open and are captured by the nested
            // listeners for the request.
            final String uid =  BaseApplication.getInstance().getUid();
            final String mac =  BaseApplication.getInstance().getUMac();
            final String token = BaseApplication.getInstance().getToken();
            MyDialog.dialog2Btn(mContext, getString(R.string.disable_account_tip), getString(R.string.cancel), getString(R.string.ok), new MyDialog.Dialog2Listener() {
                @Override
                public void leftOnclick() {
                }

                @Override
                public void rightOnclick() {
                    // Second step: a password prompt whose input type masks the text.
                    MyDialog.dialog2BtnEdit(mContext, getString(R.string.dev_info_input_login_pass, uid), getString(R.string.login_pass_hint),"",
                            InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT,
                            getString(R.string.cancel), getString(R.string.ok), new MyDialog.Dialog2EditListener() {
                        @Override
                        public void leftOnclick() {

                        }

                        @Override
                        public void rightOnclick(EditText et, Dialog mDialog) {

                            String l_pass = SpUtil.getShareData("user_pass");
                            String pass = et.getText().toString().trim();
                            // The trimmed input is replaced by its MD5 digest, so both the
                            // comparison and the psd parameter use the digest rather than the
                            // typed text.
                            pass = MD5Util.md5(pass);
                            // A mismatch keeps the dialog open and shows an error toast; only a
                            // match dismisses it and sends the request.
                            if (l_pass.equals(pass)){
                                // 输入框密码与当前记录的密码一致，触发注销
                                mDialog.dismiss();
                                Map<String, String> map = new HashMap<>();
                                map.put("uid", uid);
                                map.put("mac", mac);
                                map.put("psd", pass);
                                map.put("pcode", ConfigInfo.pcode);
                                map.put("token", token);
                                // The progress dialog is closed in requestSuccess or requestFail,
                                // whichever the helper calls back.
                                CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG_VOLLEY, map, HttpConstants.Paths.disableUser, SafetyCenterActivity.this);
                            }else {
                                ToastAlone.showBigToast((Activity) mContext, R.string.login_psd_error);
                            }

                        }

                        @Override
                        public void dismiss() {

                        }
                    });
                }

                @Override
                public void dismiss() {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only RESULT_OK is handled. The launching intent is reused as the result and carries
        // isExitLogin = true back to the caller before this screen closes.
        if (resultCode == RESULT_OK) {
            // 修改密码成功，重新登录
            Bundle bundle  = new Bundle();
            bundle.putBoolean("isExitLogin", true);
            setResult(RESULT_OK, getIntent().putExtras(bundle));
            finish();
        }
    }

    @Override
    protected boolean needsBindEventBus() {
        // No event bus subscription is made, so hasEventComming has nothing to handle.
        return false;
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {

    }
    /**
     * Removes the first saved account whose name equals the current uid; if none matches, nothing
     * changes. userInfos must be loaded before this runs.
     */
    private void checkUser() {
        String uname = BaseApplication.getInstance().getUid();
        int position = -1;
        for (int i = 0; i < this.userInfos.size(); i++) {
            if (this.userInfos.get(i).getName().equals(uname)) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            this.userInfos.remove(position);
        }
    }
    /**
     * Parses the account string in shared preferences, stored as name/password/flag entries joined
     * by commas. Example: "alice/ab/c/true,bob/x/false" gives two entries. For the first, name is
     * "alice", password is the text between the first and last slash, "ab/c", and isRemember is
     * true.
     */
    private List<UserAccountInfoBean> getUserInfo() {
        String userinfos = SpUtil.getShareData("userName_userpass");
        List<UserAccountInfoBean> li = new ArrayList<>();
        if (userinfos != "" && userinfos != null) {
            String[] user;
            if (userinfos.contains(",")) {
                // Splits only at commas that follow "/true" or "/false", so a comma inside a
                // password does not break an entry.
                String[] users = userinfos.split("(?<=/true|/false),");
                for (String str : users) {
                    UserAccountInfoBean u = new UserAccountInfoBean();
                    user = str.split("/");
                    u.name = user[0];
                    // Taking the password from the first to the last slash keeps slashes inside
                    // the password intact.
                    u.pwd = str.substring(user[0].length() + 1, str.lastIndexOf("/"));
                    u.isRemember = Boolean.parseBoolean(user[user.length - 1]);
                    this.usernames.add(user[0]);
                    li.add(u);
                }
            } else if (userinfos.contains("/")) {
                UserAccountInfoBean u = new UserAccountInfoBean();
                user = userinfos.split("/");
                u.name = user[0];
                u.pwd = userinfos.substring(user[0].length() + 1, userinfos.lastIndexOf("/"));
                u.isRemember = Boolean.parseBoolean(user[user.length - 1]);
                this.usernames.add(user[0]);
                li.add(u);
            }
        }
        return li;
    }
    /**
     * Writes userInfos back in the format getUserInfo reads, after dropping the current user.
     * Example: remaining alice (remembered) and bob (not) give "alice/pwd1/true,bob/pwd2/false".
     * An empty list stores an empty string.
     */
    private void saveUserInfo() {
        checkUser();
        String userinfo;
        String userinfos = "";
        for (UserAccountInfoBean user : this.userInfos) {
            String uname = user.getName();
            String pwd = user.getPwd();
            userinfo = uname + "/" + pwd;
            if (user.isRemember()) {
                userinfo = userinfo + "/true";
            } else {
                userinfo = userinfo + "/false";
            }
            // Only the first entry is written without a leading comma.
            if (userinfos == "") {
                userinfos = userinfo;
            } else {
                userinfos = userinfos + "," + userinfo;
            }
        }
        SpUtil.putShareData("userName_userpass", userinfos);
    }
    @Override
    public void requestSuccess(String url, String json, String status, Object obj) {
        CustomProgress.closeprogress();
        // Only the disableUser response is handled; the status string selects the outcome.
        if (url.equals(HttpConstants.Paths.disableUser)){
            if (status.equals("OK")) {
                // 从存储的用户中删除当前用户
                userInfos = getUserInfo();
                saveUserInfo();
                // 禁用账户成功，重新登录
                Bundle bundle  = new Bundle();
                bundle.putBoolean("isDisableAccacount", true);
                // Returns the launching intent with isDisableAccacount = true so the caller can
                // react, then closes.
                setResult(RESULT_OK, getIntent().putExtras(bundle));
                finish();
            } else if (status.equals("NOUSER")) {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.login_no_user));

            } else if (status.equals("ERRORPSD")) {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.login_psd_error));
            } else {
                // Any other status falls back to the network error message.
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.net_error));
            }
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        // String concatenation turns a null msg into the text "null" instead of throwing.
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }
}
