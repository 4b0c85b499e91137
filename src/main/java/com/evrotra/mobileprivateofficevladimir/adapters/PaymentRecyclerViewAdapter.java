/*
 * Lists Payment items per service, each row showing the service name, debt and paid amount. The
 * adapter flag isPaymentByService switches rows between a read-only paid label and an editable
 * paid field. When an editable field loses focus, the typed amount is parsed into the Payment's
 * notice sum and the payment is marked changed. The optional SumChangeListener then receives the
 * whole item list so the caller can recompute totals. The flag is read only at bind time, so rows
 * must be rebound, for example with notifyDataSetChanged, before a change of mode shows.
 */
package com.evrotra.mobileprivateofficevladimir.adapters;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.common.Constants;
import com.evrotra.mobileprivateofficevladimir.models.Payment;
import com.evrotra.mobileprivateofficevladimir.views.IlluminatedTextInputEditText;

import java.util.ArrayList;

public class PaymentRecyclerViewAdapter extends RecyclerViewAdapter<Payment, PaymentRecyclerViewAdapter.PaymentViewHolder> {
    /**
     * Decides the row mode at bind time. It starts false in the constructor, and both
     * setIsPaymentByService and setPaymentByService write it.
     */
    private boolean isPaymentByService;
    private SumChangeListener sumChangeListener;

    /**
     * Receives the adapter's full backing list, not just the edited payment, each time a field
     * commits a parsed sum.
     */
    public interface SumChangeListener {
        void onSumChanged(ArrayList<Payment> payments);
    }

    public PaymentRecyclerViewAdapter(Context context, ArrayList<Payment> payments) {
        super(context, payments);
        this.isPaymentByService = false;
    }

    @Override
    protected PaymentViewHolder createViewHolder(View itemView, int viewType) {
        return new PaymentViewHolder(getContext(), itemView);
    }

    public void setIsPaymentByService(boolean isPaymentByService) {
        this.isPaymentByService = isPaymentByService;
    }

    public boolean isPaymentByService() {
        return isPaymentByService;
    }

    public void setPaymentByService(boolean paymentByService) {
        isPaymentByService = paymentByService;
    }

    public SumChangeListener getSumChangeListener() {
        return sumChangeListener;
    }

    public void setSumChangeListener(SumChangeListener sumChangeListener) {
        this.sumChangeListener = sumChangeListener;
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.view_payment_service;
    }

    public class PaymentViewHolder extends ItemViewHolder {
        private AppCompatTextView serviceName;
        private AppCompatTextView debtAndAccrued;
        private AppCompatTextView toPay;
        private AppCompatTextView paid;
        private IlluminatedTextInputEditText editPaid;

        PaymentViewHolder(Context context, View itemView) {
            super(context, itemView);
            serviceName = itemView.findViewById(R.id.serviceName);
            debtAndAccrued = itemView.findViewById(R.id.debtAndAccrued);
            toPay = itemView.findViewById(R.id.toPay);
            paid = itemView.findViewById(R.id.paid);
            editPaid = itemView.findViewById(R.id.editPaid);
        }

        @Override
        public void showItem() {
            serviceName.setText(getItem().getName());
            // debtAndAccrued and toPay both show the same positive debt value.
            debtAndAccrued.setText(Constants.moneyFormat(getItem().getPositiveDebt()));
            toPay.setText(Constants.moneyFormat(getItem().getPositiveDebt()));
            if (isPaymentByService) {
                paid.setVisibility(View.GONE);
                editPaid.setVisibility(View.VISIBLE);
                // Once a payment has been edited, its notice sum is shown instead of the paid
                // amount, so a rebind after scrolling keeps the user's value instead of reverting
                // it. Either value is formatted with two decimal places.
                if (getItem().isChanged())
                    editPaid.setText(Constants.doubleFormat(getItem().getNoticeSum(), 2));
                else
                    editPaid.setText(Constants.doubleFormat(getItem().getPaid(), 2));
                // The listener is attached again on every editable bind. Because it calls getItem
                // at the moment focus is lost, it writes to whichever payment the holder is bound
                // to at that moment.
                editPaid.setOnFocusChangeListener(this::onFocusChange);
            }
            else {
                paid.setVisibility(View.VISIBLE);
                editPaid.setVisibility(View.GONE);
                paid.setText(Constants.moneyFormat(getItem().getPaid()));
            }
        }

        /**
         * Commits the edit only when focus leaves the field. Null or empty text counts as "0.0",
         * and a comma decimal separator becomes a dot, so "12,50" parses to 12.5. Text that still
         * fails to parse, such as "abc", throws NumberFormatException while the argument is
         * evaluated. The exception is swallowed, so setNoticeSum, setChanged and the listener are
         * all skipped and the payment keeps its old values.
         */
        private void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                try {
                    Payment payment = getItem();
                    // The cast holds because this listener is attached only to editPaid.
                    IlluminatedTextInputEditText sum = (IlluminatedTextInputEditText) v;
                    payment.setNoticeSum(Double.parseDouble(((sum.getText() == null || sum.isEmpty()) ?
                            "0.0" : sum.getText().toString().trim()).replace(",", ".")));
                    payment.setChanged(true);
                    if (getSumChangeListener() != null)
                        getSumChangeListener().onSumChanged(getItems());
                }
                catch (NumberFormatException ignored) {
                }
            }
        }

        @Override
        public Payment getItem() {
            return (Payment) super.getItem();
        }
    }
}
