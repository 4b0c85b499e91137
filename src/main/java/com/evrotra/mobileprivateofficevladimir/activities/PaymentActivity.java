/*
 * Drives the bill payment screen. It loads the payable services for the current account from a
 * SOAP service, shows them in a list with a filter bar and a bottom-sheet total, and starts
 * payment through the selected agent. Every request goes through sendQuery, and the answer comes
 * back in onRespondReceived, which dispatches on the query name. The PaymentSetting held by the
 * filter view is the shared state: list edits, total edits and filter changes all write into it
 * and send it back in a ChangeRequestForPayment query. The answer to that query either rebuilds
 * the screen or, for a prepay action, opens the payment page.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.adapters.PaymentRecyclerViewAdapter;
import com.evrotra.mobileprivateofficevladimir.common.Constants;
import com.evrotra.mobileprivateofficevladimir.common.Dialogs;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumber;
import com.evrotra.mobileprivateofficevladimir.models.CalcCommissionsResult;
import com.evrotra.mobileprivateofficevladimir.models.ListViewItem;
import com.evrotra.mobileprivateofficevladimir.models.PaidService;
import com.evrotra.mobileprivateofficevladimir.models.Payment;
import com.evrotra.mobileprivateofficevladimir.models.PaymentAgent;
import com.evrotra.mobileprivateofficevladimir.models.PaymentSetting;
import com.evrotra.mobileprivateofficevladimir.models.Period;
import com.evrotra.mobileprivateofficevladimir.models.Result;
import com.evrotra.mobileprivateofficevladimir.models.ServiceItem;
import com.evrotra.mobileprivateofficevladimir.models.XMLParser;
import com.evrotra.mobileprivateofficevladimir.views.ActionBarWithAccountNumberView;
import com.evrotra.mobileprivateofficevladimir.views.PaymentFilterView;
import com.evrotra.mobileprivateofficevladimir.views.PaymentTotalView;
import com.evrotra.mobileprivateofficevladimir.views.RecyclerView;
import com.evrotra.mobileprivateofficevladimir.webService.Queries;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;
import com.evrotra.mobileprivateofficevladimir.webService.SOAPQuery;

import java.util.ArrayList;

/**
 * Also acts as the bottom-sheet state listener, so it can dim the screen and drop keyboard focus
 * as the total panel opens or closes.
 */
public class PaymentActivity extends OnlineActivity implements PaymentTotalView.StateChangeListener {

    /**
     * Says which group of services is paid. value() is what travels in the PAYMENT_SERVICE_TYPE
     * extra, and getExtras decodes it by position, so the declaration order must keep matching the
     * values 1 to 6.
     */
    public enum WhatWePay {
        HSC(1), KF(2), ALL(3), TP(4), RKC(5), RIC(6);

        private final int value;

        WhatWePay(final int newValue) {
            value = newValue;
        }

        public int value() {
            return value;
        }
    }

    private AppCompatTextView toolbarTitle;
    private View blackout;

    private PaymentFilterView paymentFilterView;
    private RecyclerView paymentRecyclerView;
    private PaymentTotalView paymentTotalView;

    /**
     * Payment rules text. Empty means not loaded yet, and onClickRules relies on that to decide
     * whether to query the server.
     */
    private String rules = "";

    /**
     * Request codes that onActivityResult uses to tell returning screens apart.
     */
    private static final int PaymentActivityRequestCode = 2321;
    private static final int PaymentActivityRequestCodeUpdateAfterPayment = 1872;
    /**
     * Which SOAP query loads the screen; getExtras sets it from the intent.
     */
    private Query.QueriesEnum baseQuery;
    /**
     * Sent with the base query and with every ChangeRequestForPayment query.
     */
    private WhatWePay paymentServiceType;
    /**
     * Action sent when the user pays. It stays null for ALL and RIC, which makes onToPayClick show
     * an error and openPaymentWindow do nothing.
     */
    private PaymentSetting.PaymentActions prepayAction;

    private AlertDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the layout is set. showProgressBar and hideProgressBar use this one
        // dialog for all queries.
        progressBar = Dialogs.progressBarLarge(PaymentActivity.this);

        setContentView(R.layout.activity_payment);

