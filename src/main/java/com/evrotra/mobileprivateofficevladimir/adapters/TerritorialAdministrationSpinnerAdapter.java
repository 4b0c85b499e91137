/*
 * Builds suggestion rows for TerritorialAdministration items through the CompleteTextViewAdapter
 * base, which calls getCustomView for each entry. Each row is a new simple_list_item TextView
 * showing the item's displayed name.
 */
package com.evrotra.mobileprivateofficevladimir.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.models.TerritorialAdministration;

import java.util.ArrayList;

public class TerritorialAdministrationSpinnerAdapter extends CompleteTextViewAdapter<TerritorialAdministration> {
    public TerritorialAdministrationSpinnerAdapter(@NonNull Context context, @NonNull ArrayList<TerritorialAdministration> objects) {
        super(context, objects);
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        // Uses simple_list_item rather than view_period. Its root must be a TextView for the cast
        // on the next line to hold.
        @SuppressLint("ViewHolder") View spinnerView =  getLayoutInflater().inflate(R.layout.simple_list_item, parent, false);
        ((TextView)spinnerView).setText(getItem(position).getDisplayedName());
        return spinnerView;
    }
}
