/*
 * Shows the users bound to one camera, read from the SolrinorJsonBean under "camera", each as
 * "name (uid)", with the "name" extra as the title. A tap asks for confirmation, then sends
 * deleteBindUser with that user's uid. delIndex remembers the row, so an OK reply can drop it from
 * users and redraw.
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.BindUserBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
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
 * The users bound to camera "sid" (the bindUserList reply under "camera"); tapping one removes it with deleteBindUser.
 */
public class UserAccountActivity extends BaseActivity implements RequestListener {
    private final String TAG = UserAccountActivity.class.getSimpleName();
    @Bind(R.id.user_listview)
    ListView user_listview;

    /**
     * Stays an empty list when the extra is missing or has no user list.
     */
    private List<BindUserBean> users = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String sid, name;
    /**
     * The row whose deletion is waiting for a reply; requestSuccess removes this index.
     */
    private int delIndex;

    @Override
    protected void getBundleExtras(Bundle extras) {
        SolrinorJsonBean solrinorJsonBean = (SolrinorJsonBean) extras.getSerializable("camera");
        if (solrinorJsonBean != null && solrinorJsonBean.getUserList() != null) {
            users = solrinorJsonBean.getUserList();
        }
        sid = extras.getString("sid");
        name = extras.getString("name");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_account;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(name);
        // Each string is shown in tv_user_name of item_user_account.
        adapter = new ArrayAdapter<>(mContext, R.layout.item_user_account, R.id.tv_user_name);
        user_listview.setAdapter(adapter);
        showUsers();
        user_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The confirmation names the user; cancel and dismiss do nothing.
                MyDialog.dialog2Btn(mContext, getString(R.string.camera_account_delete_tip, users.get(position).getName()),
                        getString(R.string.cancel), getString(R.string.ok), new MyDialog.Dialog2Listener() {
                            @Override
                            public void leftOnclick() {
                            }

                            @Override
                            public void rightOnclick() {
                                // Set before the request, because requestSuccess receives no row
                                // position.
                                delIndex = position;
                                Map<String, String> map = new HashMap<>();
                                map.put("uid", BaseApplication.getInstance().getUid());
                                map.put("mac", BaseApplication.getInstance().getMac());
                                map.put("sid", sid);
                                // uid is the signed-in user, while bindUid is the user being
                                // removed from camera sid.
                                map.put("bindUid", users.get(position).getUid());
                                map.put("token", BaseApplication.getInstance().getToken());
                                CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.deleteBindUser, UserAccountActivity.this);
                            }

                            @Override
                            public void dismiss() {
                            }
                        });
            }
        });
    }

    private void showUsers() {
        // Rebuilt in users order, so adapter positions equal users indices, which the tap handler
        // relies on.
        adapter.clear();
        for (BindUserBean user : users) {
            adapter.add(user.getName() + " (" + user.getUid() + ")");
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
    public void requestSuccess(String url, String json, String status, Object obj) {
        CustomProgress.closeprogress();
        if (status.equals("OK")) {
            // For example, removing row 1 of three moves the former row 2 to position 1 before the
            // redraw.
            users.remove(delIndex);
            showUsers();
        } else if (status.trim().equalsIgnoreCase("NODEV")) {
            ToastAlone.showBigToast((Activity) mContext, getString(R.string.camera_nodev));
        } else {
            ToastAlone.showBigToast((Activity) mContext, getString(R.string.request_error));
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        // A failed request leaves the list unchanged.
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }
}
