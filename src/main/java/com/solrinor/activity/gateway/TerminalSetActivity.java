/*
 * Shows one terminal's name and serial, lets the user rename it or delete it from its gateway, and
 * hands the outcome back to the screen that opened it. The terminal bean, gateway id and list
 * position come from the launching extras. Both actions build their request from terminalMap and
 * are answered in requestSuccess, which tells them apart by path. A rename updates the bean and
 * label in place and keeps the screen open. A confirmed delete or the back key ends the screen
 * through finishWith, which returns the bean, possibly renamed, with its position.
 */
package com.solrinor.activity.gateway;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.TerminalInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Rename or delete one terminal of a gateway. Returns "terminal" and "index", plus "delete" after a delete.
 */
public class TerminalSetActivity extends BaseActivity implements RequestListener {
    private final String TAG = TerminalSetActivity.class.getSimpleName();
    @Bind(R.id.rlTerminalName)
    View rlTerminalName;
    @Bind(R.id.tv_terminal_name)
    TextView tv_terminal_name;
    @Bind(R.id.tv_terminal_sn)
    TextView tv_terminal_sn;
    @Bind(R.id.btn_delete_terminal)
    View btn_delete_terminal;

    /**
     * Shared by the rename and delete flows. A confirmed rename changes this same instance, and
     * finishWith returns it.
     */
    private TerminalInfoBean terminalInfoBean;
    private String sid;
    /**
     * Position of the terminal in the caller's list, echoed back untouched so the caller can
     * locate the row.
     */
    private int index;
    /**
     * Set when a rename is submitted and read later in requestSuccess, so it must live in a field
     * rather than in a local of the dialog callback.
     */
    private String newName;

    @Override
    protected void getBundleExtras(Bundle extras) {
        terminalInfoBean = (TerminalInfoBean) extras.getSerializable("terminal");
        sid = extras.getString("sid");
        index = extras.getInt("index");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_terminal_set;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.terminal_set);
        tv_terminal_name.setText(terminalInfoBean.getName());
        tv_terminal_sn.setText(terminalInfoBean.getSn());
        rlTerminalName.setOnClickListener(this);
        btn_delete_terminal.setOnClickListener(this);
    }

    /**
     * Common request fields: session identity, gateway id and the terminal's serial. The rename
     * request adds name on top of these.
     */
    private Map<String, String> terminalMap() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", BaseApplication.getInstance().getUid());
        map.put("mac", BaseApplication.getInstance().getMac());
        map.put("umac", BaseApplication.getInstance().getUMac());
        map.put("sid", sid);
        map.put("sn", terminalInfoBean.getSn());
        map.put("token", BaseApplication.getInstance().getToken());
        return map;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == rlTerminalName) {
            MyDialog.dialog2BtnEdit(mContext, getString(R.string.terminal_name), getString(R.string.edit_devinfo_input_new_name),
                    terminalInfoBean.getName(), getString(R.string.cancel), getString(R.string.ok), new MyDialog.Dialog2EditListener() {
                        @Override
                        public void leftOnclick() {
                        }

                        @Override
                        public void rightOnclick(EditText editText, Dialog dialog) {
                            newName = editText.getText().toString().trim();
                            // Returning before dismiss keeps the dialog open. An empty name, or
                            // one equal to the current name, sends nothing, and the user can edit
                            // again.
                            if (newName.equals("") || newName.equals(terminalInfoBean.getName()))
                                return;
                            dialog.dismiss();
                            Map<String, String> map = terminalMap();
                            map.put("name", newName);
                            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                            HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setTerminalName, TerminalSetActivity.this);
                        }

                        @Override
                        public void dismiss() {
                        }
                    });
        }
        if (v == btn_delete_terminal) {
            MyDialog.dialog2Btn(mContext, getString(R.string.terminal_delete_tip), getString(R.string.cancel), getString(R.string.ok), new MyDialog.Dialog2Listener() {
                @Override
                public void leftOnclick() {
                }

                @Override
                public void rightOnclick() {
                    // The delete request sends only the common fields; the confirm button of this
                    // dialog is the only check before it goes out.
                    CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                    HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, terminalMap(), HttpConstants.Paths.deleteTerminal, TerminalSetActivity.this);
                }

                @Override
                public void dismiss() {
                }
            });
        }
    }

    /**
     * Packs the terminal, its index and the delete flag into the launch intent, then ends with
     * RESULT_OK. delete is true only on the path where the server confirmed a delete.
     */
    private void finishWith(boolean delete) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("terminal", terminalInfoBean);
        bundle.putInt("index", index);
        bundle.putBoolean("delete", delete);
        setResult(RESULT_OK, getIntent().putExtras(bundle));
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called. Finishing here with delete false still returns the bean, so a
        // rename made on this screen reaches the caller.
        finishWith(false);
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
        if (status.equals("OK")) {
            // Compares against the two path constants used in onClick to tell the rename reply
            // from the delete reply.
            if (url.equals(HttpConstants.Paths.setTerminalName)) {
                // The bean changes only after the server confirms. A failed rename keeps the old
                // name both on screen and in the returned result.
                terminalInfoBean.setName(newName);
                tv_terminal_name.setText(newName);
            } else if (url.equals(HttpConstants.Paths.deleteTerminal)) {
                finishWith(true);
            }
        } else if (status.equals("OFFLINE")) {
            ToastAlone.showBigToast((Activity) mContext, getString(R.string.gateway_offliine));
        } else if (status.trim().equalsIgnoreCase("NODEV")) {
            ToastAlone.showBigToast((Activity) mContext, getString(R.string.gateway_nodev));
        } else {
            // Any other status gets the generic request error, and the screen stays as it was.
            ToastAlone.showBigToast((Activity) mContext, getString(R.string.request_error));
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }
}
