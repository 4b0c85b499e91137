/*
 * Lists the services for the selected account number and reloads them when the account number is
 * changed in the action bar. Each load shows the progress dialog, sends a Services query and
 * clears the list; the answer hides the dialog and shows either the parsed services or an empty
 * message. A toolbar with its own title and back button is tied to the app bar, and its title
 * visibility follows the bar's vertical offset.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.adapters.ServicesRecyclerViewAdapter;
import com.evrotra.mobileprivateofficevladimir.common.Dialogs;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumber;
import com.evrotra.mobileprivateofficevladimir.models.Service;
import com.evrotra.mobileprivateofficevladimir.views.ActionBarWithAccountNumberView;
import com.evrotra.mobileprivateofficevladimir.views.RecyclerView;
import com.evrotra.mobileprivateofficevladimir.webService.Queries;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

public class ServicesActivity extends OnlineActivity {
    private RecyclerView servicesRecyclerView;
    private AppCompatTextView emptyMessage;
    private AlertDialog progressDialog;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);
        setupView();
    }

    private void setupView(){
        progressDialog = Dialogs.progressBarLarge(this);

        // Passes 0.55 to the base class's toolbar title handling, which onAppBarOffsetChanged
        // works with.
        setPercentageToShowTitleAtToolbar(0.55f);
        ActionBarWithAccountNumberView actionBarWithAccountNumberView = findViewById(R.id.actionBarView);
        actionBarWithAccountNumberView.setTitle(R.string.services);
        actionBarWithAccountNumberView.setUser(getCurrentUser());
        actionBarWithAccountNumberView.setBackButtonClickListener(v -> onBackPressed());
        actionBarWithAccountNumberView.setAccountNumberChangeListener(this::onAccountNumberChanged);

        toolbar = findViewById(R.id.toolbar);
        ((AppCompatTextView)toolbar.findViewById(R.id.toolbarTitle)).setText(R.string.services);
        toolbar.findViewById(R.id.toolbarBackButton).setOnClickListener(v -> onBackPressed());
        ((AppBarLayout) findViewById(R.id.appBarLayout)).addOnOffsetChangedListener((AppBarLayout appBarLayout, int verticalOffset) -> onAppBarOffsetChanged(toolbar, appBarLayout, verticalOffset));
        // Sets the title state for the value 1 before the app bar reports any offset.
        handleToolbarTitleVisibility(1, toolbar);

        servicesRecyclerView = findViewById(R.id.servicesRecyclerView);
        emptyMessage = findViewById(R.id.message);
        loadServices();
    }

    @Override
    protected void onRespondReceived(Query query, Response response) {
        // Responses with other query names are ignored and do not hide the progress dialog.
        if (query.getName() == Query.QueriesEnum.Services) {
            hideProgressBar();
            ArrayList<Service> services = new Service().parseFromXML(response.getMessage());
            if (services.size() > 0) {
                servicesRecyclerView.setAdapter(new ServicesRecyclerViewAdapter(getApplicationContext(), services));
                servicesRecyclerView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE, so both views keep their layout space while swapped.
                emptyMessage.setVisibility(View.INVISIBLE);
            } else {
                servicesRecyclerView.setVisibility(View.INVISIBLE);
                emptyMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onAccountNumberChanged(AccountNumber selectedAccountNumber) {
        super.onAccountNumberChanged(selectedAccountNumber);
        loadServices();
    }

    @Override
    protected void showProgressBar(){
        progressDialog.show();
    }

    @Override
    protected void hideProgressBar(){
        progressDialog.dismiss();
    }

    private void loadServices(){
        showProgressBar();
        sendQuery(Queries.getServicesQuery(getApplicationContext(), getCurrentUser()));
        // The adapter is cleared right after sending, so the previous account number's services
        // are not shown while the new answer is pending.
        servicesRecyclerView.setAdapter(null);
    }
}