        // Must run before any query is sent, which first happens from onResume, because
        // sendBaseQuery needs the base query and service type set here.
        getExtras();

        ActionBarWithAccountNumberView actionBarView = findViewById(R.id.actionBarPaymentView);
        paymentFilterView = findViewById(R.id.paymentFilterView);
        paymentRecyclerView = findViewById(R.id.paymentRecyclerView);
        blackout = findViewById(R.id.blackout);
        toolbarTitle = findViewById(R.id.toolbarTitle);

        actionBarView.setTitle(R.string.payment);
        actionBarView.setUser(getCurrentUser());
        actionBarView.setBackButtonClickListener(view -> onBackPressed());
        actionBarView.setAccountNumberChangeListener(this::onAccountNumberChanged);
        paymentFilterView.setFilterChangeListener(this::onFilterChange);
        paymentFilterView.setEnterPaymentByServiceChangeListener(this::enterPaymentByServiceChanged);
        // An agent change only notifies the total view; no query is sent here.
        paymentFilterView.setPaymentAgentChangeListener(agent -> onAgentChange());

        paymentTotalView = findViewById(R.id.paymentTotalView);
        // The total view sits in a CoordinatorLayout, and its layout behavior is handed over so
        // the view can expand and collapse itself as a bottom sheet.
        paymentTotalView.setSheetBehavior(((CoordinatorLayout.LayoutParams) paymentTotalView.getLayoutParams()).getBehavior());
        paymentTotalView.setTotalSumChangeListener(this::onTotalSumChange);
        paymentTotalView.setToPayButtonClickListener(view -> onToPayButtonClick());
        paymentTotalView.setStateChangeListener(this);
        paymentTotalView.setRulesClickListener(view -> onClickRules());
        // The total view decides when to ask for a commission; loadCommission sends the request,
        // and the answer lands in the CalcCommissions case.
        paymentTotalView.setCommissionLoadListener(this::loadCommission);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so the data is fresh both on first start and after returning
        // from another screen.
        sendBaseQuery();
    }

    @Override
    protected void onAccountNumberChanged(AccountNumber selectedAccountNumber) {

        super.onAccountNumberChanged(selectedAccountNumber);

        // Reloads only when the layout has no view with the continueBtn id.
        if (findViewById(R.id.continueBtn) == null) {
            sendBaseQuery();
        }

        // hideEmptyView also brings the filter bar back, which an earlier failure may have hidden.
        hideEmptyView();
    }

    @Override
    protected void onRespondReceived(final Query query, Response response) {

        switch (query.getName()) {

            // Both base queries return the same payment XML, so they share paymentParse.
            case GetGeneralPayment:
                paymentParse(response);
                hideProgressBar();
                break;
            case OtherGroupForPayment:
                paymentParse(response);
                hideProgressBar();
                break;
            case GetPaymentPolice:
                hideProgressBar();
                // Cached, so later clicks on the rules link show the text without a new query.
                rules = XMLParser.getTagValue(response.getMessage(), "GetPaymentPoliceResult");
                showRules();
                break;
            case ChangeRequestForPayment:
                // Result codes 0 and 111 count as accepted here. An accepted answer with a prepay
                // action carries the payment page; any other accepted answer carries refreshed
                // payment data.
                ArrayList<Result> resultChangeRequestForPayment = new Result().parseFromXML(response.getMessage());

                if (resultChangeRequestForPayment.size() > 0) {
                    if (resultChangeRequestForPayment.get(0).getCode() == 0 || resultChangeRequestForPayment.get(0).getCode() == 111) {

                        String action = XMLParser.getTagValue(response.getMessage(), "action");

                        // When the returned action is a prepay one, the urlRedirect and
                        // htmlPagePay tags are read and passed on to open the payment window
                        // instead of reloading the list.
                        if (action != null && PaymentSetting.isPrepay(action)) {
                            openPaymentWindow(XMLParser.getTagValue(response.getMessage(), "urlRedirect"),
                                    XMLParser.getTagValue(response.getMessage(), "htmlPagePay"));
                        } else {
                            paymentParse(response);
                        }
                    } else {
                        // For a rejected request, the server's own message is shown when it has
                        // one; otherwise the generic unknownError text is shown.
                        Result result = resultChangeRequestForPayment.get(0);
                        if (result.getMessage() != null && !result.getMessage().isEmpty()) {
                            if (result.getCode() == 52 || result.getCode() == 43) {
                                showToast(result.getMessage());
                            } else if (!result.getMessage().isEmpty()) {
                                showToast(result.getMessage());
                            } else {
                                showToast(R.string.unknownError);
                            }
                        } else {
                            showToast(R.string.unknownError);
                        }
                    }
                } else {
                    showToast(R.string.unknownError);
                }

                // Hidden on every branch, including the failure paths above.
                hideProgressBar();
                break;
            case CalcCommissions:
                hideProgressBar();

                ArrayList<CalcCommissionsResult> calcCommissionsResult = new CalcCommissionsResult().parseFromXML(response.getMessage());

                // Only the first result's commission is used. An empty or null list gives a
                // failure toast and leaves the previous commission in place.
                if (calcCommissionsResult != null && calcCommissionsResult.size() > 0) {
                    paymentTotalView.setPaymentCommission(calcCommissionsResult.get(0).getComm());
                } else {
                    showToast(R.string.failedCalculateCommission);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled and successful results are handled the same way.
        if (resultCode == RESULT_CANCELED || resultCode == RESULT_OK) {
            // Resends a prepay change request built from the current setting and list rows.
            if (requestCode == PaymentActivityRequestCode) {
                sendChangeRequestForPaymentQuery(PaymentSetting.PaymentActions.prepay,
                        paymentFilterView.getPaymentSetting(),
                        getPaidServices(paymentFilterView.getPaymentSetting()));
            } else if (requestCode == PaymentActivityRequestCodeUpdateAfterPayment) {
                // This code is passed to openHtml in openPaymentWindow, so returning from the HTML
                // payment page reloads the data.
                sendBaseQuery();
            }
        }
    }

    private void onAgentChange() {
        paymentTotalView.notifySettingChanged();
    }

    /**
     * Builds the whole screen from one response. It needs a result with code 0, at least one
     * payment, at least one agent and at least one setting; each missing part shows its own empty
     * view with a retry button, and non-zero codes show the server message. Only the first setting
     * is used, and it is completed with the request ids, period and agent list read from elsewhere
     * in the same XML.
     */
    @SuppressWarnings("SameParameterValue")
    private void paymentParse(Response response) {

        ArrayList<Result> result = new Result().parseFromXML(response.getMessage());
        if (result != null && result.size() > 0 && result.get(0) != null) {

            if (result.get(0).getCode() == 0) {
                ArrayList<Payment> payments = new Payment().parseFromXML(response.getMessage());
                if (payments.size() > 0) {
                    ArrayList<PaymentAgent> paymentAgents = new PaymentAgent().parseFromXML(response.getMessage());
                    if (paymentAgents.size() > 0) {
                        ArrayList<PaymentSetting> paymentSettings = new PaymentSetting().parseFromXML(response.getMessage());
                        if (paymentSettings.size() > 0) {

                            PaymentSetting paymentSetting = paymentSettings.get(0);
                            paymentSetting.setRequestId(XMLParser.getTagValue(response.getMessage(), "requestId"));
                            paymentSetting.setFKRRequestId(XMLParser.getTagValue(response.getMessage(), "FKRrequestId"));
                            paymentSetting.setPeriodPayment(XMLParser.getTagValue(response.getMessage(), "periodPayment"));

                            paymentSetting.setPaymentAgents(paymentAgents);

                            paymentSetting.setPaymentAvailable(result.get(0).getCode() != 98);
                            if (!paymentSetting.isPaymentAvailable()) {
                                paymentSetting.setMessage(result.get(0).getMessage());
                            }

                            setToolbarTitle(paymentSetting.getSelectedPeriod());

                            paymentFilterView.setPaymentSetting(paymentSetting);

                            // Detaches the old adapter's listener, so only the new adapter reports
                            // sum changes.
                            if (paymentRecyclerView.getAdapter() != null) {
                                ((PaymentRecyclerViewAdapter) paymentRecyclerView.getAdapter()).setSumChangeListener(null);
                            }
                            PaymentRecyclerViewAdapter paymentRecyclerViewAdapter = new PaymentRecyclerViewAdapter(PaymentActivity.this, payments);
                            paymentRecyclerViewAdapter.setSumChangeListener(this::onSumChanged);
                            // A positive FKRRequestId switches the rows into per-service entry,
                            // matching the paymentByService flag that onSumChanged and
                            // onFilterChange set under the same condition.
                            if (paymentSetting.getFKRRequestId() > 0) {
                                paymentRecyclerViewAdapter.setIsPaymentByService(true);
                            }
                            paymentRecyclerView.setAdapter(paymentRecyclerViewAdapter);

                            paymentTotalView.setPaymentSetting(paymentSetting);

                            // With zero or one payment row, the total cannot be edited directly.
                            if (payments.size() <= 1) {
                                paymentTotalView.setTotalSumChangeable(false);
                            }
                        } else {
                            showEmptyView(getString(R.string.failedGetPaymentSettings), getString(R.string.repeat), v -> sendBaseQuery());
                        }
                    } else {
                        showEmptyView(getString(R.string.failedGetPaymentAgents), getString(R.string.repeat), v -> sendBaseQuery());
                    }
                } else {
                    showEmptyView(getString(R.string.noPaymentService), getString(R.string.repeat), v -> sendBaseQuery());
                }
            } else {
                if (result.get(0) != null && result.get(0).getMessage() != null && !result.get(0).getMessage().isEmpty()) {
                    // Codes 111, 51, 98, 99 and -1 show the server message with no retry action.
                    // Codes 52 and 43 show it with a retry. Any other code shows unknownError
                    // instead of the server text.
                    if (result.get(0).getCode() == 111 || result.get(0).getCode() == 51
                            || result.get(0).getCode() == 98 || result.get(0).getCode() == 99 || result.get(0).getCode() == -1) {
                        showEmptyView(result.get(0).getMessage(), getString(R.string.repeat), null);
                    } else if (result.get(0).getCode() == 52 || result.get(0).getCode() == 43) {
                        showEmptyView(result.get(0).getMessage(), getString(R.string.repeat), v -> sendBaseQuery());
                    } else {
                        showEmptyView(R.string.unknownError, R.string.repeat, v -> sendBaseQuery());
                    }
                } else {
                    showEmptyView(R.string.unknownError, R.string.repeat, v -> sendBaseQuery());
                }
            }
        } else {
            showEmptyView(R.string.unknownError, R.string.repeat, v -> sendBaseQuery());
        }
    }

    /**
     * Editing the total switches the setting out of per-service mode and sends a changeSumm
     * request; paymentParse then reads the accepted answer back into the screen.
     */
    private void onTotalSumChange(double newValue) {
        PaymentSetting paymentSetting = paymentFilterView.getPaymentSetting();
        paymentSetting.setPaySum(newValue);
        paymentSetting.setPaymentByService(false);
        onFilterChange(paymentSetting, PaymentSetting.PaymentActions.changeSumm);
    }

    /**
     * Called by the adapter after a row sum changes; no query is sent, and the total is recomputed
     * locally. With a positive FKRRequestId the sum goes into the separate PaySumKapRem field,
     * otherwise into PaySum. The commission is reset to 0 because loadCommission calculated it for
     * the old sum.
     */
    private void onSumChanged(ArrayList<Payment> payments) {
        PaymentSetting paymentSetting = paymentFilterView.getPaymentSetting();

        if (paymentSetting.getFKRRequestId() > 0) {
            paymentSetting.setPaymentByService(true);
        }

        double paySum = getPaySum(payments, paymentSetting);
        if (paymentSetting.getFKRRequestId() > 0) {
            paymentSetting.setPaySumKapRem(paySum);
        } else {
            paymentSetting.setPaySum(paySum);
        }

        paymentSetting.setPayComm(0);
        paymentTotalView.setPaymentSetting(paymentSetting);
    }

    /**
     * Shared by filter changes and total edits. Each call becomes a ChangeRequestForPayment
     * carrying the list rows as they currently stand.
     */
    private void onFilterChange(PaymentSetting paymentSetting, PaymentSetting.PaymentActions paymentAction) {
        if (paymentSetting.getFKRRequestId() > 0) {
            paymentSetting.setPaymentByService(true);
        }

        sendChangeRequestForPaymentQuery(paymentAction,
                paymentSetting,
                getPaidServices(paymentSetting));

        // Only the db action refreshes the period title at once; paymentParse refreshes it again
        // when the answer arrives.
        if (paymentAction == PaymentSetting.PaymentActions.db) {
            setToolbarTitle(paymentSetting.getSelectedPeriod());
        }
    }

    /**
     * Copies the commission shown in the total view into the setting, so it is sent with the
     * prepay request.
     */
    private void onToPayButtonClick() {
        final PaymentSetting paymentSetting = paymentFilterView.getPaymentSetting();
        paymentSetting.setPayComm(paymentTotalView.getPaymentCommission());

        onToPayClick(getPaidServices(paymentSetting), paymentSetting);
    }

    /**
     * The first click loads the rules. The GetPaymentPolice answer then stores and shows them;
     * later clicks show the stored text.
     */
    private void onClickRules() {
        if (rules == null || rules.isEmpty()) {
            sendGetPaymentPolice();
        } else {
            showRules();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded total sheet; only a collapsed or missing sheet lets the
        // screen close.
        if (paymentTotalView != null) {
            if (!paymentTotalView.isExpanded()) {
                super.onBackPressed();
            } else {
                paymentTotalView.collapse();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void showProgressBar() {
        progressBar.show();
    }

    @Override
    protected void hideProgressBar() {
        progressBar.dismiss();
    }

    /**
     * Hides the filter bar while an empty or error view covers the list.
     */
    @Override
    public void showEmptyView(String text, String buttonText, View.OnClickListener onClickButton) {
        super.showEmptyView(text, buttonText, onClickButton);
        paymentFilterView.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyView() {
        super.hideEmptyView();
        paymentFilterView.setVisibility(View.VISIBLE);
        // Also removes the dimming layer that the bottom sheet may have left visible.
        blackout.setVisibility(View.GONE);
    }

    /**
     * Checks three things before paying: a prepay action must be known for the service type, an
     * agent must be selected, and the total must lie in the agent's inclusive range. Example: with
     * min 10 and max 15000, a total of 10 or 15000 is sent, while 9.99 shows the range alert.
     */
    public void onToPayClick(ArrayList<PaidService> paidServices, PaymentSetting paymentSetting) {

        if (prepayAction != null) {
            if (paymentSetting.getSelectedPaymentAgent() != null) {

                if (paymentSetting.getTotalPaySum() >= paymentSetting.getSelectedPaymentAgent().getMinSumPay() && paymentSetting.getTotalPaySum() <= paymentSetting.getSelectedPaymentAgent().getMaxSumPay()) {
                    sendChangeRequestForPaymentQuery(prepayAction, paymentSetting, paidServices);
                } else {
                    showAlert(getString(R.string.amountMustBeGreater,
                            paymentSetting.getSelectedPaymentAgent().getMinSumPay(),
                            paymentSetting.getSelectedPaymentAgent().getMaxSumPay()));
                }
            } else {
                showAlert(getString(R.string.noPaymentAgents));
            }
        } else {
            showAlert(getString(R.string.unknownError));
        }
    }

    /**
     * Toggles per-service entry on the list. Rows the user has not edited get their notice sum
     * reset to the paid amount, so both modes start from the same figures; edited rows keep their
     * entered value.
     */
    private void enterPaymentByServiceChanged(boolean newValue) {
        if (paymentRecyclerView.getAdapter() != null) {
            PaymentRecyclerViewAdapter paymentRecyclerViewAdapter = ((PaymentRecyclerViewAdapter) paymentRecyclerView.getAdapter());
            paymentRecyclerViewAdapter.setIsPaymentByService(newValue);

            for (Payment payment : paymentRecyclerViewAdapter.getItems()) {
                if (!payment.isChanged()) {
                    payment.setNoticeSum(payment.getPaid());
                }
            }

            paymentRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Collects only HousingUtility rows, in list order. It takes the notice sum in per-service
     * mode and the paid amount otherwise. It returns an empty list, not null, when no adapter is
     * set yet.
     */
    private ArrayList<PaidService> getPaidServices(PaymentSetting paymentSetting) {
        ArrayList<PaidService> paidServices = new ArrayList<>();

        if (paymentRecyclerView.getAdapter() != null) {
            for (Payment payment : ((PaymentRecyclerViewAdapter) paymentRecyclerView.getAdapter()).getItems()) {
                if (payment.getServiceType() == ServiceItem.ServiceType.HousingUtility) {
                    PaidService paidService = new PaidService();
                    paidService.setId(payment.getId());
                    paidService.setCode(payment.getCode());

                    if (paymentSetting.isPaymentByService()) {
                        paidService.setPaid(payment.getNoticeSum());
                    } else {
                        paidService.setPaid(payment.getPaid());
                    }

                    paidServices.add(paidService);
                }
            }
        }

        return paidServices;
    }

    /**
     * Example: two data rows of HousingUtility with paid amounts 100 and 250.5 give 350.5 when not
     * in per-service mode. Rows of any other item type or service type add nothing.
     */
    private double getPaySum(ArrayList<Payment> payments, PaymentSetting paymentSetting) {
        double sum = 0;

        for (Payment payment : payments) {
            if (payment.getType() == ListViewItem.ItemType.data && payment.getServiceType() == ServiceItem.ServiceType.HousingUtility) {
                sum += paymentSetting.isPaymentByService() ? payment.getNoticeSum() : payment.getPaid();
            }
        }

        return sum;
    }

    /**
     * Falls back to a toast when the stored rules are null or empty.
     */
    private void showRules() {
        if (rules != null && !rules.isEmpty()) {
            Dialogs.alert(PaymentActivity.this,
                    rules,
                    null).show();
        } else {
            showToast(R.string.rulesLoadError);
        }
    }

    /**
     * Fired when the sheet settles. An open sheet hides the keyboard and takes focus off the list.
     */
    @Override
    public void onStateChanged(boolean isSheetOpen) {
        if (isSheetOpen) {
            clearFocus();
        }
    }

    /**
     * Fired as the sheet starts moving, so the dimming runs alongside the slide.
     */
    @Override
    public void onStateChangeStart(boolean isSheetOpen) {
        showHideBlackout(isSheetOpen);
    }

    /**
     * The fade direction comes from the sheet's current state, not from the parameter: it fades
     * out when expanded and in otherwise. The layer becomes visible and clickable at the start of
     * a fade-in, but is hidden only at the end of a fade-out, so it stays on screen while fading.
     * setFillAfter keeps the final alpha after the 150 ms run.
     */
    private void showHideBlackout(final boolean showBlackout) {
        AlphaAnimation anim;

        if (paymentTotalView.isExpanded()) {
            anim = new AlphaAnimation(1.0f, 0.0f);
        } else {
            anim = new AlphaAnimation(0.0f, 1.0f);
        }

        anim.setFillAfter(true);
        anim.setDuration(150);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (showBlackout) {
                    blackout.setVisibility(View.VISIBLE);
                    blackout.setClickable(true);
                    blackout.setFocusable(true);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!showBlackout) {
                    blackout.setVisibility(View.GONE);
                    blackout.setClickable(false);
                    blackout.setFocusable(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        blackout.startAnimation(anim);
    }

    private void getExtras() {
        // A missing or empty query name falls back to GetGeneralPayment.
        String baseQueryName = getIntent().getStringExtra(AppActivity.EXTRAS.QUERY.name());
        if (baseQueryName != null && !baseQueryName.isEmpty()) {
            baseQuery = Query.QueriesEnum.valueOf(baseQueryName);
        } else {
            baseQuery = Query.QueriesEnum.GetGeneralPayment;
        }

        // The extra holds WhatWePay.value(), which starts at 1
        int serviceType = getIntent().getIntExtra(AppActivity.EXTRAS.PAYMENT_SERVICE_TYPE.name(), 0);
        // Maps the value to a constant by position. For example, value 2 gives index 1, which is
        // KF, and value 6 gives RIC.
        paymentServiceType = WhatWePay.values()[serviceType - 1];
        // ALL and RIC have no case here, so prepayAction stays null for them.
        switch (paymentServiceType) {
            case HSC:
            case RKC:
                prepayAction = PaymentSetting.PaymentActions.prepay;
                break;
            case KF:
                prepayAction = PaymentSetting.PaymentActions.prepayKapRem;
                break;
            case TP:
                prepayAction = PaymentSetting.PaymentActions.prepayHot;
                break;
        }
    }

    private void clearFocus() {
        Constants.hideSoftKeyboard(PaymentActivity.this);
        paymentRecyclerView.clearFocus();
    }

    /**
     * The title is built from the period's start date; a null period leaves the title unchanged.
     */
    private void setToolbarTitle(Period selectedPeriod) {
        if (selectedPeriod != null) {
            setToolbarTitle(Constants.dateToPeriodName(selectedPeriod.getFromDate()));
        }
    }

    private void setToolbarTitle(CharSequence title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    /**
     * Does nothing without a prepay action. A non-empty redirect URL opens with openActionView
     * when the selected agent is an SBP one, and with openUrl otherwise, including when no agent
     * is selected. With no URL, the returned HTML page is shown instead, under the request code
     * that refreshes the data afterwards.
     */
    private void openPaymentWindow(String urlRedirect, String htmlPagePay) {
        if (prepayAction != null) {
            if (urlRedirect != null && !urlRedirect.equals("")) {
                PaymentAgent selectedPaymentAgent = paymentFilterView.getPaymentSetting().getSelectedPaymentAgent();
                if (selectedPaymentAgent != null) {
                    if (selectedPaymentAgent.isSbp()) {
                        openActionView(urlRedirect);
                    } else {
                        openUrl(urlRedirect);
                    }
                } else {
                    openUrl(urlRedirect);
                }
            } else {
                openHtml(htmlPagePay, PaymentActivityRequestCodeUpdateAfterPayment);
            }
        }
    }

    private void showAlert(String text) {
        Dialogs.alert(PaymentActivity.this,
                text,
                new Dialogs.DialogButton(R.string.close, null),
                null).show();
    }

    /**
     * Shows the progress dialog only when a request is actually sent; the ChangeRequestForPayment
     * response case hides it again.
     */
    private void sendChangeRequestForPaymentQuery(PaymentSetting.PaymentActions action,
                                                  PaymentSetting paymentSetting,
                                                  ArrayList<PaidService> paidServices) {

        if (paidServices != null) {
            showProgressBar();

            sendQuery(Queries.changeRequestForPaymentQuery(getApplicationContext(),
                    getCurrentUser(),
                    action,
                    paymentSetting,
                    paidServices,
                    paymentServiceType));
        } else {
            Toast.makeText(getApplicationContext(), R.string.paymentStringError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Needs a user with a current account and a base query; otherwise the screen shows an alert
     * and closes. OtherGroupForPayment has its own query, and any other base query loads the
     * general payment query.
     */
    private void sendBaseQuery() {
        if (getCurrentUser() != null && getCurrentUser().getCurrentAccountNumber() != null && baseQuery != null) {
            showProgressBar();
            SOAPQuery query;

            switch (baseQuery) {
                case OtherGroupForPayment:
                    query = Queries.otherGroupForPaymentQuery(getApplicationContext(), getCurrentUser(), paymentServiceType);
                    break;
                case GetGeneralPayment:
                default:
                    query = Queries.getGeneralPaymentQuery(getApplicationContext(), getCurrentUser(), paymentServiceType);
                    break;
            }

            sendQuery(query);
        } else {
            showAlert(getString(R.string.youDoNotHaveAccountNumbers));
            finish();
        }
    }

    private void sendGetPaymentPolice() {
        showProgressBar();
        sendQuery(Queries.getPaymentPolice(getApplicationContext()));
    }

    /**
     * Called by the total view. The answer comes back in the CalcCommissions case, which sets the
     * commission on the total view.
     */
    private void loadCommission(double sum, long paymentAgentId) {
        showProgressBar();
        sendQuery(Queries.calcCommissions(getApplicationContext(), getCurrentUser(), sum, paymentAgentId));
    }
}
