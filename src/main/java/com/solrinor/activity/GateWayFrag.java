/*
 * Lists the user's gateways. A getGatewayList request is sent when the views are set up, and again
 * on resume when isAddDevice was set. requestSuccess rebuilds the rows from the reply's
 * "gatewayList" array, each as a map of sid, sn, name and a localized state, and shows the empty
 * text when there are none. A row opens TerminalRelActivity with its sid and sn, and the add
 * button opens InputWifiInfoActivity with type g1. A progress dialog opens before each request and
 * closes in both callbacks.
 */
package com.solrinor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.camera.InputWifiInfoActivity;
import com.solrinor.activity.gateway.TerminalRelActivity;
import com.solrinor.base.BaseFragment;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The gateway tab of the home screen: the user's gateways (getGatewayList); a row opens its terminals' relations,
 * the add button starts the Wi-Fi add flow for a gateway (type g1).
 */
public class GateWayFrag extends BaseFragment implements RequestListener {
    /** Set by BindSucceedActivity after a gateway is bound, so the list reloads when the tab shows again. */
    public static boolean isAddDevice = false;
    private final String TAG = GateWayFrag.class.getSimpleName();

    @Bind(R.id.gateway_listview)
    ListView gateway_listview;
    @Bind(R.id.tv_gateway_empty)
    TextView tv_gateway_empty;
    @Bind(R.id.btn_add_gateway)
    View btn_add_gateway;

    /**
     * The SimpleAdapter holds this same list object, so rows must be cleared and refilled in
     * place, followed by notifyDataSetChanged, never replaced with a new list.
     */
    private final List<Map<String, String>> gateways = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_gateway;
    }

    @Override
    protected int getLayout() {
        return R.layout.frag_gateway;
    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void onUserVisible() {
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
        // Keys name, sn and state fill the three TextViews of item_gateway; sid is kept in each
        // map only for the row tap.
        adapter = new SimpleAdapter(mContext, gateways, R.layout.item_gateway,
                new String[]{"name", "sn", "state"}, new int[]{R.id.tv_gateway_name, R.id.tv_gateway_sn, R.id.tv_gateway_status});
        gateway_listview.setAdapter(adapter);
        gateway_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("sid", gateways.get(position).get("sid"));
                bundle.putString("sn", gateways.get(position).get("sn"));
                readyGo(TerminalRelActivity.class, bundle);
            }
        });
        btn_add_gateway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "g1");
                readyGo(InputWifiInfoActivity.class, bundle);
            }
        });
        getGatewayList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until initViewsAndEvents has run; the flag then stays set for a
        // later resume, and initViewsAndEvents loads the list itself anyway.
        if (isAddDevice && adapter != null) {
            isAddDevice = false;
            getGatewayList();
        }
    }

    /**
     * Sends uid, mac, umac and token, all taken from BaseApplication.
     */
    private void getGatewayList() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", BaseApplication.getInstance().getUid());
        map.put("mac", BaseApplication.getInstance().getMac());
        map.put("umac", BaseApplication.getInstance().getUMac());
        map.put("token", BaseApplication.getInstance().getToken());
        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.getGatewayList, this);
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
        // A non-OK status shows a generic error and keeps the rows already shown.
        if (!status.equals("OK")) {
            ToastAlone.showBigToast((Activity) mContext, getString(R.string.request_error));
            return;
        }
        // Rows are cleared before parsing, so json that cannot be parsed, or a reply without the
        // array, ends with an empty list and the empty text shown.
        gateways.clear();
        JSONArray list = null;
        try {
            // optJSONArray gives null when the key is missing or is not an array; the loop below
            // then adds nothing.
            list = new JSONObject(json).optJSONArray("gatewayList");
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject gateway = list.optJSONObject(i);
            Map<String, String> map = new HashMap<>();
            map.put("sid", gateway.optString("sid"));
            map.put("sn", gateway.optString("sn"));
            map.put("name", gateway.optString("name"));
            // Only status "1" shows as online; any other value, including a missing one, shows as
            // offline.
            map.put("state", getString("1".equals(gateway.optString("status")) ? R.string.gateway_online : R.string.gateway_offline));
            gateways.add(map);
        }
        adapter.notifyDataSetChanged();
        tv_gateway_empty.setVisibility(gateways.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        // A failed request keeps the rows already shown.
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }
}
