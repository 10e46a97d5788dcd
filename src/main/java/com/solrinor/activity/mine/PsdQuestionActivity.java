/*
 * Lets the user pick one question from each of two fixed lists of six, answer both, and store the
 * choice on the server. Tapping either label opens a list dialog, and the selection updates the
 * matching index field and label. Save checks both answers and turns the indexes into server
 * question ids. It picks the create or update path from whether the shared user singleton already
 * holds any questions. Only an OK reply closes the screen.
 */
package com.solrinor.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.SecurityQuestion;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Security questions: one question from each set (ids "1".."6" and "7".."12", as the forgot-password
 * screen reads them) with its answer; setQuestion.do the first time, updateQuestion.do after.
 */
public class PsdQuestionActivity extends BaseActivity implements RequestListener {
    /**
     * A question's position in this array plus one is its server id, so ids run from 1 to 6.
     */
    private static final int[] QUESTIONS_1 = {R.string.psd_question_1_1, R.string.psd_question_1_2, R.string.psd_question_1_3,
            R.string.psd_question_1_4, R.string.psd_question_1_5, R.string.psd_question_1_6};
    /**
     * A question's position in this array plus seven is its server id, giving 7 to 12.
     */
    private static final int[] QUESTIONS_2 = {R.string.psd_question_2_1, R.string.psd_question_2_2, R.string.psd_question_2_3,
            R.string.psd_question_2_4, R.string.psd_question_2_5, R.string.psd_question_2_6};

    @Bind(R.id.tvQuestion_1)
    TextView tvQuestion_1;
    @Bind(R.id.tvQuestion_2)
    TextView tvQuestion_2;
    @Bind(R.id.edt_answer_1)
    EditText edt_answer_1;
    @Bind(R.id.edt_answer_2)
    EditText edt_answer_2;
    @Bind(R.id.btnSave)
    Button btnSave;

    /**
     * Both start at the first question of their set, matching the labels set up in
     * initViewsAndEvents.
     */
    private int index1 = 0;
    private int index2 = 0;

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_psd_question;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.psd_question_title);
        tvQuestion_1.setText(QUESTIONS_1[index1]);
        tvQuestion_2.setText(QUESTIONS_2[index2]);
        tvQuestion_1.setOnClickListener(this);
        tvQuestion_2.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tvQuestion_1 || view == tvQuestion_2) {
            // first and questions are final because the dialog callback captures them, which lets
            // one listener serve both labels.
            final boolean first = view == tvQuestion_1;
            final int[] questions = first ? QUESTIONS_1 : QUESTIONS_2;
            ArrayList<String> list = new ArrayList<>();
            for (int q : questions) {
                list.add(getString(q));
            }
            MyDialog.dialogGateWayList(mContext, list, new MyDialog.DialogListViewListener() {
                @Override
                public void listViewItemOnclick(ListView parent, int position) {
                    if (first) {
                        index1 = position;
                        // The dialog list was built in array order from questions, so position is
                        // read directly as an index into it.
                        tvQuestion_1.setText(questions[position]);
                    } else {
                        index2 = position;
                        tvQuestion_2.setText(questions[position]);
                    }
                }

                @Override
                public void dismiss() {
                }
            });
        }
        if (view == btnSave) {
            String answer1 = edt_answer_1.getText().toString().trim();
            String answer2 = edt_answer_2.getText().toString().trim();
            // Answers are trimmed first, so whitespace-only answers count as empty and block the
            // request.
            if (answer1.isEmpty() || answer2.isEmpty()) {
                ToastAlone.showBigToast((Activity) mContext, R.string.psd_question_answer_empty);
                return;
            }
            // Used only to choose the path: a null or empty list means no questions are set yet,
            // so setQuestion is used.
            List<SecurityQuestion> set = UserInfoBean.getInstance().getSecurityQuestionBeanList();
            Map<String, String> map = new HashMap<>();
            map.put("uid", BaseApplication.getInstance().getUid());
            map.put("question1", String.valueOf(index1 + 1));
            map.put("answer1", answer1);
            // Example: the third question of the second set has index2 2 and is sent as "9".
            map.put("question2", String.valueOf(index2 + 7));
            map.put("answer2", answer2);
            map.put("token", BaseApplication.getInstance().getToken());
            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
            HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG_VOLLEY, map,
                    set == null || set.isEmpty() ? HttpConstants.Paths.setQuestion : HttpConstants.Paths.updateQuestion, this);
        }
    }

    @Override
    public void requestSuccess(String url, String json, String status, Object obj) {
        CustomProgress.closeprogress();
        if ("OK".equals(status)) {
            ToastAlone.showBigToast((Activity) mContext, R.string.set_succeed);
            finish();
        } else {
            // Any status other than OK shows the generic network error, and the screen stays open
            // for another try.
            ToastAlone.showBigToast((Activity) mContext, R.string.net_error);
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }
}
