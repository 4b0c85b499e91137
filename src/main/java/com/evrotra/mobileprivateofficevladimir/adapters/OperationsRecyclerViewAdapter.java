/*
 * Shows a list of Operation objects in a RecyclerView, one view_operation row per item. The
 * generic base adapter inflates the row and calls createViewHolder. On each bind it sets the
 * holder's item, which triggers showItem to fill the type, date, period and sum fields from that
 * Operation.
 */
package com.evrotra.mobileprivateofficevladimir.adapters;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.common.Constants;
import com.evrotra.mobileprivateofficevladimir.models.Operation;

import java.util.ArrayList;

public class OperationsRecyclerViewAdapter extends RecyclerViewAdapter<Operation, OperationsRecyclerViewAdapter.OperationViewHolder> {

    public OperationsRecyclerViewAdapter(Context context, ArrayList<Operation> items) {
        super(context, items);
    }

    @Override
    protected OperationViewHolder createViewHolder(View itemView, int viewType) {
        // The holder receives the adapter's context rather than one taken from the row view, so
        // its getContext returns the context the adapter was built with.
        return new OperationViewHolder(getContext(), itemView);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.view_operation;
    }

    public class OperationViewHolder extends ItemViewHolder {
        private AppCompatTextView operationType;
        private AppCompatTextView operationDate;
        private AppCompatTextView operationPeriod;
        private AppCompatTextView operationSum;

        OperationViewHolder(Context context, View itemView) {
            super(context, itemView);
            operationType = itemView.findViewById(R.id.operationType);
            operationDate = itemView.findViewById(R.id.operationDate);
            operationPeriod = itemView.findViewById(R.id.operationPeriod);
            operationSum = itemView.findViewById(R.id.operationSum);
        }

        @Override
        public Operation getItem() {
            // Narrows the base holder's item to Operation; the cast holds because the adapter is
            // typed on Operation, so every bound item comes from its Operation list.
            return (Operation) super.getItem();
        }

        @Override
        public void showItem() {
            operationType.setText(getItem().getTypeName());
            operationDate.setText(Constants.getLongDisplayedDateFormat().format(getItem().getCreated()));
            operationPeriod.setText(Constants.dateToPeriodName(getItem().getToDate()));
            // Picks which amount to show from the type name. If the lower-cased name contains the
            // substring "оплата", the payment sum is shown; otherwise the plain sum is shown.
            // toLowerCase uses the default locale, so a capitalised name such as one starting
            // "Оплата" still matches.
            if (getItem().getTypeName().toLowerCase().contains("оплата"))
                operationSum.setText(Constants.moneyFormat(getItem().getPaymentSumm()));
            else
                operationSum.setText(Constants.moneyFormat(getItem().getSumm()));
        }
    }
}
