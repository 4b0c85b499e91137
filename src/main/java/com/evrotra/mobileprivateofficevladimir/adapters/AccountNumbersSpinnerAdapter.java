/*
 * Adapts account numbers for a spinner, drawing each row as a text view that shows either the
 * normalized address or the number, with closed accounts optionally in the error colour. It also
 * counts calls to getAccountNumber so callers can tell the spinner's own first selection from
 * later ones.
 */
package com.evrotra.mobileprivateofficevladimir.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumber;

import java.util.ArrayList;

public class AccountNumbersSpinnerAdapter<T extends AccountNumber> extends ListViewAdapter<T> {
    private boolean illuminateClosed;
    private boolean addressInsteadOfNumber;
    private int textAlign;
    private int selectionCount = 0;

    public AccountNumbersSpinnerAdapter(Context context, ArrayList<T> items, boolean illuminateClosed, boolean addressInsteadOfNumber, int textAlign) {
        super(context, items);
        this.illuminateClosed = illuminateClosed;
        this.addressInsteadOfNumber = addressInsteadOfNumber;
        this.textAlign = textAlign;
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated for every row and convertView is never reused, so no colour from
        // an earlier row carries over.
        @SuppressLint("ViewHolder") TextView spinnerView = (TextView) getLayoutInflater().inflate(R.layout.view_period, parent, false);
        AccountNumber accountNumber = getItem(position);
        // The address is used only when requested, info is present and the normalized address is
        // non-empty; otherwise the account number is shown.
        if (addressInsteadOfNumber && accountNumber.getInfo() != null && !accountNumber.getInfo().getNormalizeAddress().isEmpty())
            spinnerView.setText(accountNumber.getInfo().getNormalizeAddress());
        else
            spinnerView.setText(accountNumber.getAccountNumber());
        // Only closed accounts get a colour here; other rows keep the layout's text colour.
        if (illuminateClosed && accountNumber.isClose())
            spinnerView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorError));
        spinnerView.setTextAlignment(textAlign);
        return spinnerView;
    }

    public AccountNumber getAccountNumber(int position) {
        // Each call counts as one selection, so the count first exceeds 1 on the second call.
        selectionCount++;
        return getItem(position);
    }

    // the spinner reports its first selection itself, when the adapter is set
    public boolean isManuallySelected() {
        return selectionCount > 1;
    }
}
