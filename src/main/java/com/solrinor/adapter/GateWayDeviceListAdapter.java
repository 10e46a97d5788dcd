/*
 * Keeps its own list of terminals and shows each terminal's name in an inflated cell. Callers
 * replace the contents with clearList followed by addListBottom, and each of these calls refreshes
 * the view. getItem returns the bean at a grid position.
 */
package com.solrinor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrinor.activity.R;
import com.solrinor.bean.TerminalInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the terminals under one gateway: an icon and the terminal's name per cell.
 */
public class GateWayDeviceListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Owned by the adapter. addListBottom copies the caller's elements in, so later changes to the
     * caller's list do not show until they are added again.
     */
    private final List<TerminalInfoBean> list = new ArrayList<>();
    private String sid;

    public GateWayDeviceListAdapter(Context context) {
        mContext = context;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addListBottom(List<TerminalInfoBean> terminals) {
        list.addAll(terminals);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TerminalInfoBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is cleared and refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Cells are inflated once and then reused; only the name text is set each time.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gateway_terminal, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_terminal_name)).setText(list.get(position).getName());
        return convertView;
    }
}
