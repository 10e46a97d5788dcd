/*
 * Lets the user set the RTSP (NVR) password of one camera. The camera bean and the current login
 * password arrive in the extras, and uid and token come from the application object. Two watchers
 * on the input strip commas and Chinese characters, and switch the OK button style once the
 * trimmed text is longer than five characters. OK posts the login password and the new password to
 * setRtspInfo. On an OK reply the new password is written into the bean, which is returned to the
 * caller as the result before the screen closes; other statuses are shown as toasts.
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.ToastAlone;
import com.solrinor.utils.ViewDataUtils;
import com.solrinor.volley.RequestListener;
import com.solrinor.widgets.ClearEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置RTSP(NVR)登录密码
 */
public class NVRPassWordActivity extends BaseActivity implements RequestListener{

    @Bind(R.id.cet_pass)
    ClearEditText cet_pass;
    @Bind(R.id.btn_ok)
    Button btn_ok;


    /**
     * Login password from the "pass" extra; it is sent as psd with the request and is never
     * changed on this screen.
     */
    private String loginPass;
    private DeviceInfoBean deviceInfoBean;
    private String sid, uid, token;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The caller must supply a DeviceInfoBean under "camera", because getSid() is called on it
        // next. If "pass" is absent, loginPass stays null.
        deviceInfoBean = (DeviceInfoBean) extras.getSerializable("camera");
        loginPass = extras.getString("pass");
        sid = deviceInfoBean.getSid();
        uid =  BaseApplication.getInstance().getUid();
        token = BaseApplication.getInstance().getToken();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_nvrpass_word;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(getString(R.string.camera_nvr_pass));
        // setEdNoChinese attaches its own filtering watcher. Each setText made by that filter
        // fires the watchers again, so CustomTextWatcher also sees the filtered text.
        setEdNoChinese(cet_pass);
        cet_pass.addTextChangedListener(new CustomTextWatcher(cet_pass));
        btn_ok.setOnClickListener(this);
    }

    private class CustomTextWatcher implements TextWatcher {
        EditText editText = null;
        public CustomTextWatcher(EditText e) {
            editText = e;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
        public void afterTextChanged(Editable s) {
            // Trimmed length must be at least 6. For example, "abc12 " trims to 5 characters and
            // keeps the disabled style, while "abc123" switches the style on.
            if(cet_pass.getText().toString().trim().length()>5){
                ViewDataUtils.setButtonClickableStyle(mContext,btn_ok,true);
            }else{
                ViewDataUtils.setButtonClickableStyle(mContext,btn_ok,false);
            }
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v==btn_ok){
            // The text is sent untrimmed, although the length check trimmed it, so leading or
            // trailing spaces become part of the password.
            String nvrpass = cet_pass.getText().toString();
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("sid", sid);
            map.put("psd", loginPass);
            map.put("rtsp",  nvrpass);
            map.put("token",  token);
            // The progress dialog opened here is closed by requestSuccess or requestFail,
            // whichever the helper calls back.
            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
            HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG_VOLLEY, map,
                    HttpConstants.Paths.setRtspInfo, this);
        }

    }


    /**
     * 不能输中文或者英文逗号
     */
    private void setEdNoChinese(final EditText editText) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String txt = s.toString();
                // 逗号禁输
                if(txt.contains(",")){
                    // All commas are removed at once. setText re-enters this watcher with the new
                    // text, and resets the cursor, so the selection is moved back to the end.
                    editText.setText(txt.replace(",",""));
                    editText.setSelection(editText.getText().toString().length());
                    Toast.makeText(mContext,R.string.rigister_char_not_valid,Toast.LENGTH_SHORT).show();
                }
                //汉字禁输
                char a[] = txt.toCharArray();
                for (int i = 0;i < a.length;i++){
                    String str=String.valueOf(a[i]);
                    // Each character is matched on its own against the range U+4E00 to U+9FA5.
                    Pattern p = Pattern.compile("[\\u4E00-\\u9FA5]");
                    Matcher m = p.matcher(str);
                    if(m.matches()){
                        // replaceFirst drops only the first match, and the loop then stops. The
                        // setText call re-enters this watcher, which removes the next match, so a
                        // pasted "ab中文" ends as "ab" after two nested passes.
                        editText.setText(editText.getText().toString().replaceFirst("[\\u4E00-\\u9FA5]",""));
                        editText.setSelection(editText.getText().toString().length());
                        break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        editText.addTextChangedListener(watcher);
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
        // Success needs both the setRtspInfo path and the status OK. The updated bean is put under
        // "camera" on the launching intent and returned with RESULT_OK.
        if (url.equals(HttpConstants.Paths.setRtspInfo) && status.equals("OK")) {
            Toast.makeText(mContext, getString(R.string.set_succeed), Toast.LENGTH_SHORT).show();
            deviceInfoBean.setRtspPassword(cet_pass.getText().toString());
            Bundle bundle = new Bundle();
            bundle.putSerializable("camera", deviceInfoBean);
            setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
            finish();
        }
        // These checks still run after finish() above, but an OK status matches none of them.
        // OFFLINE and ERROR must match exactly, while NODEV and ERRORPSD are trimmed and compared
        // ignoring case.
        if (status.equals("OFFLINE")) {
            ToastAlone.showBigToast((Activity) mContext, ""
                    + mContext.getString(R.string.camera_offline));
        } else if (status.equals("ERROR")) {
            ToastAlone.showBigToast((Activity) mContext, ""
                    + mContext.getString(R.string.request_error));
        } else if (status.trim().equalsIgnoreCase("NODEV")) {
            ToastAlone.showBigToast((Activity) mContext, ""
                    + mContext.getString(R.string.camera_nodev));
        } else if (status.trim().equalsIgnoreCase("ERRORPSD")) {
            ToastAlone.showBigToast((Activity) mContext, ""
                    + mContext.getString(R.string.login_psd_error));
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        // The "" prefix turns a null msg into the text "null" instead of throwing.
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }
}
