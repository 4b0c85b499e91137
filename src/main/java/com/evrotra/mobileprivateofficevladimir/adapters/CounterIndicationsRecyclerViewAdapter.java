/*
 * Shows a meter's reading history, one row per CounterIndication with its date, value to two
 * decimals, source name and consumption. The base adapter calls getItemLayout and
 * createViewHolder, and each holder's showItem fills its four text views from the bound item.
 */
package com.evrotra.mobileprivateofficevladimir.adapters;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.common.Constants;
import com.evrotra.mobileprivateofficevladimir.models.CounterIndication;

import java.util.ArrayList;

public class CounterIndicationsRecyclerViewAdapter extends RecyclerViewAdapter<CounterIndication, CounterIndicationsRecyclerViewAdapter.IndicationViewHolder> {
    public CounterIndicationsRecyclerViewAdapter(Context context, ArrayList<CounterIndication> items) {
        super(context, items);
    }

    @Override
    protected IndicationViewHolder createViewHolder(View itemView, int viewType) {
        return new IndicationViewHolder(getContext(), itemView);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.view_counter_indication;
    }

    public class IndicationViewHolder extends ItemViewHolder {
        private AppCompatTextView indicationDate;
        private AppCompatTextView indicationValue;
        private AppCompatTextView indicationSource;
        private AppCompatTextView indicationConsumption;

        /**
         * Views are looked up once per holder, so showItem only sets text.
         */
        IndicationViewHolder(Context context, View itemView) {
            super(context, itemView);
            indicationDate = itemView.findViewById(R.id.indicationDate);
            indicationValue = itemView.findViewById(R.id.indicationValue);
            indicationSource = itemView.findViewById(R.id.indicationSource);
            indicationConsumption = itemView.findViewById(R.id.indicationConsumption);
        }

        @Override
        public CounterIndication getItem() {
            return (CounterIndication) super.getItem();
        }

        @Override
        public void showItem() {
            CounterIndication indication = getItem();
            // Dates use the shared display format from Constants, the same one the input adapter
            // uses for the last reading.
            indicationDate.setText(Constants.getDisplayedDateFormat().format(indication.getValDate()));
            indicationValue.setText(Constants.doubleFormat(indication.getVal(), 2));
            indicationSource.setText(indication.getSourseValName());
            // Consumption is passed as an argument to the counterConsumption string resource,
            // which sets how it appears.
            indicationConsumption.setText(getContext().getString(R.string.counterConsumption, indication.getConsumption()));
        }
    }
}
