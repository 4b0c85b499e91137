/*
 * A filter panel for a payment screen that edits a PaymentSetting in place and reports each
 * change. init() wires nothing. setPaymentSetting must run first, since it fills the period
 * selector, the agent spinner and the checkboxes from the setting and attaches their handlers.
 * Each filter checkbox click writes to the setting and fires the filter listener with an action
 * tag. The pay-by-service checkbox and the agent spinner report through their own listeners.
 * Listeners are read when each event happens, so they may be set before or after the setting.
 */
package com.evrotra.mobileprivateofficevladimir.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.adapters.PaymentAgentSpinnerAdapter;
import com.evrotra.mobileprivateofficevladimir.models.PaymentAgent;
import com.evrotra.mobileprivateofficevladimir.models.PaymentSetting;
import com.evrotra.mobileprivateofficevladimir.models.Period;

public class PaymentFilterView extends LinearLayout implements AdapterView.OnItemSelectedListener {
    private PeriodSelectorView periodSelectorView;
    private AppCompatSpinner paymentAgents;
    private AppCompatCheckBox hideClosedService;
    private AppCompatCheckBox withInsurance;
    private AppCompatCheckBox enterPaymentByService;
    private AppCompatCheckBox withoutPenalties;
    private AppCompatCheckBox FKRPayment;

    /**
     * Held by reference and changed directly by the handlers, so the caller's object reflects the
     * current filter.
     */
    private PaymentSetting paymentSetting;
    private FilterChangeListener filterChangeListener;
    private PaymentAgentChangeListener paymentAgentChangeListener;
    private EnterPaymentByServiceChangeListener enterPaymentByServiceChangeListener;

    public interface FilterChangeListener{
        void filterChanged(PaymentSetting paymentSetting, PaymentSetting.PaymentActions action);
    }

    public interface EnterPaymentByServiceChangeListener{
        void enterPaymentByServiceChanged(boolean enable);
    }

    public interface PaymentAgentChangeListener{
        void paymentAgentChanged(PaymentAgent paymentAgent);
    }

    public PaymentFilterView(Context context) {
        super(context);
        init();
    }

