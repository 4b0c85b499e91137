/*
 * Base for list and spinner adapters over an ArrayList: it answers count, item and id from the
 * list and sends both the closed view and each dropdown row to the single abstract getCustomView,
 * so subclasses only have to build a row.
 */
package com.evrotra.mobileprivateofficevladimir.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ListViewAdapter<T> extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The caller's list is kept by reference, so later changes the caller makes to it show up in
     * getCount and getItem.
     */
    private ArrayList<T> items;

    ListViewAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
        layoutInflater = LayoutInflater.from(context);
    }

    protected abstract View getCustomView(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    Context getContext() {
        return context;
    }

    LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }
}
