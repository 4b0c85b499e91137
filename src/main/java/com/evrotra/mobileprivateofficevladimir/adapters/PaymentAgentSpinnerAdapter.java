/*
 * Supplies PaymentAgent items to a spinner through the ListViewAdapter base, which calls
 * getCustomView to build each entry's view showing the agent's name.
 */
package com.evrotra.mobileprivateofficevladimir.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.models.PaymentAgent;

import java.util.ArrayList;

public class PaymentAgentSpinnerAdapter extends ListViewAdapter<PaymentAgent> {
    public PaymentAgentSpinnerAdapter(@NonNull Context context, @NonNull ArrayList<PaymentAgent> objects) {
        super(context, objects);
    }
    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        // A new view_period layout is inflated on every call and convertView is not reused. The
        // layout's root is cast to TextView on the next line, so that root must remain a TextView.
        @SuppressLint("ViewHolder") View spinnerView = getLayoutInflater().inflate(R.layout.view_period, parent, false);
        ((TextView)spinnerView).setText(getItem(position).getName());
        return spinnerView;
    }
}
