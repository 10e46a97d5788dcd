/*
 * Shows each terminal map's "name" and "sn" with a checkbox set from "isaomrel", and passes user
 * toggles to one listener set by setOnChangedListener. The adapter never writes the new state back
 * into the map, so unless the caller updates "isaomrel", a rebound row shows its old state again.
 */
package com.solrinor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solrinor.activity.R;

import java.util.List;
import java.util.Map;

/**
 * One row per terminal with a switch that relates it to the camera ("isaomrel" "1") or not.
 */
public class TerminalRelAdapter extends BaseAdapter {

    public interface OnCheckChangedListener {
        void onChange(boolean isCheck, String sn, int position, int terminalPosition);
    }

    private final Context mContext;
    private final List<Map<String, Object>> listMap;
    private OnCheckChangedListener listener;

    public TerminalRelAdapter(Context context, List<Map<String, Object>> listMap) {
        mContext = context;
        this.listMap = listMap;
    }

    public void setOnChangedListener(OnCheckChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return listMap.size();
    }

    @Override
    public Object getItem(int position) {
        return listMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_terminal_rel, parent, false);
        }
        final Map<String, Object> map = listMap.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText((String) map.get("name"));
        ((TextView) convertView.findViewById(R.id.tv_sn)).setText((String) map.get("sn"));
        CheckBox cb_rel = (CheckBox) convertView.findViewById(R.id.cb_rel);
        // The old listener is removed before setChecked so that giving a recycled box this row's
        // state does not fire the previous row's callback with a toggle the user never made.
        cb_rel.setOnCheckedChangeListener(null);
        cb_rel.setChecked("1".equals(map.get("isaomrel")));
        cb_rel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    // The map's "position" must be a String of digits: a missing or non-numeric
                    // value throws NumberFormatException only when the box is toggled, and a
                    // non-String value throws ClassCastException.
                    listener.onChange(isChecked, (String) map.get("sn"), position, Integer.parseInt((String) map.get("position")));
                }
            }
        });
        return convertView;
    }
}
