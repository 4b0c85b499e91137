/*
 * Main menu for a signed-in user: a header with the user and current account, an optional balance
 * panel, and cards that each open another screen with the current user passed as an extra. Clicks
 * on the cards and the balance panel go through the single onClick dispatcher to a private handler
 * that builds the intent. The balance panel depends on a stored setting. When the setting is on,
 * setSetting and account changes send a balance query, and onRespondReceived stores the parsed
 * "balance" tag on the user and shows it. Returning from settings re-applies the header, title and
 * panel; returning from the profile with RESULT_OK may replace the user and resends the logon
 * queries.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.common.Constants;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumber;
import com.evrotra.mobileprivateofficevladimir.models.XMLParser;
import com.evrotra.mobileprivateofficevladimir.views.ActionBarLargeView;
import com.evrotra.mobileprivateofficevladimir.views.BalanceView;
import com.evrotra.mobileprivateofficevladimir.webService.Queries;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;
import com.google.android.material.appbar.AppBarLayout;

public class HSCActivity extends LogonActivity implements View.OnClickListener{
    private Toolbar toolbar;
    private BalanceView balanceView;
    private ActionBarLargeView actionBarLargeView;
    private AppCompatTextView accountNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hsc);
        setupLayout();
    }

    @Override
    protected void onRespondReceived(Query query, Response response) {
        // The superclass handles its own replies first. Only the balance reply is processed here,
        // and other replies pass through untouched.
        super.onRespondReceived(query, response);
        if (query.getName() == Query.QueriesEnum.GetBalancByAccountNumber){
            String balance = XMLParser.getTagValue(response.getMessage(), "balance");
            // A missing or empty tag hides the spinner and shows an error toast without changing
            // the stored balance.
            if(balance != null && !balance.isEmpty()) {
                try {
                    // The value is stored on the user and then read back for the view, so both
                    // hold the same number. For example, "12.5" becomes 12.5, while text that
                    // Double.parseDouble rejects lands in the catch.
                    getCurrentUser().setCurrentAccountNumberBalance(Double.parseDouble(balance));
                    balanceView.setBalance(getCurrentUser().getCurrentAccountNumberBalance());
                } catch (Exception e){
                    balanceView.hideContentLoading();
                    // On a parse failure the panel shows 0 rather than the previous value.
                    balanceView.setBalance(0);
                    Toast.makeText(getApplicationContext(), R.string.errorBalanceLoad, Toast.LENGTH_LONG).show();
                }
            } else {
                balanceView.hideContentLoading();
                Toast.makeText(getApplicationContext(), R.string.errorBalanceLoad, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void authorizationSuccessfully() {
        actionBarLargeView.setUser(getCurrentUser());
        hideProgressBar();
    }

    @Override
    protected void toNextActivity() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from settings re-applies them, whatever the result code.
        if(requestCode == settingActivityCode){
           onSettingChanged();
        }
        if(requestCode == profileActivityCode && resultCode == RESULT_OK){
            // The profile screen may hand back an updated user. Without that extra the current
            // user is kept, and the logon queries are resent either way.
            if(data != null && data.hasExtra(EXTRAS.USER.toString())) setUser(data.getParcelableExtra(EXTRAS.USER.toString()));
            sendLogOnForAllQuery();
        }
    }

    @Override
    public void onClick(View view) {
        // Ids that are not listed are ignored. The balance panel opens the same payment screen as
        // the payment card.
        if(view.getId() == R.id.countersCard)
            countersCardClicked();
        else if(view.getId() == R.id.referencesCard)
            referencesCardClicked();
        else if(view.getId() == R.id.paymentCard)
            paymentCardClicked();
        else if(view.getId() == R.id.parametersCard)
            parametersCardClicked();
        else if(view.getId() == R.id.servicesCard)
            servicesCardClicked();
        else if(view.getId() == R.id.operationsCard)
            operationsCardClicked();
        else if(view.getId() == R.id.profileCard)
            profileCardClicked();
        else if(view.getId() == R.id.helpCard)
            helpCardClicked();
        else if(view.getId() == R.id.balanceView)
            balanceViewClicked();
        else if(view.getId() == R.id.appealCard)
            appealCardClicked();
    }

    @Override
    protected void onAccountNumberChanged(AccountNumber accountNumber) {
        super.onAccountNumberChanged(accountNumber);
        // A balance is requested only when the panel is enabled, so no query runs for a hidden
        // panel.
        if(Constants.Settings.isShowAccountNumberBalance(getApplicationContext()))
            sendGetBalanceByAccountNumberQuery();
    }

    private void onSettingChanged(){
        actionBarLargeView.setUser(getCurrentUser());
        updateToolBarText();
        setSetting();
    }
    /**
     * When the setting is on, this shows and tints the panel and requests a fresh balance. When it
     * is off, GONE hides the panel so it takes no space.
     */
    private void setSetting(){
        if(Constants.Settings.isShowAccountNumberBalance(getApplicationContext())) {
            balanceView.setVisibility(View.VISIBLE);
            balanceView.setTransparency(Constants.Settings.getAccountNumberBalanceTransparency(getApplicationContext()));
            sendGetBalanceByAccountNumberQuery();
        }
        else
            balanceView.setVisibility(View.GONE);
    }

    private void setupLayout(){
        toolbar = findViewById(R.id.toolbar);
        balanceView = findViewById(R.id.balanceView);
        actionBarLargeView = findViewById(R.id.actionBarLargeView);
        accountNumber = findViewById(R.id.accountNumber);

        handleToolbarTitleVisibility(1f, toolbar);
        findViewById(R.id.nsv).setVisibility(View.VISIBLE);
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);

        appBarLayout.addOnOffsetChangedListener((layout, verticalOffset) -> onAppBarOffsetChanged(toolbar, layout, verticalOffset));

        updateToolBarText();

        actionBarLargeView.setSettingButtonClickListener(v -> settingButtonClicked());
        actionBarLargeView.setAccountNumberChangeListener(this::accountNumberChanged);
        actionBarLargeView.setUser(getCurrentUser());

        findViewById(R.id.countersCard).setOnClickListener(this);
        findViewById(R.id.paymentCard).setOnClickListener(this);
        findViewById(R.id.referencesCard).setOnClickListener(this);
        findViewById(R.id.servicesCard).setOnClickListener(this);
        findViewById(R.id.operationsCard).setOnClickListener(this);
        findViewById(R.id.parametersCard).setOnClickListener(this);
        findViewById(R.id.profileCard).setOnClickListener(this);
        findViewById(R.id.helpCard).setOnClickListener(this);
        findViewById(R.id.appealCard).setOnClickListener(this);

        findViewById(R.id.balanceView).setOnClickListener(this);
        // This runs last because it uses balanceView and may send the balance query, which needs
        // the views found above.
        setSetting();
    }
    private void balanceViewClicked(){
        paymentCardClicked();
    }

    /**
     * Reached from the header's account selector. The title text depends on the account, so it is
     * refreshed after the base handling.
     */
    private void accountNumberChanged(AccountNumber accountNumber) {
        onAccountNumberChanged(accountNumber);
        updateToolBarText();
    }

    private void operationsCardClicked(){
        Intent intent = new Intent(getApplicationContext(), OperationsActivity.class);
        intent.putExtra(EXTRAS.USER.toString(), getCurrentUser());
        startActivity(intent);
    }

    private void servicesCardClicked(){
        Intent intent = new Intent(getApplicationContext(), ServicesActivity.class);
        intent.putExtra(EXTRAS.USER.toString(), getCurrentUser());
        startActivity(intent);
    }

    private void parametersCardClicked(){
        Intent intent = new Intent(getApplicationContext(), ParametersActivity.class);
        intent.putExtra(EXTRAS.USER.toString(), getCurrentUser());
        startActivity(intent);
    }

    private void paymentCardClicked(){
        Intent intent = new Intent(getApplicationContext(), PaymentActivity.class);
        // The payment screen receives the query name, the user and the HSC payment type, which
        // tell it which payment to load.
        intent.putExtra(EXTRAS.QUERY.name(), Query.QueriesEnum.GetGeneralPayment.name());
        intent.putExtra(EXTRAS.USER.toString(), getCurrentUser());
        intent.putExtra(EXTRAS.PAYMENT_SERVICE_TYPE.name(), PaymentActivity.WhatWePay.HSC.value());
        startActivity(intent);
    }
    private void referencesCardClicked(){
        Intent intent = new Intent(getApplicationContext(), ReferencesActivity.class);
        intent.putExtra(EXTRAS.USER.toString(), getCurrentUser());
        startActivity(intent);
    }

    private void countersCardClicked(){
        Intent intent = new Intent(getApplicationContext(), InputCounterIndicationsActivity.class);
        intent.putExtra(EXTRAS.USER.toString(), getCurrentUser());
        startActivity(intent, true);
    }

    private void helpCardClicked(){
        Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
        intent.putExtra(EXTRAS.USER.toString(), getCurrentUser());
        startActivity(intent);
    }

    private void profileCardClicked(){
        Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
        intent.putExtra(EXTRAS.USER.toString(), getCurrentUser());
        // The result comes back to onActivityResult under profileActivityCode.
        startActivityForResult(intent, profileActivityCode);
    }

    private void appealCardClicked(){
        Intent intent = new Intent(getApplicationContext(), AppealActivity.class);
        intent.putExtra(EXTRAS.USER.toString(), getCurrentUser());
        startActivityForResult(intent, 2);
    }

    private void settingButtonClicked(){
        // No user extra is passed here. On return, onSettingChanged runs regardless of the result
        // code.
        startActivityForResult(new Intent(getApplicationContext(), SettingsActivity.class), settingActivityCode);
    }

    private void sendGetBalanceByAccountNumberQuery(){
        // The loading state stays until onRespondReceived handles the balance reply.
        balanceView.showContentLoading();
        Query query = Queries.getBalanceByAccountNumberQuery(getApplicationContext(), getCurrentUser());
        sendQuery(query);
    }

    private void updateToolBarText(){
        // The normalized address is shown only when the address setting is on, account info exists
        // and the address is non-empty; otherwise the account number is shown. For example, with
        // the setting on, info present and an address of "", the account number is shown.
        if(!Constants.Settings.isAddressInsteadOfAccountNumber(getApplicationContext()) || getCurrentUser().getCurrentAccountNumber().getInfo() == null)
            accountNumber.setText(getCurrentUser().getCurrentAccountNumber().getAccountNumber());
        else if(!getCurrentUser().getCurrentAccountNumber().getInfo().getNormalizeAddress().isEmpty())
            accountNumber.setText(getCurrentUser().getCurrentAccountNumber().getInfo().getNormalizeAddress());
        else
            accountNumber.setText(getCurrentUser().getCurrentAccountNumber().getAccountNumber());
    }

    @Override
    protected void hideProgressBar() {

    }

    @Override
    protected void showProgressBar() {

    }
}
