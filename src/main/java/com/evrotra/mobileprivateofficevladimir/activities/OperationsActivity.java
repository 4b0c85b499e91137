/*
 * Shows the current user's account operations filtered by a selectable period. Loading runs in two
 * server round trips: setupView calls loadPeriods, whose GetClosePeriod reply fixes the dates the
 * period selector allows and then triggers loadOperations. The Operations reply is cached in the
 * operations field and filtered by OperationSorter for the selected period, and the filtered
 * result reaches operationFound. That method either fills the list or shows the empty message.
 * Changing the period re-filters the cached list without a new query, while changing the account
 * or refreshing queries the server again.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.adapters.OperationsRecyclerViewAdapter;
import com.evrotra.mobileprivateofficevladimir.common.Dialogs;
import com.evrotra.mobileprivateofficevladimir.common.OperationSorter;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumber;
import com.evrotra.mobileprivateofficevladimir.models.Operation;
import com.evrotra.mobileprivateofficevladimir.models.Period;
import com.evrotra.mobileprivateofficevladimir.views.ActionBarWithAccountNumberView;
import com.evrotra.mobileprivateofficevladimir.views.PeriodSelectorView;
import com.evrotra.mobileprivateofficevladimir.views.RecyclerView;
import com.evrotra.mobileprivateofficevladimir.webService.Queries;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;
import com.evrotra.mobileprivateofficevladimir.webService.SOAPQuery;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

public class OperationsActivity extends OnlineActivity {
    /**
     * Its adapter is cleared whenever a reload starts and replaced only when operationFound
     * receives a non-empty result.
     */
    private RecyclerView operationsRecyclerView;
    private PeriodSelectorView periodSelectorView;
    private AppCompatTextView emptyMessage;
    private AlertDialog progressDialog;
    /**
     * Unfiltered operations from the last Operations reply; null until that reply arrives, so
     * filtering before then yields the empty state.
     */
    private ArrayList<Operation> operations;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operations);
        setupView();
    }

    private void setupView(){
        // The dialog is created only once, so repeated setup reuses the same instance that
        // showProgressBar and hideProgressBar act on.
        if(progressDialog == null) progressDialog = Dialogs.progressBarLarge(this);

        setPercentageToShowTitleAtToolbar(0.55f);
        ActionBarWithAccountNumberView actionBarWithAccountNumberView = findViewById(R.id.actionBarView);
        actionBarWithAccountNumberView.setTitle(R.string.operations);
        actionBarWithAccountNumberView.setUser(getCurrentUser());
        actionBarWithAccountNumberView.setBackButtonClickListener(v -> onBackPressed());
        actionBarWithAccountNumberView.setAccountNumberChangeListener(this::onAccountNumberChanged);

        toolbar = findViewById(R.id.toolbar);
        ((AppCompatTextView)toolbar.findViewById(R.id.toolbarTitle)).setText(R.string.operations);
        toolbar.findViewById(R.id.toolbarBackButton).setOnClickListener(v -> onBackPressed());
        ((AppBarLayout) findViewById(R.id.appBarLayout)).addOnOffsetChangedListener((AppBarLayout appBarLayout, int verticalOffset) -> onAppBarOffsetChanged(toolbar, appBarLayout, verticalOffset));
        handleToolbarTitleVisibility(1, toolbar);

        operationsRecyclerView = findViewById(R.id.operationsRecyclerView);
        periodSelectorView = findViewById(R.id.periodSelectorView);
        // A period change only re-filters what is already cached; it does not call the server.
        periodSelectorView.setPeriodChangeListener((periodSelectorView, selectPeriod) -> onPeriodChange());
        emptyMessage = findViewById(R.id.message);
        // Periods load first, because the operations query is sent only after the period reply has
        // arrived.
        loadPeriods();
    }

    @Override
    protected void onRespondReceived(Query query, Response response) {
        switch (query.getName()){
            case Operations:
                // Replaces the cached list, and the result is filtered against whichever period is
                // selected at that moment.
                operations = new Operation().parseFromXML(response.getMessage());
                findByCreated();
                hideProgressBar();
                break;
            case GetClosePeriod:
                ArrayList<Period> periods = new Period().parseFromXML(response.getMessage());
                Period period;
                // If the period reply parses to null or nothing, a blank Period is used, so the
                // selector is still configured and enabled and operations still load.
                if(periods != null && periods.size() > 0){
                    period = periods.get(0);
                }else{
                    period = new Period();
                }
                periodSelectorView.setAvailableDates(period);
                // Re-enables the selector that loadPeriods disabled, so no period can be picked
                // before the allowed dates are known.
                periodSelectorView.setEnabled(true);
                loadOperations();
                break;
        }
    }

    @Override
    protected void onAccountNumberChanged(AccountNumber selectedAccountNumber) {
        super.onAccountNumberChanged(selectedAccountNumber);
        // Reloads operations for the new account, but the period bounds from the first reply are
        // kept.
        loadOperations();
    }

    @Override
    protected void showProgressBar(){
        progressDialog.show();
    }

    @Override
    protected void hideProgressBar(){
        progressDialog.dismiss();
    }

    public void onRefresh() {
        // Undoes the empty state that operationFound may have set, so the list area is visible
        // again while data reloads.
        operationsRecyclerView.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.INVISIBLE);
        loadOperations();
    }

    private void loadOperations(){
        showProgressBar();
        sendQuery(Queries.getOperationsQuery(getApplicationContext(), getCurrentUser()));
        // Clears the old list right after the query is sent, so stale operations for another
        // account or reload are not shown while waiting.
        operationsRecyclerView.setAdapter(null);
    }

    private void loadPeriods(){
        showProgressBar();
        SOAPQuery query = Queries.getClosePeriodQuery(getApplicationContext(), getCurrentUser());
        periodSelectorView.setEnabled(false);
        sendQuery(query);
    }

    public void onPeriodChange() {
        showProgressBar();
        findByCreated();
    }

    private ArrayList<Operation> getAllOperations(){
        return operations;
    }

    private void findByCreated() {
        // Sends the empty state in three cases: no period is selected, operations have not arrived
        // yet, or the reply held no operations. In each case the progress dialog is dismissed.
        if(periodSelectorView.getSelectedPeriod() == null || getAllOperations() == null || getAllOperations().size() <= 0) {
            operationFound(null);
            return;
        }
        OperationSorter.OperationSorterParams params = new OperationSorter.OperationSorterParams(getAllOperations(), periodSelectorView.getSelectedPeriod());
        // The sorter reports its filtered list back through this callback into operationFound,
        // which hides the progress dialog shown by onPeriodChange.
        new OperationSorter((operations -> operationFound(operations))).execute(params);
    }

    private void operationFound(ArrayList<Operation> operations){
        hideProgressBar();
        // A null result and an empty result are handled the same way: the adapter is removed, the
        // list is hidden and the message is shown.
        if(operations == null || operations.size() <= 0){
            operationsRecyclerView.setAdapter(null);
            operationsRecyclerView.setVisibility(View.INVISIBLE);
            emptyMessage.setVisibility(View.VISIBLE);
        }else{
            OperationsRecyclerViewAdapter adapter = new OperationsRecyclerViewAdapter(getApplicationContext(), operations);
            operationsRecyclerView.setAdapter(adapter);
            operationsRecyclerView.setVisibility(View.VISIBLE);
            emptyMessage.setVisibility(View.INVISIBLE);
        }
    }
}
