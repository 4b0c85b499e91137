/*
 * Adapter listing FeedbackMessageType names in a spinner, both in the closed spinner and in its
 * dropdown, because the base class routes both to getCustomView.
 */
package com.evrotra.mobileprivateofficevladimir.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.models.FeedbackMessageType;

import java.util.ArrayList;

public class FeedbackTypeSpinnerAdapter extends ListViewAdapter<FeedbackMessageType> {
    public FeedbackTypeSpinnerAdapter(Context context, ArrayList<FeedbackMessageType> items) {
        super(context, items);
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        @SuppressLint("ViewHolder") View spinnerView = getLayoutInflater().inflate(R.layout.view_period, parent, false);
        ((TextView)spinnerView).setText(getItem(position).getName());
        return spinnerView;
    }
}
