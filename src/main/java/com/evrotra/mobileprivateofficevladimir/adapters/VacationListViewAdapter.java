/*
 * Shows Vacation records through the ListViewAdapter base, which calls getCustomView for each
 * position. Each call inflates a new view_vacation layout and fills in the person's name, the
 * vacation kind, the start and end dates in long format, and the comment.
 */
package com.evrotra.mobileprivateofficevladimir.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.common.Constants;
import com.evrotra.mobileprivateofficevladimir.models.Vacation;

import java.util.ArrayList;

public class VacationListViewAdapter extends ListViewAdapter<Vacation> {
    public VacationListViewAdapter(@NonNull Context context, @NonNull ArrayList<Vacation> objects) {
        super(context, objects);
    }

    @SuppressLint("ViewHolder")
    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call; the ViewHolder lint
        // suppression covers this.
        @SuppressLint("ViewHolder") View vacationView = getLayoutInflater().inflate(R.layout.view_vacation, parent, false);
        Vacation vacation = getItem(position);

        ((AppCompatTextView)vacationView.findViewById(R.id.FIO)).setText(vacation.getPersonName());
        ((AppCompatTextView)vacationView.findViewById(R.id.typeVacation)).setText(vacation.getVacationFasetName());
        ((AppCompatTextView)vacationView.findViewById(R.id.beginDate)).setText(Constants.getLongDisplayedDateFormat().format(vacation.getFromDate()));
        ((AppCompatTextView)vacationView.findViewById(R.id.endDate)).setText(Constants.getLongDisplayedDateFormat().format(vacation.getToDate()));
        ((AppCompatTextView)vacationView.findViewById(R.id.note)).setText(vacation.getComment());

        return vacationView;
    }
}
