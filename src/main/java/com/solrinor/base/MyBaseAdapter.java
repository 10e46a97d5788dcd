/*
 * Holds the rows in its own ArrayList, answers count, item and id from it, and leaves each row
 * view to createView; addListBottom and clearList change the list and refresh attached views.
 */
package com.solrinor.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over a list of T; subclasses make each row in createView. */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList = new ArrayList<T>();

    public MyBaseAdapter(Context context) {
        mContext = context;
    }

    /**
     * Returns the live list, not a copy; changes made through it show only after the caller calls
     * notifyDataSetChanged.
     */
    public List<T> getList() {
        return mList;
    }

    public void addListBottom(List<T> list) {
        // addAll copies the given elements in, so later changes to the passed list don't reach the
        // adapter; a null list throws NullPointerException.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearList() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    public abstract View createView(int position, View convertView, ViewGroup parent);
}
