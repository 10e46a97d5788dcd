/*
 * Shows the user's cameras from the device list kept in UserInfoBean, which is shared with other
 * screens. A devList request is sent when the tab first shows, on each pull-to-refresh, and when
 * isAddDevice was set, and an OK reply replaces the shared list before showList redraws it. A tap
 * sends the camera's fields to ControlActivity for a result. onActivityResult then deletes or
 * updates that camera in the same shared list, or finishes the host and opens login when the
 * result asks for it.
 */
package com.solrinor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.solrinor.R;
import com.solrinor.activity.camera.ConnectSolrinorActivity;
import com.solrinor.activity.camera.ControlActivity;
import com.solrinor.activity.login.LoginActivity;
import com.solrinor.adapter.CameraAdapter;
import com.solrinor.base.BaseFragment;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The camera tab: the user's cameras (devList.do), pull to refresh; a tap opens live view.
 */
public class CameraFrag extends BaseFragment implements RequestListener {

    /**
     * Sent as the request tag with every HttpRequestHelper call from this tab.
     */
    private final String TAG = CameraFrag.class.getSimpleName();
    /** Set by BindSucceedActivity: the list reloads when the tab shows again. */
    public static boolean isAddDevice = false;

    @Bind(R.id.ptr_camera)
    PtrClassicFrameLayout ptrFrame;
    @Bind(R.id.lv_camera)
    ListView listView;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.imgbtnBack)
    ImageButton imgbtnBack;
    @Bind(R.id.imgbtnRight)
    ImageButton imgbtnRight;

    private CameraAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.frag_camera;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_camera;
    }

    @Override
    protected void onFirstUserVisible() {
        // autoRefresh runs the PtrHandler's onRefreshBegin set in initViewsAndEvents, so the first
        // show of the tab also sends devList.
        ptrFrame.autoRefresh(true);
    }

    @Override
    protected void onUserVisible() {
        // The flag is cleared before refreshing, so one added device causes one reload only.
        if (isAddDevice) {
            isAddDevice = false;
            ptrFrame.autoRefresh(true);
        }
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        tvTitle.setText(R.string.camera_title);
        imgbtnBack.setVisibility(View.GONE);
        imgbtnRight.setImageResource(R.mipmap.bind_device);
        imgbtnRight.setVisibility(View.VISIBLE);
        imgbtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(ConnectSolrinorActivity.class);
            }
        });
        adapter = new CameraAdapter(mContext, this, listView);
        listView.setAdapter(adapter);
        // Shows the list already held in UserInfoBean at once, before any devList reply arrives.
        showList();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openLive(position);
            }
        });
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reads uid and token under the same SpUtil keys that BaseApplication.getUid and
                // getToken use.
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", SpUtil.getShareData("USER_id"));
                map.put("token", SpUtil.getShareData("token"));
                // mContext must be an Activity here, because both the request helper and the
                // toasts take one.
                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.devList, CameraFrag.this);
            }
        });
    }

    private void showList() {
        // Always a full redraw: the adapter is emptied and refilled from the shared list, and a
        // null list leaves it empty.
        adapter.clearList();
        List<DeviceInfoBean> list = UserInfoBean.getInstance().getDeviceInfoBeanList();
        if (list != null) {
            adapter.addListBottom(list);
        }
    }

    private void openLive(int position) {
        // The bundle carries the whole bean under "camera" and also its single fields;
        // publicStatus is always "0" from this tab, and request code 0 is used.
        DeviceInfoBean camera = adapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("camera", camera);
        bundle.putString("sid", camera.getSid());
        bundle.putString("name", camera.getName());
        bundle.putString("lock", camera.getLock());
        bundle.putString("lockPsd", camera.getLockPsd());
        bundle.putString("publicStatus", "0");
        bundle.putString("type", camera.getType());
        bundle.putString("isShake", camera.getIsShake());
        readyGoForResult(ControlActivity.class, 0, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without extras, changes nothing and does not redraw.
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        // The controller asks for a logout: the host activity closes and the login screen opens.
        if (bundle.getBoolean("isExitLogin")) {
            getActivity().finish();
            startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        List<DeviceInfoBean> list = UserInfoBean.getInstance().getDeviceInfoBeanList();
        // The "index" extra defaults to 0 when absent. If a "sid" is returned, the last list
        // position with that sid replaces it; for example, a sid found at position 2 gives index
        // 2, and a sid not found keeps the extra's value.
        int index = bundle.getInt("index");
        for (int i = 0; bundle.getString("sid") != null && i < list.size(); i++) {
            if (bundle.getString("sid").equals(list.get(i).getSid())) {
                index = i;
            }
        }
        // An index outside the list is ignored, but the list is still redrawn below.
        if (index >= 0 && index < list.size()) {
            // A delete removes the row. Otherwise a returned DeviceInfoBean replaces the entry,
            // and a returned "lock" string is then written on top of it.
            if (bundle.getBoolean("delete")) {
                list.remove(index);
            } else {
                if (bundle.getSerializable("camera") instanceof DeviceInfoBean) {
                    list.set(index, (DeviceInfoBean) bundle.getSerializable("camera"));
                }
                if (bundle.getString("lock") != null) {
                    list.get(index).setLock(bundle.getString("lock"));
                }
            }
        }
        showList();
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {
    }

    @Override
    protected boolean needsBindEventBus() {
        return false;
    }

    @Override
    public void requestSuccess(String url, String json, String status, Object obj) {
        // Only devList replies are handled. The pull header stops on any status, so a non-OK reply
        // leaves the list unchanged with no message.
        if (HttpConstants.Paths.devList.equals(url)) {
            ptrFrame.refreshComplete();
            if ("OK".equals(status)) {
                // The reply is parsed into SolrinorJsonBean and its result becomes the shared
                // device list, which other screens read too.
                UserInfoBean.getInstance().setDeviceInfoBeanList(JSON.parseObject(json, SolrinorJsonBean.class).getResult());
                showList();
            }
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        // Handles a failure from any request: it stops the pull header and shows the message; "" +
        // msg shows "null" when msg is null.
        ptrFrame.refreshComplete();
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }
}
