/*
 * Handles the security-question step of password recovery. It takes a uid, a prior code and two
 * question ids from the extras, shows the first question, and lets a dialog switch to the second.
 * It then sends the answer to initPassword with an HMAC-SHA1 token. initViewsAndEvents calls
 * equals on quesID_1 and quesID_2, so getBundleExtras must have filled them first. qID is shared
 * state: the dialog sets it and the reset button sends it. On an OK reply it opens
 * ResetPassActivity for a result, and a RESULT_OK from there is passed back up before this screen
 * closes.
 */
package com.solrinor.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.utils.ViewDataUtils;
import com.solrinor.volley.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码：密保问题

 */
public class AuthCodeActivity extends BaseActivity implements RequestListener {
    /**
     * Passed as the request tag to HttpRequestHelper with every call.
     */
    private final String TAG = AuthCodeActivity.class.getSimpleName();
    @Bind(R.id.btnResetPass)
    Button btnResetPass;
    @Bind(R.id.edUserName)
    EditText edtAnswer;
    @Bind(R.id.rlMoreQuestion)
    View rlMoreQuestion;
    @Bind(R.id.tvQuestion)
    TextView tvQuestion;

    private String uid;
    private String code;
    private String quesID_1;
    private String quesID_2;
    /**
     * Question id sent with the answer; it must match the text shown in tvQuestion.
     */
    private String qID;
    /**
     * Holds the dialog rows: the first question's text, then the second's, for each id that falls
     * in its expected range.
     */
    private ArrayList<String> questionTexts = new ArrayList<String>();

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Both ids are required extras, because initViewsAndEvents calls equals on them with no
        // null check.
        quesID_1 = extras.getString("id_1");
        quesID_2 = extras.getString("id_2");
        // Starts on the first question, matching the text that initViewsAndEvents puts in
        // tvQuestion.
        qID = quesID_1;
        uid = extras.getString("uid");
        // The code from the earlier recovery step; it is sent back unchanged in the initPassword
        // request.
        code = extras.getString("code");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_auth_code;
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
        BaseAppManager.getInstance().addActivity(this);
        setTitleString(getString(R.string.psd_question_check_question));
        btnResetPass.setOnClickListener(this);
        // Starts unclickable; CustomTextWatcher switches its style through ViewDataUtils once the
        // trimmed answer is non-empty.
        btnResetPass.setClickable(false);
        rlMoreQuestion.setOnClickListener(this);
        edtAnswer.addTextChangedListener(new CustomTextWatcher(edtAnswer));
        // The first question id is expected in "1".."6" and the second in "7".."12". An id outside
        // its range adds no entry to questionTexts. Only the first question is shown at start.
        if (quesID_1.equals("1")) {
            questionTexts.add(getString(R.string.psd_question_1_1));
            tvQuestion.setText(getString(R.string.psd_question_1_1));
        } else if (quesID_1.equals("2")) {
            questionTexts.add(getString(R.string.psd_question_1_2));
            tvQuestion.setText(getString(R.string.psd_question_1_2));
        } else if (quesID_1.equals("3")) {
            questionTexts.add(getString(R.string.psd_question_1_3));
            tvQuestion.setText(getString(R.string.psd_question_1_3));
        }else if (quesID_1.equals("4")) {
            questionTexts.add(getString(R.string.psd_question_1_4));
            tvQuestion.setText(getString(R.string.psd_question_1_4));
        }else if (quesID_1.equals("5")) {
            questionTexts.add(getString(R.string.psd_question_1_5));
            tvQuestion.setText(getString(R.string.psd_question_1_5));
        }else if (quesID_1.equals("6")) {
            questionTexts.add(getString(R.string.psd_question_1_6));
            tvQuestion.setText(getString(R.string.psd_question_1_6));
        }
        // Only adds text for the dialog; tvQuestion keeps showing the first question until a row
        // is picked.
        if (quesID_2.equals("7")) {
            questionTexts.add(getString(R.string.psd_question_2_1));
        } else if (quesID_2.equals("8")) {
            questionTexts.add(getString(R.string.psd_question_2_2));
        } else if (quesID_2.equals("9")) {
            questionTexts.add(getString(R.string.psd_question_2_3));
        }else if (quesID_2.equals("10")) {
            questionTexts.add(getString(R.string.psd_question_2_4));
        }else if (quesID_2.equals("11")) {
            questionTexts.add(getString(R.string.psd_question_2_5));
        }else if (quesID_2.equals("12")) {
            questionTexts.add(getString(R.string.psd_question_2_6));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Lists questionTexts in a dialog; picking a row updates both qID and the shown text.
        if (v == rlMoreQuestion) {
            MyDialog.dialogGateWayList(mContext, questionTexts, new MyDialog.DialogListViewListener() {
                @Override
                public void listViewItemOnclick(ListView parent, int position) {
                    // Maps the chosen row back to a question id. The label is always taken from
                    // questionTexts at the same position.
                    if (position == 0) {
                        qID = quesID_1;
                    } else if (position == 1) {
                        qID = quesID_2;
                    }
                    tvQuestion.setText(questionTexts.get(position));
                }

                @Override
                public void dismiss() {
                    /* dialog 关闭之后运行 */

                }
            });
        }
        if (v == btnResetPass) {
            // Trimmed, so leading or trailing spaces in the answer are never sent.
            String strAnswer = edtAnswer.getText().toString().trim();
            String mac = BaseApplication.getInstance().getMac();
            String tm = SpUtil.getShareData("key_time");
            // Token is the hex HMAC-SHA1 of uid, device MAC and the stored "key_time" joined with
            // no separator; AuthCodeEmailActivity builds its recovery token the same way.
            String token = SHA1Util.hex_hmac_sha1("YOUR_HMAC_KEY", uid + mac + tm);
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", uid);
            // Step "2" with type "issue" marks this initPassword call as the question check; the
            // email screen uses type "mail" on the same path.
            map.put("step", "2");
            map.put("token", token);
            map.put("type", "issue");
            map.put("question", qID);
            map.put("answer", strAnswer);
            map.put("code", code);
            // Both requestSuccess and requestFail close this progress dialog, so every reply
            // clears it.
            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
            // This activity is the listener, so the reply arrives in requestSuccess or
            // requestFail.
            HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.initPassword, this);
        }
    }
    /**
     * Re-reads edtAnswer on every edit rather than using the Editable it is given.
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
            // For example, an answer of "   " trims to length 0, so the button style is set to not
            // clickable.
            int usernameSize = edtAnswer.getText().toString().trim().length();
            if (usernameSize > 0) {
                ViewDataUtils.setButtonClickableStyle(mContext,btnResetPass ,true);
            } else {
                ViewDataUtils.setButtonClickableStyle(mContext,btnResetPass ,false);
            }
        }
    }

    @Override
    public void requestSuccess(String url, String json, String status, Object obj) {
        CustomProgress.closeprogress();
        if (url.equals(HttpConstants.Paths.initPassword)) {
            if (status.equals("OK")) {
                // The reply carries a new uid and code. They are forwarded to ResetPassActivity
                // with resetPass true, under request code 0.
                SolrinorJsonBean solrinorBean = JSON.parseObject(json, SolrinorJsonBean.class);
                String uid = solrinorBean.getUserBean().getUid();
                String code = solrinorBean.getUserBean().getCode();

                Bundle bundle = new Bundle();
                bundle.putString("uid", uid);
                bundle.putString("code", code);
                bundle.putBoolean("resetPass", true);

                readyGoForResult(ResetPassActivity.class, 0, bundle);
            } else if (status.equals("NOUSER")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.forgot_pass_name_none));
            }else if (status.equals("ERRORANSWER")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.psd_question_answer_error));
            }else{
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the reset screen is passed on, so the screen that opened this one can
        // also close. Any other result leaves this screen open so the user can try again.
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK, null);
            finish();
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        // The message is shown as given; concatenation turns msg into a String even when it is
        // null.
        ToastAlone.showBigToast((Activity) mContext,"" + msg);
    }
}
