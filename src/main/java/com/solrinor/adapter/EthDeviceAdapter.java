/*
 * Turns a list of found devices into simple one-line rows, one per device, each showing its sid
 * and IP address.
 */
package com.solrinor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrinor.base.MyBaseAdapter;
import com.solrinor.ethBind.DevInfoBean;

/**
 * The cameras found on the cable network: one row each with its id and address.
 */
public class EthDeviceAdapter extends MyBaseAdapter<DevInfoBean> {

    public EthDeviceAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // A recycled row is reused as it is, and only its text is replaced. The text is sid and ip
        // joined by two spaces.
        DevInfoBean bean = mList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getSid() + "  " + bean.getIp());
        return convertView;
    }
}