    public PaymentFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaymentFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_payment_filter, this);

        periodSelectorView = findViewById(R.id.periodSelectorView);
        paymentAgents = findViewById(R.id.paymentAgents);
        hideClosedService = findViewById(R.id.hideClosedService);
        withInsurance = findViewById(R.id.withInsurance);
        enterPaymentByService = findViewById(R.id.enterPaymentByService);
        withoutPenalties = findViewById(R.id.withoutPenalties);
        FKRPayment = findViewById(R.id.FKRPayment);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter's items are PaymentAgent objects; only the selected agent's service id is
        // stored in the setting.
        PaymentAgent paymentAgent = (PaymentAgent) adapterView
                .getAdapter()
                .getItem(i);
        this.paymentSetting.setSelectPaymentServiceId(paymentAgent.getPaymentServiceId());

        if(this.getPaymentAgentChangeListener() != null) {
            this.getPaymentAgentChangeListener().paymentAgentChanged(paymentAgent);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Two checkboxes are inverted: hideClosedService checked means withClose false, and
     * withoutPenalties checked means withPeny false. The FKR checkbox reports the db action, the
     * same action a period change uses.
     */
    private void onClick(View view){
        switch (view.getId()) {
            case R.id.hideClosedService:
                this.getPaymentSetting().setWithClose(!this.hideClosedService.isChecked());
                this.notifyFilterChanged(PaymentSetting.PaymentActions.CloseServices);
                break;
            case R.id.withInsurance:
                this.getPaymentSetting().setInsurance(this.withInsurance.isChecked());
                this.notifyFilterChanged(PaymentSetting.PaymentActions.Insurance);
                break;
            case R.id.withoutPenalties:
                this.getPaymentSetting().setWithPeny(!this.withoutPenalties.isChecked());
                this.notifyFilterChanged(PaymentSetting.PaymentActions.WithPeny);
                break;
            case R.id.FKRPayment:
                this.getPaymentSetting().setWithFKR(this.FKRPayment.isChecked());
                this.notifyFilterChanged(PaymentSetting.PaymentActions.db);
                break;
            // First copies the selector's current period into the setting. It then notifies only
            // the pay-by-service listener, not the filter listener.
            case R.id.enterPaymentByService:
                this.getPaymentSetting().setSelectedPeriod(this.periodSelectorView.getSelectedPeriod());
                this.getPaymentSetting().setPaymentByService(this.enterPaymentByService.isChecked());

                if(this.getEnterPaymentByServiceChangeListener() != null){
                    this.getEnterPaymentByServiceChangeListener().enterPaymentByServiceChanged(this.getPaymentSetting().isPaymentByService());
                }
        }
    }

    private void notifyFilterChanged(PaymentSetting.PaymentActions action){
        if(this.getFilterChangeListener() != null){
            this.getFilterChangeListener().filterChanged(this.getPaymentSetting(), action);
        }
    }

    /**
     * Registered in setPaymentSetting; it writes the new period and reports the db action.
     */
    private void onPeriodChange(Period period){
        this.getPaymentSetting().setSelectedPeriod(period);

        this.notifyFilterChanged(PaymentSetting.PaymentActions.db);
    }

    public PaymentSetting getPaymentSetting() {
        return paymentSetting;
    }

    /**
     * Needs a non-null setting; every later handler reads and writes it.
     */
    public void setPaymentSetting(PaymentSetting paymentSetting) {
        this.paymentSetting = paymentSetting;

        // A null range or period leaves the selector in its own state.
        if(this.getPaymentSetting().getPeriodRange() != null) {
            this.periodSelectorView.setAvailableDates(this.getPaymentSetting().getPeriodRange());
        }

        if(this.getPaymentSetting().getSelectedPeriod() != null) {
            this.periodSelectorView.setSelectedPeriod(this.getPaymentSetting().getSelectedPeriod());
        }

        this.periodSelectorView.setPeriodChangeListener((view, period) -> {
            this.onPeriodChange(period);
        });

        // The adapter is set even when the agent list is null. With fewer than two agents the
        // spinner is hidden and this call attaches no selection listener.
        this.paymentAgents.setAdapter(new PaymentAgentSpinnerAdapter(this.getContext(),
                this.getPaymentSetting().getPaymentAgents()));
        if(this.getPaymentSetting().getPaymentAgents() != null && this.getPaymentSetting().getPaymentAgents().size() > 1) {
            this.paymentAgents.setOnItemSelectedListener(this);
        } else {
            this.paymentAgents.setVisibility(GONE);
        }
        // The index comes from the setting, so even a hidden spinner points at that agent.
        this.paymentAgents.setSelection(this.getPaymentSetting().getSelectedPaymentAgentIndex());

        // setChecked does not fire click listeners, so syncing the boxes here raises no change
        // events.
        this.hideClosedService.setOnClickListener(this::onClick);
        this.hideClosedService.setChecked(!this.getPaymentSetting().isWithClose());

        this.withInsurance.setOnClickListener(this::onClick);
        this.withInsurance.setChecked(this.getPaymentSetting().isInsurance());

        this.enterPaymentByService.setOnClickListener(this::onClick);
        this.enterPaymentByService.setChecked(this.getPaymentSetting().isPaymentByService());

        this.withoutPenalties.setOnClickListener(this::onClick);
        this.withoutPenalties.setChecked(!this.getPaymentSetting().isWithPeny());

        this.FKRPayment.setOnClickListener(this::onClick);
        this.FKRPayment.setChecked(this.getPaymentSetting().isWithFKR());

        // A positive FKR request id forces pay-by-service on in both the setting and the checkbox.
        // Since setChecked fires no click, the pay-by-service listener is not called and the
        // period is not copied.
        if(this.getPaymentSetting().getFKRRequestId() > 0) {
            this.getPaymentSetting().setPaymentByService(true);
            this.enterPaymentByService.setChecked(true);
        }
    }

    public EnterPaymentByServiceChangeListener getEnterPaymentByServiceChangeListener() {
        return enterPaymentByServiceChangeListener;
    }

    public void setEnterPaymentByServiceChangeListener(EnterPaymentByServiceChangeListener enterPaymentByServiceChangeListener) {
        this.enterPaymentByServiceChangeListener = enterPaymentByServiceChangeListener;
    }

    public FilterChangeListener getFilterChangeListener() {
        return filterChangeListener;
    }

    public void setFilterChangeListener(FilterChangeListener filterChangeListener) {
        this.filterChangeListener = filterChangeListener;
    }

    public PaymentAgentChangeListener getPaymentAgentChangeListener() {
        return paymentAgentChangeListener;
    }

    public void setPaymentAgentChangeListener(PaymentAgentChangeListener paymentAgentChangeListener) {
        this.paymentAgentChangeListener = paymentAgentChangeListener;
    }
}
