/*
 * Runs account sign-up in one of three modes: plain username (0), email with a verification code
 * (1), or phone with a verification code (2). Every server call needs a security key first. getKey
 * runs on a worker thread and posts a locally generated public key. When the key is accepted,
 * requestSuccess carries out the action saved in requestStatus: a name check, a registration or a
 * code request. Text watchers and the privacy checkbox keep the register button enabled only while
 * the form is complete. Code requests start a 60-second countdown on the send button, and a
 * country picker supplies the dialling prefix for phone numbers.
 */
package com.solrinor.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.activity.WebViewActivity;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.CityModel;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.constants.SpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.utils.AES;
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

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * All HTTP results arrive through requestSuccess and requestFail, which tell the calls apart by
 * their path constant.
 */
public class RegisterActivity extends BaseActivity implements RequestListener {
    private final String TAG = RegisterActivity.class.getSimpleName();
    /**
     * Current mode: 0 username, 1 email, 2 phone. The same number is sent to the server as the
     * registration type.
     */
    private int registerMode = 0;
    /**
     * Action waiting on the key request: -1 none (start-up fetch), 0 name check, 1 register, 2
     * send code. It is read in requestSuccess when the security path answers.
     */
    private int requestStatus = -1;
    /**
     * Set only when the security request answers OK; until then each action calls getKey first
     * instead of calling the server directly.
     */
    private boolean hasSecurityKey = false;
    /**
     * True when the locale country is CN, TW or HK; it picks which country name from cityModel is
     * displayed.
     */
    boolean isChinese = true;
    /**
     * Account, password and code are captured at click time so they can be sent unchanged if
     * registration has to wait for the key.
     */
    private String uid;
    private String pass;
    private String code;
    /**
     * Country used for phone numbers; it starts as the +86 default and is replaced by the
     * CityListActivity result.
     */
    private CityModel cityModel;
    private TimeCount timer;
    @Bind(R.id.edUserName)
    EditText edUserName;
    @Bind(R.id.btnRegister)
    Button btnRegister;

    @Bind(R.id.btn_send_code)
    Button btn_send_code;
    @Bind(R.id.tv_register_tip)
    TextView tv_register_tip;
    @Bind(R.id.tv_register_mode)
    TextView tv_register_mode;
    @Bind(R.id.ll_code)
    View ll_code;
    @Bind(R.id.edt_code)
    EditText edt_code;
    @Bind(R.id.edPassword_01)
    EditText edt_pass_01;
    @Bind(R.id.edPassword_02)
    EditText edt_pass_02;
    @Bind(R.id.img_visible_01)
    ImageView img_visible_01;
    @Bind(R.id.img_visible_02)
    ImageView img_visible_02;
    @Bind(R.id.tv_name_tip)
    TextView tv_name_tip;

    @Bind(R.id.code_ll)
    View code_ll;
    @Bind(R.id.code_tv)
    TextView code_tv;
    @Bind(R.id.cityName_tv)
    TextView cityName_tv;
    @Bind(R.id.pp_tv)
    TextView pp_tv;
    @Bind(R.id.privacy_ck)
    CheckBox privacy_ck;

