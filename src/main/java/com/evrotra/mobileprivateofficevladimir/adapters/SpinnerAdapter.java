/*
 * Generic spinner adapter for any XMLObject that also implements ObjectWithName. Each entry is a
 * new view_period TextView showing the item's displayed name, so one adapter serves every named
 * model type without per-type branches.
 */
package com.evrotra.mobileprivateofficevladimir.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.models.ObjectWithName;
import com.evrotra.mobileprivateofficevladimir.models.XMLObject;

import java.util.ArrayList;

public class SpinnerAdapter<T extends XMLObject<T> & ObjectWithName> extends ListViewAdapter<T> {
    public SpinnerAdapter(@NonNull Context context, @NonNull ArrayList<T> items) {
        super(context, items);
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        // The inflated root is cast to TextView, so view_period's root must be a TextView;
        // convertView is not reused.
        @SuppressLint("ViewHolder") View spinnerView = getLayoutInflater().inflate(R.layout.view_period, parent, false);
        ((TextView)spinnerView).setText(getItem(position).getDisplayedName());
        return spinnerView;
    }
}
