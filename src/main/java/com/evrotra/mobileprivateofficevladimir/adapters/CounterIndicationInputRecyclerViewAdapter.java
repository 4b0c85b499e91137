/*
 * Lists meters for entering new readings: each row shows the meter name, number, last reading with
 * its date, and an edit field whose text is parsed into the item's new value on every change.
 * getItems returns only meters whose new value is above zero, so callers get just the readings
 * that were entered. The constructor flag decides whether the edit fields accept input.
 */
package com.evrotra.mobileprivateofficevladimir.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.common.Constants;
import com.evrotra.mobileprivateofficevladimir.models.CounterMini;

import java.util.ArrayList;

public class CounterIndicationInputRecyclerViewAdapter extends RecyclerViewAdapter<CounterMini, CounterIndicationInputRecyclerViewAdapter.CounterViewHolder> {
    private boolean inputAvailable;

    public CounterIndicationInputRecyclerViewAdapter(Activity activity, ArrayList<CounterMini> items, boolean inputAvailable) {
        super(activity, items);
        this.inputAvailable = inputAvailable;
    }

    @Override
    protected CounterViewHolder createViewHolder(View itemView, int viewType) {
        return new CounterViewHolder(getContext(), itemView);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.view_counter_indication_input;
    }

    @Override
    public ArrayList<CounterMini> getItems() {
        // A new value of zero or less counts as not entered; for values 12.5, 0 and 3 the result
        // holds two meters.
        ArrayList<CounterMini> typed = new ArrayList<>();
        for (CounterMini counter : super.getItems())
            if (counter.getNewVal() > 0)
                typed.add(counter);
        return typed;
    }

    public class CounterViewHolder extends ItemViewHolder {
        private AppCompatTextView counterName;
        private AppCompatTextView counterNumber;
        private AppCompatTextView lastIndication;
        private AppCompatEditText newIndication;

        CounterViewHolder(Context context, View itemView) {
            super(context, itemView);
            counterName = itemView.findViewById(R.id.counterName);
            counterNumber = itemView.findViewById(R.id.counterNumber);
            lastIndication = itemView.findViewById(R.id.lastIndication);
            newIndication = itemView.findViewById(R.id.newIndication);
            // Set once per holder, so every row follows the flag given to the adapter.
            newIndication.setEnabled(inputAvailable);
            newIndication.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Commas become dots before parsing, so "12,5" is read as 12.5.
                    getItem().setNewVal(Constants.toDouble(s.toString().replace(",", ".")));
                }
            });
            // A click on the row passes this holder's current item to the adapter's item click
            // listener.
            itemView.setOnClickListener(view -> getOnItemClickListener().onItemClick(getItem()));
        }

        @Override
        public CounterMini getItem() {
            return (CounterMini) super.getItem();
        }

        @Override
        public void showItem() {
            CounterMini counter = getItem();
            counterName.setText(counter.getCounterTypeNameExtended());
            counterNumber.setText(getContext().getString(R.string.counterNumberValue, counter.getCounterNumber()));
            lastIndication.setText(getContext().getString(R.string.counterLastIndication,
                    Constants.doubleFormat(counter.getOldVal(), 2),
                    Constants.getDisplayedDateFormat().format(counter.getOldDate())));
            // A value of zero or less shows an empty field; setText also fires the watcher above,
            // which parses the shown text back into the item.
            newIndication.setText(counter.getNewVal() > 0 ? Constants.doubleFormat(counter.getNewVal(), 2) : "");
        }
    }
}
