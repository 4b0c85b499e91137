/*
 * Lists Service records with name, type, provider, current rate, unit, and open and close dates. A
 * date whose year is 1900 or earlier counts as unset and is shown as empty text. A set close date
 * is also highlighted with a faint error-colour background.
 */
package com.evrotra.mobileprivateofficevladimir.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.common.Constants;
import com.evrotra.mobileprivateofficevladimir.models.Service;

import java.util.ArrayList;
import java.util.Calendar;

public class ServicesRecyclerViewAdapter extends RecyclerViewAdapter<Service, ServicesRecyclerViewAdapter.ServiceViewHolder> {
    public ServicesRecyclerViewAdapter(Context context, ArrayList<Service> items) {
        super(context, items);
    }

    @Override
    protected ServiceViewHolder createViewHolder(View itemView, int viewType) {
        return new ServiceViewHolder(getContext(), itemView);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.view_service;
    }

    public class ServiceViewHolder extends RecyclerViewAdapter<Service, ServiceViewHolder>.ItemViewHolder {
        private final AppCompatTextView serviceName;
        private final AppCompatTextView type;
        private final AppCompatTextView provider;
        private final AppCompatTextView rate;
        private final AppCompatTextView unit;
        private final AppCompatTextView openDate;
        private final AppCompatTextView closeDate;

        ServiceViewHolder(Context context, View itemView) {
            super(context, itemView);
            serviceName = itemView.findViewById(R.id.serviceName);
            type = itemView.findViewById(R.id.type);
            provider = itemView.findViewById(R.id.provider);
            rate = itemView.findViewById(R.id.rate);
            unit = itemView.findViewById(R.id.unit);
            openDate = itemView.findViewById(R.id.openDate);
            closeDate = itemView.findViewById(R.id.closeDate);
        }

        @SuppressLint("ResourceType")
        @Override
        public void showItem() {
            // One Calendar is reused for both date checks. setTime replaces its time before each
            // check, so nothing carries over between them.
            Calendar calendar = Calendar.getInstance();
            serviceName.setText(getItem().getServiceLongName());
            type.setText(getItem().getServiceTypeName());
            provider.setText(getItem().getOrgName());
            rate.setText(Constants.moneyFormat(getItem().getCurrentRate()));
            unit.setText(getItem().getUnitName());
            calendar.setTime(getItem().getFromDate());
            // Only years above 1900 count as a real open date. The year 1900 itself fails the
            // check and shows blank, while 1901 passes and is formatted.
            if (calendar.get(Calendar.YEAR) > 1900)
                openDate.setText(Constants.getDisplayedDateFormat().format(getItem().getFromDate()));
            else
                openDate.setText("");
            calendar.setTime(getItem().getToDate());
            if (calendar.get(Calendar.YEAR) > 1900) {
                closeDate.setText(Constants.getDisplayedDateFormat().format(getItem().getToDate()));
                // setBackgroundColor replaces the background with a colour drawable. Setting its
                // alpha to 16 out of 255 leaves only a faint tint behind the date.
                closeDate.setBackgroundColor(getContext().getResources().getColor(R.color.colorError));
                closeDate.getBackground().setAlpha(16);
            } else {
                // Clearing both text and background is needed because holders are reused. Without
                // it, a row that earlier showed a closed service would keep that service's date
                // and tint.
                closeDate.setText("");
                closeDate.setBackground(null);
            }
        }
    }
}
