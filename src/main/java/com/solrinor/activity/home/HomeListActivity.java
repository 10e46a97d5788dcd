/*
 * Shows the device list held in the shared user singleton as two-line rows: the name, with an
 * online or offline label below it. An empty-state view appears when the list is empty or missing,
 * since a null list is replaced by an empty one.
 */
package com.solrinor.activity.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras of the home, each with its online state, as the login stored them.
 */
public class HomeListActivity extends BaseActivity {
    @Bind(R.id.lv_home_list)
    ListView lv_home_list;

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home_list;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.home_list);
        List<DeviceInfoBean> devices = UserInfoBean.getInstance().getDeviceInfoBeanList();
        lv_home_list.setEmptyView(findViewById(R.id.tv_home_list_empty));
        // Passing text1 as the field id lets the base adapter fill the two-line layout without
        // error; getView below then overwrites both lines.
        lv_home_list.setAdapter(new ArrayAdapter<DeviceInfoBean>(this, android.R.layout.simple_list_item_2, android.R.id.text1,
                devices == null ? new ArrayList<DeviceInfoBean>() : devices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Calling super reuses or inflates the row, so only the texts need setting here.
                View view = super.getView(position, convertView, parent);
                DeviceInfoBean device = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(device.getName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(device.getStatus() > 0 ? R.string.online : R.string.offline);
                return view;
            }
        });
    }
}
