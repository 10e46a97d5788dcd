/*
 * Fills each grid cell from one row map of the inherited list, reusing the recycled cell when one
 * is passed in and inflating item_select_device otherwise.
 */
package com.solrinor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinor.activity.R;
import com.solrinor.base.MyBaseAdapter;

import java.util.Map;

/**
 * Grid of the device kinds to add: the "img" picture and the "name" of each row, in list order.
 */
public class SelectDeviceAdapter extends MyBaseAdapter<Map<String, Object>> {

    public SelectDeviceAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_device, parent, false);
        }
        // Each row needs "img" as an Integer resource id and a non-null "name": a missing "img"
        // fails when unboxing null, and a missing "name" throws NullPointerException on toString.
        Map<String, Object> row = mList.get(position);
        ((ImageView) convertView.findViewById(R.id.img)).setImageResource((Integer) row.get("img"));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(row.get("name").toString());
        return convertView;
    }
}
