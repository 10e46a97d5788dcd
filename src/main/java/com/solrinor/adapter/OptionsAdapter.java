/*
 * Backs the saved-account drop-down with a list of names and reports taps to the owning screen
 * through a Handler, not a callback interface. Each row gets two click listeners, one on the name
 * and one on the delete icon. Both post a message that carries the row position. The handler's
 * owner decides what selecting or deleting means and can read or change the rows through getList.
 */
package com.solrinor.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinor.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved account names of the login drop-down. Tapping a name sends message 4 with "selIndex",
 * tapping its delete icon sends message 5 with "delIndex".
 */
public class OptionsAdapter extends BaseAdapter {
    private final Context context;
    private final Handler handler;
    /**
     * getList returns this same list, so a caller that removes an entry must call
     * notifyDataSetChanged for the rows to update.
     */
    private final List<String> list = new ArrayList<>();

    public OptionsAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void addListBottom(ArrayList<String> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    public List<String> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.login_options_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.item_text);
        ImageView del = (ImageView) convertView.findViewById(R.id.delImage);
        name.setText(list.get(position));
        // Listeners are set again on every getView, so a recycled row reports its current
        // position, not the one it was first built for.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(4, "selIndex", position);
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(5, "delIndex", position);
            }
        });
        return convertView;
    }

    private void send(int what, String key, int index) {
        // obtainMessage takes a pooled message already aimed at this handler, so sendMessage needs
        // no further setup.
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        // Only the index travels in the message, under the key the caller names.
        data.putInt(key, index);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
