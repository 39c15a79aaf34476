/*
 * Backs a list view with items that a subclass renders. getView inflates the subclass's layout
 * only when no recycled row is passed in, then always calls onInitView to bind it. Inside
 * onInitView the subclass fetches child views through get, which caches them in a SparseArray kept
 * in the row's tag, so each id is searched once per row.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: a subclass gives its row layout and binds a row; the views of a row are
 * looked up once and kept with it.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    private List<T> list = new ArrayList<T>();

    public MyBaseAdapter(Context context) {
        this.context = context;
    }

    public abstract int getContentView();

    public abstract void onInitView(View convertView, int position);

    public List<T> getList() {
        return list;
    }

    /** Shows the given list, which the adapter then shares with its caller. */
    public void addData(List<T> data) {
        if (data != null) {
            // A null list keeps the current items, but the change is still announced.
            list = data;
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        // A fresh list is assigned instead of clearing the old one, so a list a caller handed to
        // addData keeps its items.
        list = new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void delItem(int position) {
        // A position outside 0..size-1 throws IndexOutOfBoundsException. A list shared through
        // addData loses the item for its owner too.
        list.remove(position);
        notifyDataSetChanged();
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
        // The id is the position, so ids shift after delItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getContentView(), parent, false);
        }
        onInitView(convertView, position);
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V get(View convertView, int id) {
        // The row's tag must be unset or this SparseArray; any other tag object throws
        // ClassCastException here.
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            convertView.setTag(holder);
        }
        View view = holder.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            // An id not in the row caches null, so a later call searches again.
            holder.put(id, view);
        }
        return (V) view;
    }
}
