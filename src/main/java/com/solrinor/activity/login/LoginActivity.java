/*
 * Signs a user in through two requests and keeps a list of remembered accounts. The login button,
 * or handler message 1, starts a thread that runs getKey, which sends an encrypted local RSA
 * public key to the security path. An OK there makes requestSuccess call login, and an OK from the
 * login path stores the session in UserInfoBean and preferences, saves the account list and opens
 * HomeActivity. Remembered accounts live in userInfos and usernames, which getUserInfo reads from
 * preferences and saveUserInfo writes back; a PopupWindow backed by OptionsAdapter lists them and
 * reports picks and deletions through handler messages 4 and 5.
 */
package com.solrinor.activity.login;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.HomeActivity;
import com.solrinor.activity.MainActivity;
import com.solrinor.activity.R;
import com.solrinor.activity.WebViewActivity;
import com.solrinor.adapter.OptionsAdapter;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserAccountInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.constants.SpConstants;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.utils.AES;
import com.solrinor.utils.AESEncryptor;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.Dec_Enc;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.RandomNum;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.utils.ViewDataUtils;
import com.solrinor.volley.RequestListener;
import com.solrinor.widgets.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements RequestListener {
    /**
     * Key used by every hex_hmac_sha1 call here and by AESEncryptor.decrypt when reading the older
     * stored account string.
     */
    private static final String SHA1_PSD = "SHA1_KEY_PLACEHOLDER";
    private final String TAG = LoginActivity.class.getSimpleName();
    @Bind(R.id.tvForgotPsd)
    TextView tvForgotPsd;
    @Bind(R.id.btnLogin)
    Button btnLogin;
    @Bind(R.id.edUserName)
    ClearEditText edUserName;
    @Bind(R.id.edPassword)
    ClearEditText edPassword;
    @Bind(R.id.img_more)
    ImageView img_more;
    @Bind(R.id.img_visible)
    ImageView img_visible;
    @Bind(R.id.privacy_ck)
    CheckBox privacy_ck;
    @Bind(R.id.pp_tv)
    TextView pp_tv;
    private ListView listView;
    private View loginwindow;
    private OptionsAdapter optionsAdapter;
    /**
     * Starts true and is reread in setText; getUserInfo checks it, under the same build test,
     * before queueing the delayed auto-login.
     */
    boolean isShowPPL = true;
    /**
     * Tracks whether the password is shown in plain text; img_visible flips it after each change
     * of transformation.
     */
    private boolean isVisiblePass = false;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {

        return R.layout.activity_login;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(getString(R.string.login));
        // Starting checked means the button becomes active as soon as both fields hold text.
        privacy_ck.setChecked(true);
        ConfigInfo.isPublicAccount = false;
        tvForgotPsd.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnLogin.setClickable(false);
        img_more.setOnClickListener(this);
        img_visible.setOnClickListener(this);
        // Password input types draw in a monospace face by default, so the default face keeps both
        // fields looking alike.
        edPassword.setTypeface(Typeface.DEFAULT);
        // Besides restyling the button, this watcher refills the password when the typed name
        // matches a remembered account.
        edUserName.addTextChangedListener(new CustomTextWatcher(edUserName));

        edPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both trimmed fields must be non-empty and the box checked; a password of only
                // spaces trims to length 0 and keeps the button inactive.
                int usernameSize = edUserName.getText().toString().trim().length();
                int passwordSize = edPassword.getText().toString().trim().length();
                boolean isChecked = privacy_ck.isChecked();
                if (usernameSize > 0 && passwordSize > 0 && isChecked) {
                    ViewDataUtils.setButtonClickableStyle(mContext, btnLogin, true);
                } else {
                    ViewDataUtils.setButtonClickableStyle(mContext, btnLogin, false);
                }
            }
        });
        // Runs getUserInfo while selectPopupWindow is still null, so this first load alone fills
        // the fields and may queue auto-login.
        initPopupWindow();
        if ("bubble".equals("solrinor")) {
            edUserName.setHint(R.string.login_input_hit_user);
        } else if ("bubble".equals("NetSee-Pub")) {
            edUserName.setHint(R.string.login_name_hint);
            edPassword.setHint(R.string.login_pass_hint);
        } else {
            edUserName.setHint(R.string.login_input_hit_user);
        }
        privacy_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheckt) {
                int usernameSize = edUserName.getText().toString().trim().length();
                int passwordSize = edPassword.getText().toString().trim().length();
                if (usernameSize > 0 && passwordSize > 0 && isCheckt) {
                    ViewDataUtils.setButtonClickableStyle(mContext, btnLogin, true);
                } else {
                    ViewDataUtils.setButtonClickableStyle(mContext, btnLogin, false);
                }

            }
        });

        setText();
    }

    /**
     * Shows or hides the privacy row and turns the two bracketed titles in the privacy_policy
     * string into tappable links.
     */
    private void setText() {
        if ("bubble".equals("avidsen") || "bubble".equals("mobicam") || "bubble".equals("mobicam-pet")
                || "bubble".equals("nextech") || "bubble".equals("mobicam-baby")) {
            // The preference defaults to true, so on a first run the policy page opens with
            // request code 0; onActivityResult leaves this screen when it returns RESULT_OK.
            isShowPPL = SpUtil.getBooleanShareData("privacy_policy_login", true);
            if (isShowPPL) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "privacy policy");
                bundle.putString("url", getString(R.string.privacy_policy_url));
                bundle.putInt("type", 1);
                readyGoForResult(WebViewActivity.class, 0, bundle);
            }
            findViewById(R.id.privacy_ll).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.privacy_ll).setVisibility(View.GONE);
        }
        String str = getString(R.string.privacy_policy);
        // The string must hold two 《…》 pairs; each end gets +1 because a span end is exclusive.
        // For "Agree 《A》 and 《B》" this gives 6..9 and 14..17, the second search starting after the
        // first 》. With no bracket, indexOf gives -1 and setSpan rejects the range.
        int start_1 = str.indexOf("《");
        int end_1 = str.indexOf("》") + 1;
        int start_2 = str.indexOf("《", end_1);
        int end_2 = str.indexOf("》", start_2) + 1;

        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(str);
        // The first title opens the service agreement URL and the second the privacy URL; both
        // pages get the same title text.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "privacy policy");
                bundle.putString("url", getString(R.string.service_agreement_url));
                readyGo(WebViewActivity.class, bundle);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "privacy policy");
                bundle.putString("url", getString(R.string.privacy_policy_url));
                readyGo(WebViewActivity.class, bundle);
            }
        };
        style.setSpan(clickableSpan, start_1, end_1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpan2, start_2, end_2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pp_tv.setText(style);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.blue));
        // 设置字体颜色
        style.setSpan(foregroundColorSpan, start_1, end_1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(foregroundColorSpan2, start_2, end_2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        pp_tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Set again after the colour spans are added so the view shows them as well as the links.
        pp_tv.setText(style);
    }

    @Override
    protected boolean needsBindEventBus() {
        return false;
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing before adding keeps repeated resumes from leaving a second entry for this
        // activity in the manager.
        BaseAppManager.getInstance().removeActivity(this);
        BaseAppManager.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Separate if tests rather than else-if; each view matches at most one of them.
        if (v == imgbtnBack) {
            onBackPressed();
        }
        if (v == tvForgotPsd) {
            // The manager's tracked activities are cleared before the password recovery screen
            // opens.
            BaseAppManager.getInstance().clear();
            readyGo(ForgetPassActivity.class);
        }
        if (v == btnLogin) {
            String username = edUserName.getText().toString();
            String password = edPassword.getText().toString();
            CustomProgress.openprogress(mContext, getString(R.string.login) + "...");

            // getKey builds the RSA key and encodes the request off the main thread;
            // requestSuccess or requestFail later closes the progress dialog.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getKey();
                }
            }).start();
        }
        if (v == img_more) {
            selectPopupWindow.setOutsideTouchable(false);
            // Opens the list and points the arrow up when it is closed; otherwise dismiss closes
            // it and restores the down arrow.
            if (selectPopupWindow != null && !selectPopupWindow.isShowing()) {
                img_more.setImageResource(R.mipmap.login_more_up);
                popupWindowShowing();
            } else {
                dismiss();
            }
            selectPopupWindow.setOutsideTouchable(true);
        }
        if (v == img_visible) {
            // Switches between masked and plain display; the icon shows the state the field has
            // just been put in.
            if (isVisiblePass) {
                edPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                img_visible.setImageResource(R.mipmap.icon_invisible);
            } else {
                edPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                img_visible.setImageResource(R.mipmap.icon_sight);
            }
            isVisiblePass = !isVisiblePass;
        }

    }

    /**
     * 展示弹出列表框
     */
    private void popupWindowShowing() {
        // Reloads the stored accounts before showing; since the window already exists by now, this
        // reload neither refills the fields nor auto-logs in.
        initDatas();
        View lineView = findViewById(R.id.v_line);
        // Anchored just below the v_line view with no offset.
        selectPopupWindow.showAsDropDown(lineView, 0, 0);
    }

    /**
     * 收起下拉列表框
     */
    private void dismiss() {
        img_more.setImageResource(R.mipmap.login_more);
        if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
            selectPopupWindow.dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity itself, not consumed by a child view, closes the
        // account list.
        dismiss();
        return super.onTouchEvent(event);
    }

    /*
     * 处理退出、自动登录及账号下拉列表的消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // Message codes: -5 quits the app, 1 repeats the login flow, 4 and 5 come from the
            // account list with an index in the message bundle.
            switch (msg.what) {
                case -5:
                    finish();
                    BaseApplication.getInstance().exitApp();
                    // System.exit ends the process after the app's own exit handling, so nothing
                    // after it runs.
                    System.exit(0);
                    break;
                case 1:
                    // Same path as the login button, used for the delayed auto-login queued by
                    // getUserInfo.
                    CustomProgress.openprogress(mContext, getString(R.string.login) + "...");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getKey();
                        }
                    }).start();
                    break;
                case 4:// 显示其他选项时，点击选项设置用户名密码
                    // The index is taken from usernames, so it relies on the list shown in the
                    // adapter following the same order.
                    int selIndex = data.getInt("selIndex");
                    // Setting the name already makes CustomTextWatcher fill the password; the loop
                    // below sets it again from the first matching account.
                    edUserName.setText(usernames.get(selIndex));
                    String name = edUserName.getText().toString().trim();
                    for (UserAccountInfoBean user : userInfos) {
                        if (user.getName().equals(name)) {
                            String pwd = user.getPwd();
                            edPassword.setText(pwd);
                            break;
                        }
                    }

                    dismiss();
                    break;
                case 5:// 显示其他选项时，点击删除后重新写入用户，密码信息
                    // Removes the entry from the adapter first so the open list updates before the
                    // stored string is rewritten.
                    int delIndex = data.getInt("delIndex");
                    String deleteUser = usernames.get(delIndex);
                    optionsAdapter.getList().remove(delIndex);
                    optionsAdapter.notifyDataSetChanged();
                    // isDelete makes checkUser use deleteUser as the name to drop and makes
                    // saveUserInfo skip its own checkUser call; it is reset once the list is
                    // reloaded.
                    isDelete = true;

                    // Index -1 removes without re-adding. The name test is a substring check, so
                    // deleting bob also clears a typed bob2.
                    checkUser(deleteUser, -1);
                    saveUserInfo(0);
                    // Rebuilds usernames from the rewritten string so later indexes match the
                    // shortened list.
                    getUserInfo();
                    isDelete = false;
                    break;
                default:
                    break;

            }
        }
    };


    private PopupWindow selectPopupWindow = null;

    /**
     * 初始化下拉列表框控件
     */
    private void initPopupWindow() {
        // Accounts are loaded first so usernames is filled before the adapter receives it.
        initDatas();
        loginwindow = getLayoutInflater().inflate(R.layout.login_user_name_options, null);
        listView = (ListView) loginwindow.findViewById(R.id.list);
        // The adapter gets the handler so that picks and deletions can arrive as messages 4 and 5.
        optionsAdapter = new OptionsAdapter(this, handler);
        listView.setAdapter(optionsAdapter);
        optionsAdapter.addListBottom(usernames);
        // The last argument makes the window non-focusable, so the username field keeps focus and
        // the keyboard.
        selectPopupWindow = new PopupWindow(loginwindow, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT,
                false);
        selectPopupWindow.setOutsideTouchable(true); // 设置弹出窗口外单击时，自动消失
    }

    /**
     * Remembered accounts, most recent first; checkUser reorders this list and saveUserInfo writes
     * it out.
     */
    private List<UserAccountInfoBean> userInfos = new ArrayList<>();
    /**
     * Names in the same order as the account list; getUserInfo adds to both together, keeping
     * indexes aligned.
     */
    private ArrayList<String> usernames = new ArrayList<>();

    /*
     * 初始化item里的值
     */
    private void initDatas() {
        userInfos = getUserInfo();
    }


    @Override
    public void onBackPressed() {
        // Back always goes to MainActivity with isStartUp set and closes this screen instead of
        // returning to the previous one.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isStartUp", true);
        readyGo(MainActivity.class, bundle);
        finish();
    }

    private void login() {

        String name = edUserName.getText().toString();
        String pass = edPassword.getText().toString();
        // Token computed over the raw name and password joined together; the password itself is
        // sent as an MD5 value.
        String token = SHA1Util.hex_hmac_sha1(SHA1_PSD, name + pass);
        String versionName = "";
        try {
            versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", name);
        map.put("psd", MD5Util.md5(pass));
        map.put("isnew", "1");
        map.put("pcode", ConfigInfo.pcode);
        map.put("token", token);
        // The reply comes back to requestSuccess with the login path as its url.
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.login, this);


    }

    private void getKey() {
        // cv falls back to "???" when the package lookup fails.
        String pv = "2.0";
        String cl = "android";
        String cv = "???";
        try {
            cv = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String cvc = SHA1Util.hex_hmac_sha1(SHA1_PSD, cl + "solrinor" + cv + pv);
        final String aesKey = cvc.substring(0, 16);

        // Fills HttpRequestHelper.pubKey, which the next two lines read.
        HttpRequestHelper.getInstance().initRSA();
        try {
            // BigInteger.toByteArray is two's complement, so a leading 00 byte can appear;
            // exponent 65537 gives bytes 01 00 01 and hex "010001".
            String expLocalPub = bytesToHexString(HttpRequestHelper.pubKey.getPublicExponent().toByteArray());
            String modLocalPub = bytesToHexString(HttpRequestHelper.pubKey.getModulus().toByteArray());

            String expPubmodPub = expLocalPub + ":" + modLocalPub;

            String time = System.currentTimeMillis() + "";

            // The key parts and request time are saved so later requests can reuse them.
            SpUtil.putShareData(SpConstants.expLocalPub, expLocalPub);
            SpUtil.putShareData("modLocalPub", modLocalPub);
            SpUtil.putShareData("key_time", time);
            Log.i(TAG, "expPubmodPub->" + expPubmodPub);

            String pk = AES.Encrypt(expPubmodPub, aesKey);

            // Signed fields are in a different order from the key derivation above: version, time,
            // protocol, client.
            String token = SHA1Util.hex_hmac_sha1(SHA1_PSD, cv + time + pv + cl);

            String tempKey = RandomNum.genRandomNum(8);
            Map<String, String> map = new HashMap<String, String>();
            map.put("cl", cl);
            map.put("cv", cv);
            map.put("pv", pv);
            map.put("pk", pk);
            map.put("tm", time + "");
            map.put("token", token);

            // The 8-character tempKey is sent in front of the Dec_Enc output it was used to
            // encode.
            String data = tempKey + new Dec_Enc().Encode(HttpRequestHelper.mapToString(map), tempKey);
            String url = HttpConstants.Paths.security;
            HttpRequestHelper.getInstance().getKey((Activity) mContext, TAG, url, data, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static String bytesToHexString(byte[] src) {
        StringBuilder sb = new StringBuilder("");
        // Null or empty input gives null, not an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int n = 0; n < src.length; n++) {
            // Masking turns a signed byte into 0..255, so -1 becomes ff; values below 16, such as
            // 10, get a leading zero to give "0a".
            int v = src[n] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }


    @Override
    public void requestSuccess(String url, String respData, String result, Object obj) {
        try {
            if (url.equals(HttpConstants.Paths.security)) {
                try {
                    // An OK reply to the key exchange leads straight into the login request from
                    // this callback.
                    if (result.equals("OK")) {
                        login();
                    } else {
                        CustomProgress.closeprogress();
                        ToastAlone.showBigToast((Activity) mContext, R.string.net_error);
                    }
                } catch (Exception e) {
                }
                // Returning here keeps a security reply from reaching the login branch.
                return;
            }
            if (url.equals(HttpConstants.Paths.login)) {
                // The dialog closes for every login reply; only NOUSR and ERRORPSD show a message,
                // and any other non-OK result shows none.
                CustomProgress.closeprogress();
                if (result.equals("OK")) {
                    SolrinorJsonBean solrinorBean = JSON.parseObject(respData, SolrinorJsonBean.class);

                    String name = edUserName.getText().toString();
                    String pass = edPassword.getText().toString();
                    // The stored session password is the MD5 of the typed text, the same form sent
                    // in login.
                    pass = MD5Util.md5(pass);

                    // Sorts the returned devices before they are stored in UserInfoBean.
                    initDatas(solrinorBean);
                    String token = solrinorBean.getUserBean().getToken();
                    //将问题添加到UserInfoBean中
                    UserInfoBean.getInstance().setSecurityQuestionBeanList(solrinorBean.getUserBean().getQuestion());
                    UserInfoBean.getInstance().setRelWeixin(solrinorBean.getUserBean().getRelWeixin());
                    UserInfoBean.getInstance().setMode(solrinorBean.getUserBean().getMode());
                    UserInfoBean.getInstance().setShowIndex(solrinorBean.getShowIndex());
                    UserInfoBean.getInstance().setShowGateway(solrinorBean.getShowGateway());
                    //将邮箱添加到UserInfoBean中
                    UserInfoBean.getInstance().setMail(solrinorBean.getUserBean().getMail());
                    UserInfoBean.getInstance().setShowSecureEmail(solrinorBean.getUserBean().getShowSecureEmail());
                    UserInfoBean.getInstance().setShowDisableUser(solrinorBean.getUserBean().getShowDisableUser());

                    SpUtil.putShareData("USER_id", name);
                    UserInfoBean.getInstance().setUserPass(pass);
                    SpUtil.putShareData("token", token);
                    ConfigInfo.isLogin = true;

                    // With index 0, checkUser moves the typed name and trimmed password to the
                    // front of userInfos before the list is written, so the next start fills this
                    // account first.
                    saveUserInfo(0);
                    readyGo(HomeActivity.class);
                    // The manager's exit runs before this screen finishes; isLogin is set again
                    // after it.
                    BaseAppManager.getInstance().exit();
                    ConfigInfo.isLogin = true;
                    finish();
                } else if (result.equals("NOUSR")) {
                    ToastAlone.showBigToast((Activity) mContext, R.string.login_no_user);


                } else if (result.equals("ERRORPSD")) {
                    ToastAlone.showBigToast((Activity) mContext, R.string.login_psd_error);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestFail(String url, String respData, int type, String msg) {
        CustomProgress.closeprogress();
        // Concatenating with an empty string turns a null msg into the text "null".
        ToastAlone.showBigToast((Activity) mContext, msg + "");
    }

    private void initDatas(SolrinorJsonBean solrinorBean) {
        List<DeviceInfoBean> deviceInfoBeanList = solrinorBean.getResult();
        solrinorBean.getServerBean().getDefTranPortTcp();

        // Descending by status: statuses 0, 1, 0 come out as 1, 0, 0.
        Collections.sort(deviceInfoBeanList, new Comparator<DeviceInfoBean>() {
            @Override
            public int compare(DeviceInfoBean object1, DeviceInfoBean object2) {
                Integer tmp1 = object1.getStatus();
                Integer tmp2 = object2.getStatus();
                return tmp2.compareTo(tmp1);
            }
        });
        UserInfoBean.getInstance().setDeviceInfoBeanList(deviceInfoBeanList);
    }

    /**
     * True only while handler message 5 runs, switching checkUser and saveUserInfo into removal
     * mode.
     */
    private boolean isDelete = false;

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
            int usernameSize = edUserName.getText().toString().trim().length();
            int passwordSize = edPassword.getText().toString().trim().length();
            boolean isChecked = privacy_ck.isChecked();
            if (usernameSize > 0 && passwordSize > 0 && isChecked) {
                ViewDataUtils.setButtonClickableStyle(mContext, btnLogin, true);
            } else {
                ViewDataUtils.setButtonClickableStyle(mContext, btnLogin, false);
            }
            /*
             * 判断使用此用户登录过
             */
            String userName = edUserName.getText().toString();
            // For each account whose name differs, the password is blanked; on a match it is set
            // and the loop stops. With accounts amy then bob and bob typed, the field is blanked
            // and then set to bob's password. An empty list leaves the field untouched.
            for (UserAccountInfoBean user : userInfos) {
                String uname = user.getName();
                String pwd = user.getPwd();

                if (uname.equals(userName)) {
                    edPassword.setText(pwd);
                    break;
                }
                edPassword.setText("");
            }
        }
    }

    /**
     * Removes the account named by the typed name, or by name while deleting, and returns whether
     * it was there. Index 0 outside delete mode re-adds it at the front with the typed password;
     * index 1 re-adds it with an empty password only if it existed.
     */
    private boolean checkUser(String name, int index) {
        boolean isUexist = false;
        String uname = edUserName.getText().toString().trim();
        String pwd = edPassword.getText().toString().trim();

        boolean remember = true;
        int position = -1;

        // name is used only in delete mode; other callers pass null and the typed name is used.
        if (name != null) {
            if (isDelete) {
                if (uname.contains(name)) {
                    edUserName.setText("");
                    edPassword.setText("");
                }
                uname = name;
            }
        }

        for (int i = 0; i < userInfos.size(); i++) {
            isUexist = false;
            if (userInfos.get(i).getName().equals(uname)) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            userInfos.remove(position);
            isUexist = true;
        }
        if (!isDelete && index == 0) {
            UserAccountInfoBean u = new UserAccountInfoBean();
            u.setName(uname);
            u.setPwd(pwd);
            u.setRemember(remember);

            userInfos.add(0, u);
        } else if (index == 1 && isUexist) {
            UserAccountInfoBean u = new UserAccountInfoBean();
            u.setName(uname);
            u.setPwd("");
            u.setRemember(remember);

            userInfos.add(0, u);
        }
        return isUexist;
    }

    private void saveUserInfo(int index) {
        // Tests run left to right: while deleting, checkUser is skipped; otherwise it always runs,
        // and with index 0 the list is always written.
        if (isDelete || checkUser(null, index) || index != 1) {
            String userinfos = "";
            for (UserAccountInfoBean user : userInfos) {
                String uname = user.getName();
                String pwd = user.getPwd();

                // Entries are name/password/flag joined by commas, as in amy/abc/true,bob/x/false;
                // the first entry gets no leading comma.
                String userinfo = uname + "/" + pwd;

                if (user.isRemember()) {
                    userinfo += "/" + "true";
                } else {
                    userinfo += "/" + "false";
                }
                if (userinfos == "") {
                    userinfos = userinfo;
                } else {
                    userinfos = userinfos + "," + userinfo;
                }
            }

            SpUtil.putShareData("userName_userpass", userinfos);
            // The older separate preferences file is blanked so getUserInfo does not merge its
            // entries again.
            SharedPreferences settings = getSharedPreferences("userName_userpass", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("userName_userpass", "");
            editor.commit();
        }

    }

    private List<UserAccountInfoBean> getUserInfo() {
        String userinfos_1 = SpUtil.getShareData("userName_userpass");
        // Accounts come from two places: the current SpUtil key and an older preferences file
        // holding an encrypted string.
        String userinfos_old = getSharedPreferences("userName_userpass", MODE_PRIVATE).getString("userName_userpass", "").trim();

        if (!"".equals(userinfos_old)) {
            try {
                userinfos_old = AESEncryptor.decrypt(SHA1_PSD, userinfos_old);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed decryption drops the older entries instead of failing the load.
                userinfos_old = "";
            }
        }
        if (userinfos_1 != null) {
            // Current entries go first, then the older ones, so on duplicate names the current
            // entry wins below.
            if (userinfos_old != null && !userinfos_old.equals("")) {
                if (!userinfos_1.equals("")) {
                    userinfos_1 = userinfos_1 + "," + userinfos_old;
                } else {
                    userinfos_1 = userinfos_old;
                }
            }
        }

        List<UserAccountInfoBean> li = new ArrayList<>();
        // usernames is replaced only when stored text exists.
        if (userinfos_1 != "" && userinfos_1 != null) {
            usernames = new ArrayList<>();
        }
        if (userinfos_1 != "" && userinfos_1 != null) {
            if (userinfos_1.contains(",")) {
                // Splits only on a comma right after /true or /false, so commas inside a password
                // survive: amy/a,b/true,bob/x/false gives amy/a,b/true and bob/x/false.
                String[] users = userinfos_1.split("(?<=/true|/false),");
                for (String str : users) {
                    UserAccountInfoBean u = new UserAccountInfoBean();
                    String[] user = str.split("/");
                    u.name = user[0];
                    // The password is everything between the first and last slash, so amy/p/q/true
                    // gives name amy and password p/q.
                    u.pwd = str.substring(user[0].length() + 1, str.lastIndexOf("/"));
                    u.isRemember = Boolean.parseBoolean(user[user.length - 1]);
                    // Only the first entry for a name is kept.
                    if (!usernames.contains(u.name)) {
                        usernames.add(user[0]);
                        li.add(u);
                    }
                }
            } else {
                // A lone entry with no slash is ignored.
                if (userinfos_1.contains("/")) {
                    UserAccountInfoBean u = new UserAccountInfoBean();
                    String[] user = userinfos_1.split("/");
                    u.name = user[0];
                    u.pwd = userinfos_1.substring(user[0].length() + 1, userinfos_1.lastIndexOf("/"));
                    u.isRemember = Boolean.parseBoolean(user[user.length - 1]);
                    if (!usernames.contains(u.name)) {
                        usernames.add(user[0]);
                        li.add(u);
                    }
                }
            }
            // Fields and auto-login only on the screen's first load; the drop-down reloads the
            // list alone.
            if (li.size() != 0 && selectPopupWindow == null) {
                // During the first load userInfos still holds its previous value, an empty list on
                // a fresh screen, so the name watcher leaves the password alone and the next line
                // sets it.
                edUserName.setText(li.get(0).getName());
                edPassword.setText(li.get(0).getPwd());
                // A remembered first account sends message 1 after 200 ms, which starts the same
                // login flow as the button.
                if (li.get(0).isRemember()) {
                    if ("bubble".equals("avidsen") || "bubble".equals("mobicam") || "bubble".equals("mobicam-pet")
                            || "bubble".equals("nextech") || "bubble".equals("mobicam-baby")) {

                        if (isShowPPL) {
                            handler.sendEmptyMessageDelayed(1, 200);
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(1, 200);
                    }
                }
                //  向密码输入框输入光标
                edPassword.setSelection(li.get(0).getPwd().length());
            }
        }
        return li;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts; the only one started here is the privacy page in setText, and
        // RESULT_OK leads to MainActivity through onBackPressed.
        if (resultCode == RESULT_OK) {
            onBackPressed();
        }
    }

    private static boolean isNumeric(String str) {
        // matches needs the whole string to be digits, so "" gives true and "12a" false; a null
        // string throws from matcher.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
}