    private boolean isExisting = false;
    /**
     * Message 0 closes the activity; it is sent two seconds after a successful registration.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_register;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer update the send button once the activity
        // is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void initViewsAndEvents() {
        // Starts checked, so the checkbox alone does not block the register button.
        privacy_ck.setChecked(true);

        String country = this.getResources().getConfiguration().locale.getCountry();
        if (country.equalsIgnoreCase("CN") || country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK")) {
            isChinese = true;
        } else {
            isChinese = false;
        }

        setTitleString(getString(R.string.register));
        cityModel = new CityModel();
        // Default country shown before any pick, in the language chosen by isChinese; the dialling
        // code is 86 either way.
        if (isChinese) {
            cityModel.setCountryNameCn("中国大陆");
            cityName_tv.setText(cityModel.getCountryNameCn());
        } else {
            cityModel.setCountryNameEn("China");
            cityName_tv.setText(cityModel.getCountryNameEn());
        }
        cityModel.setInternationalCode("86");
        if ("bubble".equals("spc")) {
            cityModel.setCountryNameEn("Indonesia");
            cityName_tv.setText(cityModel.getCountryNameEn());
            cityModel.setInternationalCode("62");
        }

        code_tv.setText("+" + cityModel.getInternationalCode());

        // 60 s total with one tick per second; it is started only when a code request returns OK.
        timer = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        btnRegister.setOnClickListener(this);
        // Registration starts disabled; the watchers below re-enable it once every required field
        // is filled.
        btnRegister.setClickable(false);
        code_ll.setOnClickListener(this);

        // All four inputs share one enabling rule through CustomTextWatcher, so editing any of
        // them re-checks the register button.
        edUserName.addTextChangedListener(new CustomTextWatcher(edUserName));
        edt_code.addTextChangedListener(new CustomTextWatcher(edt_code));
        edt_pass_01.setTypeface(Typeface.DEFAULT);
        edt_pass_02.setTypeface(Typeface.DEFAULT);
        edt_pass_01.addTextChangedListener(new CustomTextWatcher(edt_pass_01));
        edt_pass_02.addTextChangedListener(new CustomTextWatcher(edt_pass_02));




        edUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs only when the field loses focus. Empty input shows a
                // mode-specific prompt, email mode checks only the format, and the other modes
                // need at least 4 characters. For example, "abc" shows the length tip, while
                // "abcd" goes on to the server name check. A valid email never reaches checkName
                // here.
                if (!edUserName.hasFocus()) {
                    uid = edUserName.getText().toString();
                    if (uid.equals("")) {
                        if (registerMode == 0) {
                            setNameStatusString(getString(R.string.rigister_name_empty));
                        } else {
                            setNameStatusString(getString(R.string.rigister_email_empty));
                        }
                    } else if (registerMode == 1) {
                        if (!isEmail(uid)) {
                            setNameStatusString(getString(R.string.email_format_error));
                        }
                    } else if (uid.length() < 4) {
                        setNameStatusString(getString(R.string.rigister_name_length_tip));
                    } else {
                        if (!uid.equals("")) {
                            // Records the name check as the pending action so requestSuccess can
                            // run it once the key answer arrives.
                            requestStatus = 0;
                            if (hasSecurityKey) {
                                checkName();
                            } else {
                                // getKey runs on a new thread; its answer comes back through
                                // requestSuccess, which then performs the name check.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getKey();
                                    }
                                }).start();
                            }
                        }
                    }
                }
            }
        });

        // Username hint; with the literal shown the last branch applies, and the mode set up below
        // overwrites this hint anyway.
        if ("bubble".equals("solrinor")) {
            edUserName.setHint(R.string.login_input_hit_user);
        } else if ("bubble".equals("NetSee-Pub")) {
            edUserName.setHint(R.string.login_name_hint);
        } else {
            edUserName.setHint(R.string.login_input_hit_user);
        }

        tv_register_mode.setOnClickListener(this);
        btn_send_code.setOnClickListener(this);
        img_visible_01.setOnClickListener(this);
        img_visible_02.setOnClickListener(this);

        //setRegisterMode
        if ("bubble".equals("solrinor")) {
            if (isChinese) {
                if ("bubble".equals("solrinor")) {
                    registerMode(0, true);
                } else {
                    registerMode(0, false);
                }
            } else {
                registerMode(1, false);
            }
        } else if ("bubble".equals("NetSee-Pub") || "bubble".equals("jawa") || "bubble".equals("cpvan")) {
            registerMode(1, true);
        } else if ("bubble".equals("solight") || "bubble".equals("isee") || "bubble".equals("x10-linked")
                || "bubble".equals("avidsen") || "bubble".equals("bubble")
                || "bubble".equals("mobicam-pet") || "bubble".equals("mobicam")
                || "bubble".equals("ipatech")|| "bubble".equals("mobicam-baby")
                ||"bubble".equals("nextech")|| "bubble".equals("hkm")
                ||"bubble".equals("sevenon")) {
            // The fixed string matches "bubble" in this group, so the form starts in email mode
            // with the mode switch hidden.
            registerMode(1, false);
        } else {
            registerMode(1, true);
        }
        // Strips commas and CJK characters from the account field as it is typed.
        setEdNoChinese(edUserName);
        // Fetches the key at start-up with no pending action, so a later click can go straight to
        // the server.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestStatus = -1;
                getKey();
            }
        }).start();

        setText();
        // Same enabling rule as CustomTextWatcher.afterTextChanged, but it uses the new checked
        // state; unticking always disables the button.
        privacy_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheckt) {
                int usernameSize = edUserName.getText().toString()
                        .trim().length();
                int code_size = edt_code.getText().toString()
                        .trim().length();
                int pass_01_size = edt_pass_01.getText().toString()
                        .trim().length();
                int pass_02_size = edt_pass_02.getText().toString()
                        .trim().length();
                // Username mode has no code field, so the code length is forced to 1 to pass that
                // check.
                if (registerMode == 0) {
                    code_size = 1;
                }
                if (usernameSize > 3 && code_size > 0
                        && pass_01_size > 0 && pass_02_size > 0&&isCheckt) {
                    ViewDataUtils.setButtonClickableStyle(mContext,
                            btnRegister, true);
                } else {
                    ViewDataUtils.setButtonClickableStyle(mContext,
                            btnRegister, false);
                }
            }
        });

    }

    /**
     * Builds the terms line. The two 《…》 titles in the privacy_policy string become blue links
     * that open WebViewActivity, one with the service agreement URL and one with the privacy
     * policy URL.
     */
    private void setText() {
        // With the literal shown none of these names match, so the privacy row is hidden. For the
        // listed names, the policy page opens at once and the row is shown.
        if ("bubble".equals("avidsen")
                || "bubble".equals("mobicam")
                || "bubble".equals("mobicam-pet")
                ||"bubble".equals("nextech")
                || "bubble".equals("mobicam-baby") ) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "privacy policy");
            bundle.putString("url", getString(R.string.privacy_policy_url));
            bundle.putInt("type", 2);
            readyGo(WebViewActivity.class,bundle);
            findViewById(R.id.privacy_ll).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.privacy_ll).setVisibility(View.GONE);
        }
        // The string must hold two 《…》 pairs, or indexOf returns -1 and setSpan gets a range
        // outside the text. Example "Agree《A》and《B》": the service span is 5–8 and the privacy span
        // 11–14, and each end index includes the closing 》.
        String str = getString(R.string.privacy_policy);
        int service_small_start = str.indexOf("《");
        int service_small_end = str.indexOf("》") + 1;
        int privacy_small_start = str.indexOf("《", service_small_end);
        int privacy_small_end = str.indexOf("》", privacy_small_start) + 1;
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(str);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "privacy policy");
                bundle.putString("url", getString(R.string.service_agreement_url));
                readyGo(WebViewActivity.class,bundle);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "privacy policy");
                bundle.putString("url", getString(R.string.privacy_policy_url));
                readyGo(WebViewActivity.class,bundle);
            }
        };

        style.setSpan(clickableSpan, service_small_start, service_small_end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpan2, privacy_small_start,
                privacy_small_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pp_tv.setText(style);

        ForegroundColorSpan blue = new ForegroundColorSpan(
                getResources().getColor(R.color.blue));
        ForegroundColorSpan blue_2 = new ForegroundColorSpan(
                getResources().getColor(R.color.blue));

        style.setSpan(blue, service_small_start,
                service_small_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(blue_2, privacy_small_start,
                privacy_small_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps to the ClickableSpans; the final setText carries both the
        // link spans and the colour spans.
        pp_tv.setMovementMethod(LinkMovementMethod.getInstance());
        pp_tv.setText(style);
    }

    /**
     * Shows a message under the account field; cleanStatusString hides and empties it again.
     */
    private void setNameStatusString(String status) {
        tv_name_tip.setVisibility(View.VISIBLE);
        tv_name_tip.setText(status);
    }

    private void cleanStatusString() {
        tv_name_tip.setVisibility(View.GONE);
        tv_name_tip.setText("");
    }

    /**
     * Rejects commas and CJK ideographs in the given field as they are typed.
     */
    private void setEdNoChinese(EditText editText) {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String txt = s.toString();

                // For a comma, the text is replaced without commas, the cursor moves to the end
                // and a toast is shown.
                if (txt.contains(",")) {
                    editText.setText(txt.replace(",", ""));
                    editText.setSelection(editText.getText().toString().length());
                    Toast.makeText(mContext, R.string.rigister_char_not_valid, Toast.LENGTH_SHORT).show();
                }

                // Finds the first character in the range U+4E00–U+9FA5 and removes every copy of
                // it. setText fires this watcher again, so the remaining ones go on later passes.
                // For example, "ab中c文" becomes "abc文" and then "abc".
                char[] stringArr = txt.toCharArray();
                for (int i = 0; i < stringArr.length; i++) {
                    String value = String.valueOf(stringArr[i]);

                    String regEx = "[\u4e00-\u9fa5]";
                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(value);
                    if (m.matches()) {
                        editText.setText(editText.getText().toString().replace(value, ""));
                        editText.setSelection(editText.getText().toString().length());
                        break;
                    }


                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Keeps only ASCII letters and digits, e.g. "a-b 1" gives "ab1".
     */
    public static String stringFilter(String str)
            throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Register: the passwords must match after trimming, while the account is read untrimmed.
        if (view == btnRegister) {
            uid = edUserName.getText().toString();
            pass = edt_pass_01.getText().toString().trim();
            String newPass_02 = edt_pass_02.getText().toString().trim();
            if (!pass.equals(newPass_02)) {
                ToastAlone.showBigToast(
                        (Activity) mContext,
                        getString(R.string.edit_account_pass_not_same));
                return;
            }
            code = edt_code.getText().toString();
            if (registerMode == 1) {
            }
            // Marks registration as pending. If no key is ready, getKey runs and requestSuccess
            // later calls register with the saved uid, pass and code.
            requestStatus = 1;
            CustomProgress.openprogress(mContext,
                    getString(R.string.normal_wait));
            if (hasSecurityKey) {
                register(uid, pass, registerMode + "", code);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getKey();
                    }
                }).start();
            }
        }
        // Send code: checks the account against the current mode (email format, or phone validity
        // for the chosen country) before asking the server.
        if (view == btn_send_code) {

            uid = edUserName.getText().toString();
            if (registerMode == 1) {
                if (!isEmail(uid)) {
                    Toast.makeText(mContext, R.string.email_format_error, Toast.LENGTH_SHORT).show();
                    setNameStatusString(getString(R.string.email_format_error));
                    return;
                } else {
                    cleanStatusString();
                }
            } else if (registerMode == 2) {
                if (!isPhoneNumberValid(uid, cityModel.getInternationalCode())) {
                    Toast.makeText(mContext, R.string.phone_format_error, Toast.LENGTH_SHORT).show();
                    setNameStatusString(getString(R.string.phone_format_error));

                    return;
                } else {
                    cleanStatusString();
                }
            }
            // Code request pending; with a key the request goes out now, otherwise it goes out
            // after the key response.
            requestStatus = 2;
            CustomProgress.openprogress(mContext,
                    getString(R.string.normal_wait));
            if (hasSecurityKey) {
                if (registerMode == 1) {
                    getEmailCode();
                } else if (registerMode == 2) {
                    getPhoneCode();
                }
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getKey();
                    }
                }).start();
            }

        }
        // Switches the mode: email goes to phone, and both username and phone go to email. The
        // countdown is reset first so the send button is usable in the new mode.
        if (view == tv_register_mode) {
            cancelTimer();
            if (registerMode == 0) {
                emailMode();
            } else if (registerMode == 1) {
                phoneMode();
            } else if (registerMode == 2) {
                emailMode();
            }
        }
        // Eye icon: toggles between plain and masked password and swaps the icon to match the new
        // state.
        if (view == img_visible_01) {
            if (edt_pass_01.getTransformationMethod() == HideReturnsTransformationMethod
                    .getInstance()) {
                edt_pass_01.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                img_visible_01.setImageResource(R.mipmap.icon_invisible);
            } else {
                edt_pass_01.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                img_visible_01.setImageResource(R.mipmap.icon_sight);
            }
        }
        if (view == img_visible_02) {
            if (edt_pass_02.getTransformationMethod() == HideReturnsTransformationMethod
                    .getInstance()) {
                edt_pass_02.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                img_visible_02.setImageResource(R.mipmap.icon_invisible);
            } else {
                edt_pass_02.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                img_visible_02.setImageResource(R.mipmap.icon_sight);
            }
        }
        // Opens the country picker; its result arrives in onActivityResult.
        if (view == code_ll) {
            readyGoForResult(CityListActivity.class, 0);
        }
    }

    /**
     * Asks the server to email a code. The address is sent as both uid and mail, signed with an
     * HMAC over uid, the device MAC and the time from UserInfoBean.
     */
    private void getEmailCode() {
        String mac = BaseApplication.getInstance().getMac();
        String time = UserInfoBean.getInstance().getTime();
        String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", uid + mac + time);
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("pcode", ConfigInfo.pcode);
        map.put("type", "1");
        map.put("mail", uid);
        map.put("token", token);
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG,
                map, HttpConstants.Paths.sendEmailCode, this);
    }

    /**
     * Stops the countdown and restores the send button's label and enabled state, as onFinish
     * does.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        btn_send_code.setText(R.string.mail_send_code);
        btn_send_code.setEnabled(true);

    }

    /**
     * The phone is sent as "00" + country code + number, e.g. code "86" and "12345678" give
     * "008612345678"; the token signs only the bare number.
     */
    private void getPhoneCode() {
        String mac = BaseApplication.getInstance().getMac();
        String time = UserInfoBean.getInstance().getTime();
        String phone = "00" + cityModel.getInternationalCode() + uid;
        String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", uid + mac + time);
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("pcode", ConfigInfo.pcode);
        map.put("type", "1");
        map.put("phone", phone);
        map.put("token", token);
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG,
                map, HttpConstants.Paths.sendPhoneCode, this);
    }

    /**
     * Posts the account, device MAC, MD5 of the password, the mode as type and the code; the token
     * uses the key_time stored by getKey.
     */
    private void register(String uid, String pass, String type, String code) {
        String mac = BaseApplication.getInstance().getMac();
        String time = SpUtil.getShareData("key_time");
        String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", uid + mac + time);
        String pcode = ConfigInfo.pcode;
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("mac", mac);
        map.put("psd", MD5Util.md5(pass));
        map.put("type", type);
        map.put("code", code);
        map.put("pcode", pcode);
        map.put("token", token);
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG,
                map, HttpConstants.Paths.regist, this);
    }

    private boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Validates with libphonenumber. Because the input starts with "+", the country code inside
     * the text decides the region. Any parse error gives false.
     */
    public static boolean isPhoneNumberValid(String phoneNumber, String countryCode) {
        System.out.println("isPhoneNumberValid: " + phoneNumber + "/" + countryCode);
        boolean isValid = false;
        // Get the 'PhoneNumberUtil' instance
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber numberProto = phoneUtil.parse("+" + countryCode + phoneNumber, countryCode);
            isValid = phoneUtil.isValidNumber(numberProto);
        } catch (NumberParseException e) {
            System.err.println("isPhoneNumberValid NumberParseException was thrown: " + e.toString());
        }
        return isValid;
    }

    /**
     * type 0 selects username mode and 1 email mode; other values leave the mode unchanged. isMix
     * shows the mode switch, and INVISIBLE still reserves its space.
     */
    private void registerMode(int type, boolean isMix) {
        if (type == 0) {
            normalMode();
        } else if (type == 1) {
            emailMode();
        }
        if (isMix) {
            tv_register_mode.setVisibility(View.VISIBLE);
        } else {
            tv_register_mode.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * clearText runs before the mode changes, so the watchers re-check with empty fields and leave
     * the button disabled. Email mode shows the code row and hides the country picker.
     */
    private void emailMode() {
        clearText();
        registerMode = 1;
        ll_code.setVisibility(View.VISIBLE);
        code_ll.setVisibility(View.GONE);
        tv_register_mode.setText(R.string.rigister_phone_mode);
        edUserName.setHint(getString(R.string.rigister_email_empty));
        setTitleString(getString(R.string.rigister_email));
    }

    /**
     * Phone mode shows both the code row and the country picker.
     */
    private void phoneMode() {
        clearText();
        registerMode = 2;
        code_ll.setVisibility(View.VISIBLE);
        ll_code.setVisibility(View.VISIBLE);
        tv_register_mode.setText(R.string.rigister_email_mode);
        tv_register_tip.setVisibility(View.GONE);
        edUserName.setHint(getString(R.string.rigister_input_phone));
        setTitleString(getString(R.string.rigister_phone));
    }

    /**
     * Username mode hides the code row and the picker, and the watchers treat the code as present.
     */
    private void normalMode() {
        clearText();
        registerMode = 0;
        ll_code.setVisibility(View.GONE);
        code_ll.setVisibility(View.GONE);
        tv_register_tip.setVisibility(View.GONE);
        tv_register_mode.setText(R.string.rigister_email_mode);
        edUserName.setHint(getString(R.string.rigister_name_empty));
        setTitleString(getString(R.string.register));
    }

    /**
     * Resets all inputs and hides the account tip; each setText fires the watchers.
     */
    private void clearText() {
        edUserName.setText("");
        edt_code.setText("");
        edt_pass_01.setText("");
        edt_pass_02.setText("");
        tv_name_tip.setVisibility(View.GONE);
    }

    /**
     * Reads the account straight from the field and signs it with the key_time saved by getKey, so
     * it must run after a key request.
     */
    private void checkName() {
        String time = SpUtil.getShareData("key_time");
        String uid = edUserName.getText().toString();
        String mac = BaseApplication.getInstance().getMac();
        String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", uid + mac + time);
        Map<String, String> map = new HashMap<String, String>();
        map.put("mac", mac);
        map.put("uid", uid);
        map.put("token", token);
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG,
                map, HttpConstants.Paths.checkName, this);
    }

    /**
     * Client identity is protocol "2.0", "android" and the app version name, which stays "???" if
     * the package lookup fails. The AES key is the first 16 hex characters of an HMAC over those
     * values.
     */
    private void getKey() {
        String pv = "2.0";
        String cl = "android";
        String cv = "???";
        try {
            PackageInfo packageInfo = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
            cv = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String aesKey = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", cl + "solrinor" + cv + pv)
                .substring(0, 16);
        // After initRSA, the static pubKey's exponent and modulus are hex-encoded and joined as
        // "exp:mod". Both parts and the timestamp are saved to shared preferences for later
        // signing.
        HttpRequestHelper.getInstance().initRSA();
        try {
            String expLocalPub = bytesToHexString(HttpRequestHelper.pubKey
                    .getPublicExponent().toByteArray());
            String modLocalPub = bytesToHexString(HttpRequestHelper.pubKey
                    .getModulus().toByteArray());
            String expPubmodPub = expLocalPub + ":" + modLocalPub;
            String time = System.currentTimeMillis() + "";
            SpUtil.putShareData(SpConstants.expLocalPub, expLocalPub);
            SpUtil.putShareData("modLocalPub", modLocalPub);
            SpUtil.putShareData("key_time", time);
            Log.i(TAG, "expPubmodPub->" + expPubmodPub);
            // The joined key is AES-encrypted, and the map is encoded with an 8-character random
            // key that is sent as the prefix of the body.
            String pk = AES.Encrypt(expPubmodPub, aesKey);
            String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", cv + time + pv + cl);
            String tempKey = RandomNum.genRandomNum(8);
            Map<String, String> map = new HashMap<String, String>();
            map.put("cl", cl);
            map.put("cv", cv);
            map.put("pv", pv);
            map.put("pk", pk);
            map.put("tm", time + "");
            map.put("token", token);

            String data = tempKey
                    + new Dec_Enc().Encode(HttpRequestHelper.mapToString(map),
                    tempKey);
            String url = HttpConstants.Paths.security;

            HttpRequestHelper.getInstance().getKey((Activity) mContext, TAG,
                    url, data, this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns null for null or empty input; otherwise each byte becomes two lowercase hex digits,
     * e.g. {5, -1} gives "05ff". BigInteger.toByteArray keeps a sign byte, so a value with its top
     * bit set starts with "00".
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
    protected boolean needsBindEventBus() {
        return false;
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {
    }

    /**
     * Counts down on the send-code button. While running, the button is disabled and shows whole
     * seconds left, e.g. 42500 ms shows "42 s"; at the end its label returns and it is enabled
     * again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btn_send_code.setText(R.string.mail_send_code);
            btn_send_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btn_send_code.setEnabled(false);
            btn_send_code.setText(millisUntilFinished / 1000 + " s");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick replaces cityModel, and the request code is not checked. The
        // result data must carry a CityModel under "cityModel".
        if (resultCode == RESULT_OK) {
            cityModel = (CityModel) data.getExtras().getSerializable(
                    "cityModel");
            code_tv.setText("+" + cityModel.getInternationalCode());
            if (isChinese) {
                cityName_tv.setText(cityModel.getCountryNameCn());
            } else {
                cityName_tv.setText(cityModel.getCountryNameEn());
            }
        }
    }

    @Override
    public void requestSuccess(String url, String json, String status,
                               Object obj) {
        // Security answer. On OK the key is marked ready and the action saved in requestStatus is
        // performed; -1 does nothing more. On failure the progress dialog closes and a network
        // error is shown.
        if (url.equals(HttpConstants.Paths.security)) {
            if (status.equals("OK")) {
                hasSecurityKey = true;
                if (requestStatus == 0) {
                    checkName();
                } else if (requestStatus == 1) {
                    register(uid, pass, registerMode + "", code);
                } else if (requestStatus == 2) {
                    // the verification code was requested before the key was available
                    if (registerMode == 1) {
                        getEmailCode();
                    } else if (registerMode == 2) {
                        getPhoneCode();
                    }
                }

            } else {
                CustomProgress.closeprogress();
                ToastAlone.showBigToast(
                        (Activity) mContext,
                        getString(R.string.net_error));
            }

        } else if (url.equals(HttpConstants.Paths.checkName)) {
            // Name check: OK hides the tip, REPEAT shows the name-taken tip and ERROR shows a
            // network toast. Other statuses change nothing visible.
            CustomProgress.closeprogress();
            if (status.equals("OK")) {
                tv_name_tip.setVisibility(View.GONE);
                isExisting = false;
            } else if (status.equals("REPEAT")) {
                setNameStatusString(getString(R.string.register_name_already_use));
            } else if (status.equals("ERROR")) {
                ToastAlone.showBigToast(
                        (Activity) mContext,
                        getString(R.string.net_error));
            }
        } else if (url.equals(HttpConstants.Paths.regist)) {
            CustomProgress.closeprogress();
            // OK shows a success toast and closes the screen. REPEAT marks the name as taken, and
            // ERRORVCODE reports a wrong code.
            if (status.equals("OK")) {
                handler.sendEmptyMessageDelayed(0, 2000);
                ToastAlone.showBigToast(
                        (Activity) mContext,
                        getString(R.string.register_register_succeed));
                finish();
            } else if (status.equals("REPEAT")) {
                ToastAlone.showBigToast(
                        (Activity) mContext,
                        getString(R.string.register_name_already_use));
                setNameStatusString(getString(R.string.register_name_already_use));
            } else if (status.equals("ERRORVCODE")) {
                ToastAlone.showBigToast((Activity) mContext,
                        getString(R.string.mail_code_error));
            } else if (status.equals("ERROR")) {
                ToastAlone.showBigToast(
                        (Activity) mContext,
                        getString(R.string.net_error));
            }

        } else if (url.equals(HttpConstants.Paths.sendEmailCode)
                || url.equals(HttpConstants.Paths.sendPhoneCode)) {
            // Code requests: OK starts the 60 s countdown. Each error status maps to a message:
            // ERRORMAIL and MAILBOXFULL share one, ACCOUNTLIMITED and SPAM share another, and any
            // unknown status shows a network error.
            CustomProgress.closeprogress();
            if (status.equals("OK")) {
                timer.start();
            } else if (status.equals("ERRORPHONE")) {
                ToastAlone.showBigToast((Activity) mContext,
                        getString(R.string.phone_format_error));
            } else if (status.equals("FREQUENTLY")) {
                Toast.makeText(mContext, R.string.sending_too_often, Toast.LENGTH_SHORT).show();
            } else if (status.equals("ACCOUNTLIMITED")) {
                Toast.makeText(mContext, R.string.account_limited, Toast.LENGTH_SHORT).show();
            } else if (status.equals("ERRORMAIL")) {
                Toast.makeText(mContext, R.string.error_email, Toast.LENGTH_SHORT).show();
            } else if (status.equals("MAILBOXFULL")) {
                Toast.makeText(mContext, R.string.error_email, Toast.LENGTH_SHORT).show();
            } else if (status.equals("SPAM")) {
                Toast.makeText(mContext, R.string.account_limited, Toast.LENGTH_SHORT).show();
            } else if (status.equals("REPEAT")) {
                ToastAlone.showBigToast(
                        (Activity) mContext,
                        getString(R.string.register_name_already_use));
                setNameStatusString(getString(R.string.register_name_already_use));
            } else {
                Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        // Any failed request closes the progress dialog and shows the message as given; a null
        // message appears as "null".
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, ""
                + msg);
    }

    /**
     * Re-evaluates the register button after any edit to the four inputs.
     */
    private class CustomTextWatcher implements TextWatcher {
        EditText EditId = null;

        public CustomTextWatcher(EditText e) {
            EditId = e;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            int usernameSize = edUserName.getText().toString()
                    .trim().length();
            int code_size = edt_code.getText().toString()
                    .trim().length();
            int pass_01_size = edt_pass_01.getText().toString()
                    .trim().length();
            int pass_02_size = edt_pass_02.getText().toString()
                    .trim().length();
            boolean isChecked = privacy_ck.isChecked();
            // Same rule as the checkbox listener: more than 3 username characters, a code unless
            // in mode 0, both passwords filled and the checkbox ticked. Clearing the account also
            // hides its tip.
            if (registerMode == 0) {
                code_size = 1;
            }
            if (usernameSize == 0) {
                cleanStatusString();
            }
            if (usernameSize > 3 && code_size > 0
                    && pass_01_size > 0
                    && pass_02_size > 0&&isChecked) {
                ViewDataUtils.setButtonClickableStyle(mContext,
                        btnRegister, true);
            } else {
                ViewDataUtils.setButtonClickableStyle(mContext,
                        btnRegister, false);
            }
        }
    }
}
