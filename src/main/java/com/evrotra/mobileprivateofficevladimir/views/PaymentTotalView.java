/*
 * Drives a bottom-sheet payment summary panel: it shows the payable sum and commission, lets the
 * user toggle the sheet, and gates the pay action behind a rules checkbox. A host passes a
 * PaymentSetting, which recomputes the sum and then the commission, and it attaches a
 * BottomSheetBehavior, whose callback keeps isExpanded in sync and swaps the header text as the
 * sheet slides. User edits of the sum flow to TotalSumChangeListener. When the commission has to
 * come from a service, CommissionLoadListener is asked for it and the host is expected to push the
 * result back through updateCommission.
 */
package com.evrotra.mobileprivateofficevladimir.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.common.Constants;
import com.evrotra.mobileprivateofficevladimir.common.Dialogs;
import com.evrotra.mobileprivateofficevladimir.models.PaymentAgent;
import com.evrotra.mobileprivateofficevladimir.models.PaymentSetting;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class PaymentTotalView extends FrameLayout {

    /**
     * Mirrors the last settled sheet state. It is written only by the bottom-sheet callback, so it
     * stays false until a behavior is attached and reaches EXPANDED.
     */
    private boolean isExpanded = false;
    /**
     * Latch that lets the mid-slide UI swap run once per drag. It is cleared when the swap fires
     * and set again only once the offset reaches 0 or 1.
     */
    private boolean stopFlag = true;
    /**
     * True while a host-supplied listener replaces the default toggle on the button. The header
     * click is disabled during that time.
     */
    private boolean isOverride = false;

    private PaymentSetting paymentSetting;
    private double paymentSum;
    private double paymentCommission;

    private BottomSheetBehavior<?> sheetBehavior;
    private TotalSumChangeListener totalSumChangeListener;
    private StateChangeListener stateChangeListener;

    private AppCompatButton closeOpenButton;
    private AppCompatTextView commission, totalSumHeader, rules;
    private EditableField totalSum;
    private AppCompatButton toPay;
    private AppCompatCheckBox paymentRulesAccept;
    private ConstraintLayout header;
    private View separator;

    private View.OnClickListener toPayButtonClickListener;
    private CommissionLoadListener commissionLoadListener;

    /**
     * Intermediate states such as DRAGGING or SETTLING are ignored here. Listeners hear
     * onStateChanged only when the sheet settles fully open or fully closed.
     */
    private final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                PaymentTotalView.this.isExpanded = true;
                if (getStateChangeListener() != null) {
                    getStateChangeListener().onStateChanged(isExpanded());
                }
            }
            else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                PaymentTotalView.this.isExpanded = false;
                if (getStateChangeListener() != null) {
                    getStateChangeListener().onStateChanged(isExpanded());
                }
            }
        }

        public void onSlide(View bottomSheet, float slideOffset) {
            // The swap fires when a collapsed sheet is dragged past halfway (for example, an
            // offset of 0.6 while isExpanded is false), or when an expanded sheet drops to halfway
            // or below (for example, 0.4 while isExpanded is true). Until the sheet settles,
            // isExpanded still holds the old state, so the listener receives the direction it is
            // heading in.
            if ((slideOffset >= 0.5f && slideOffset < 1.0f && stopFlag && !isExpanded()) || (slideOffset > 0.0f && slideOffset <= 0.5f && stopFlag && isExpanded())) {
                stopFlag = false;

                if (getStateChangeListener() != null) {
                    getStateChangeListener().onStateChangeStart(!isExpanded());
                }

                // Expanded heading to collapsed fades the header sum back in and restores the
                // default pay label. The opposite direction hides the sum and shows the back
                // label.
                if (isExpanded()) {
                    animateHeaderTotalSum(false);
                    closeOpenButton.setText(R.string.toPay2);
                    separator.setVisibility(VISIBLE);
                } else {
                    animateHeaderTotalSum(true);
                    closeOpenButton.setText(R.string.back);
                    separator.setVisibility(INVISIBLE);
                }
            }
            // Re-arms the latch only at a resting edge, so wobbling around 0.5 within one drag
            // cannot retrigger the swap.
            if ((slideOffset <= 0.0f && !stopFlag) || (slideOffset >= 1.0f && !stopFlag)) {
                stopFlag = true;
            }
        }
    };

    public PaymentTotalView(Context context) {
        super(context);
        init();
    }

    public PaymentTotalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaymentTotalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Binds the inflated layout's children and wires the default clicks. The header and the button
     * both toggle the sheet, and tapping the rules text flips the checkbox.
     */
    private void init() {
        inflate(getContext(), R.layout.view_payment_total, this);

        separator = findViewById(R.id.separator);
        header = findViewById(R.id.header);
        header.setOnClickListener(v -> closeOpenButtonClicked());

        closeOpenButton = findViewById(R.id.closeOpenButton);
        closeOpenButton.setOnClickListener(v -> closeOpenButtonClicked());

        commission = findViewById(R.id.commission);

        totalSum = findViewById(R.id.totalSum);
        totalSum.setValueChangeListener((field, text) -> onTotalSumChange(text));

        totalSumHeader = findViewById(R.id.totalSumHeader);

        toPay = findViewById(R.id.toPay);
        toPay.setOnClickListener(v -> onToPayButtonClick());

        paymentRulesAccept = findViewById(R.id.paymentRulesAccept);
        rules = findViewById(R.id.rules);
        findViewById(R.id.paymentRulesAcceptText).setOnClickListener(v -> onClickPaymentRulesAcceptText());
    }

    /**
     * An empty or null text falls back to the default pay label. A null listener restores the
     * default toggle on both the button and the header.
     */
    public void overrideCloseOpenButton(String buttonText, OnClickListener clickListener) {
        if (buttonText == null || buttonText.isEmpty()) {
            closeOpenButton.setText(R.string.toPay2);
        } else {
            closeOpenButton.setText(buttonText);
        }

        if (clickListener != null) {
            closeOpenButton.setOnClickListener(clickListener);
            header.setOnClickListener(null);
            isOverride = true;
        } else {
            closeOpenButton.setOnClickListener(v -> closeOpenButtonClicked());
            header.setOnClickListener(v -> closeOpenButtonClicked());
            isOverride = false;
        }
    }

    public void overrideCloseOpenButton(int buttonText, OnClickListener clickListener) {
        overrideCloseOpenButton(getContext().getString(buttonText), clickListener);
    }

    public void setTotalSumChangeable(boolean isChangeable) {
        totalSum.setEnabled(isChangeable);
    }

    private void onClickPaymentRulesAcceptText() {
        paymentRulesAccept.setChecked(!paymentRulesAccept.isChecked());
    }

    /**
     * The host's pay listener runs only when the rules box is ticked. Otherwise an alert is shown,
     * but only if the view's context is an Activity; in any other context nothing happens.
     */
    private void onToPayButtonClick() {
        if (paymentRulesAccept.isChecked()) {
            if (toPayButtonClickListener != null) {
                toPayButtonClickListener.onClick(toPay);
            }
        } else {
            if (getContext() instanceof Activity) {
                Dialogs.alert((Activity) getContext(), R.string.paymentRulesAcceptMessage, null).show();
            }
        }
    }

    /**
     * With setFillAfter, the end alpha persists after 200 ms, so the header sum stays hidden after
     * the open animation until the close animation fades it back.
     */
    private void animateHeaderTotalSum(boolean isOpenAnimation) {
        AlphaAnimation animation;
        if (isOpenAnimation) {
            animation = new AlphaAnimation(1.0f, 0.0f);
        } else {
            animation = new AlphaAnimation(0.0f, 1.0f);
        }

        animation.setDuration(200);
        animation.setFillAfter(true);
        totalSumHeader.startAnimation(animation);
    }

    /**
     * Clicks made while the sheet is dragging or settling are ignored, as is any click before a
     * behavior has been attached.
     */
    private void closeOpenButtonClicked() {
        if (getSheetBehavior() != null) {
            if (getSheetBehavior().getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                expand();
            } else if (getSheetBehavior().getState() == BottomSheetBehavior.STATE_EXPANDED) {
                collapse();
            }
        }
    }

    private void onTotalSumChange(String newValue) {
        if (getTotalSumChangeListener() != null) {
            getTotalSumChangeListener().onTotalSumChange(newValue != null ? Constants.toDouble(newValue) : 0);
        }
    }

    public TotalSumChangeListener getTotalSumChangeListener() {
        return totalSumChangeListener;
    }

    public void setTotalSumChangeListener(TotalSumChangeListener totalSumChangeListener) {
        this.totalSumChangeListener = totalSumChangeListener;
    }

    public void setRulesClickListener(OnClickListener clickListener) {
        rules.setOnClickListener(clickListener);
    }

    public StateChangeListener getStateChangeListener() {
        return stateChangeListener;
    }

    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public void setToPayButtonClickListener(OnClickListener clickListener) {
        this.toPayButtonClickListener = clickListener;
    }

    public CommissionLoadListener getCommissionLoadListener() {
        return commissionLoadListener;
    }

    public void setCommissionLoadListener(CommissionLoadListener commissionLoadListener) {
        this.commissionLoadListener = commissionLoadListener;
    }

    public void setPaymentSetting(PaymentSetting paymentSetting) {
        this.paymentSetting = paymentSetting;
        notifySettingChanged();
    }

    public PaymentSetting getPaymentSetting() {
        return paymentSetting;
    }

    public double getPaymentSum() {
        return paymentSum;
    }

    /**
     * The field gets the sum formatted to 2 decimals. The header gets the same string followed by
     * a space and the ruble sign.
     */
    public void setPaymentSum(double paymentSum) {
        this.paymentSum = paymentSum;
        String fPaySumm = Constants.doubleFormat(paymentSum, 2);
        totalSum.setText(fPaySumm);
        totalSumHeader.setText(fPaySumm);
        totalSumHeader.append(" ");
        totalSumHeader.append(getContext().getString(R.string.ruble));
    }

    public void updateOtherServicePaymentSum(double newValue) {
        setPaymentSum(newValue);
    }

    /**
     * Unlike setPaymentCommission, this leaves the commission view's visibility untouched. It is
     * the path for results delivered after onLoadCommission.
     */
    public void updateCommission(double newCommission) {
        this.paymentCommission = newCommission;
        commission.setText(Constants.moneyFormat(newCommission));
    }

    public double getPaymentCommission() {
        return paymentCommission;
    }

    public void setPaymentCommission(double paymentCommission) {
        this.paymentCommission = paymentCommission;
        commission.setText(Constants.moneyFormat(paymentCommission));
        commission.setVisibility(VISIBLE);
    }

    /**
     * Order matters: calculateCommission reads getPaymentSum, so the sum must be stored first.
     */
    public void notifySettingChanged() {
        setPaymentSum(calculateSum());
        setPaymentCommission(calculateCommission());
    }

    /**
     * The paySum is used only when both the request id and the paySum are positive. Every other
     * case returns getPaySummKapRem.
     */
    private double calculateSum() {
        if (getPaymentSetting().getRequestId() > 0 && getPaymentSetting().getPaySum() > 0) {
            return getPaymentSetting().getPaySum();
        } else if (getPaymentSetting().getFKRRequestId() > 0 && getPaymentSetting().getPaySumKapRem() > 0) {
            return getPaymentSetting().getPaySummKapRem();
        } else {
            return getPaymentSetting().getPaySummKapRem();
        }
    }

    /**
     * Returns 0 when there is no agent or when the agent hides commission. Returns -1 when the
     * agent shows commission but has neither a bank nor a service commission.
     */
    private double calculateCommission() {
        if (getPaymentSetting().getSelectedPaymentAgent() != null && getPaymentSetting().getSelectedPaymentAgent().isShowComission()) {
            // A positive preset commission in the setting takes precedence over any agent-based
            // calculation.
            if (getPaymentSetting().getPayComm() > 0) {
                return getPaymentSetting().getPayComm();
            } else {
                PaymentAgent pa = getPaymentSetting().getSelectedPaymentAgent();
                if (pa.isHasBankComission()) {
                    // Percentage clamped to the min/max range. For example, getPersentCom 0.01 on
                    // a sum of 1000 gives 10. With min 15 and max 100, 10 is below the range, so
                    // 15 is returned.
                    double proc = pa.getPersentCom() * getPaymentSum();
                    if (proc >= pa.getMinCom() && proc <= pa.getMaxCom()) {
                        return proc;
                    } else if (proc > pa.getMaxCom()) {
                        return pa.getMaxCom();
                    } else {
                        return pa.getMinCom();
                    }
                } else if (pa.isHasServiceComission()) {
                    // The real value arrives later through the listener. Until then the commission
                    // is shown as 0.
                    if (getCommissionLoadListener() != null) {
                        getCommissionLoadListener().onLoadCommission(getPaymentSum(), pa.getPaymentServiceId());
                    }
                    return 0;
                } else {
                    return -1;
                }
            }
        } else {
            return 0;
        }
    }

    public BottomSheetBehavior<?> getSheetBehavior() {
        return sheetBehavior;
    }

    public void setSheetBehavior(CoordinatorLayout.Behavior<?> sheetBehavior) {
        if (sheetBehavior instanceof BottomSheetBehavior) {
            setSheetBehavior((BottomSheetBehavior<?>) sheetBehavior);
        }
    }

    /**
     * Registers the callback that keeps isExpanded and the header UI in step with this behavior.
     */
    public void setSheetBehavior(BottomSheetBehavior<?> sheetBehavior) {
        this.sheetBehavior = sheetBehavior;
        sheetBehavior.addBottomSheetCallback(bottomSheetCallback);
    }

    public boolean isOverride() {
        return isOverride;
    }

    public void setOverride(boolean isOverride) {
        this.isOverride = isOverride;
    }

    /**
     * Requires a behavior from setSheetBehavior; the getter is dereferenced with no null check.
     */
    public void expand() {
        getSheetBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void collapse() {
        getSheetBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    public interface StateChangeListener {
        void onStateChanged(boolean isExpanded);
        void onStateChangeStart(boolean isExpanding);
    }

    public interface CommissionLoadListener {
        void onLoadCommission(double paymentSum, long serviceId);
    }

    public interface TotalSumChangeListener {
        void onTotalSumChange(double newValue);
    }
}
