package com.cyroria.batterysaver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a List of items; subclasses only build the row view.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected LayoutInflater inflater;
    /**
     * Starts empty so getCount is 0 before setList is called.
     */
    protected List<T> list = new ArrayList<T>();

    public MyBaseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** Shows the caller's list itself, so later changes to it show after notifyDataSetChanged. */
    public void setList(List<T> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return MygetView(position, convertView, parent);
    }

    public abstract View MygetView(int position, View convertView, ViewGroup parent);
}
