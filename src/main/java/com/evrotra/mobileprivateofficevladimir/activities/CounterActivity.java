/*
 * Shows one meter's details and its list of readings. onCreate reads the meter id from the
 * launching intent and sends two independent queries, one for the meter record and one for its
 * readings. onRespondReceived routes each reply by query name: the record goes through fillView
 * into the text fields and toolbar titles, and the readings become a new adapter on the list. The
 * replies can arrive in either order because each one touches only its own views.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.adapters.CounterIndicationsRecyclerViewAdapter;
import com.evrotra.mobileprivateofficevladimir.common.Constants;
import com.evrotra.mobileprivateofficevladimir.models.Counter;
import com.evrotra.mobileprivateofficevladimir.models.CounterIndication;
import com.evrotra.mobileprivateofficevladimir.models.Result;
import com.evrotra.mobileprivateofficevladimir.views.RecyclerView;
import com.evrotra.mobileprivateofficevladimir.webService.Queries;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

public class CounterActivity extends OnlineActivity {
    private Toolbar toolbar;
    private AppCompatTextView collapsingTollBarTitle;
    private AppCompatTextView toolbarTitle;
    private RecyclerView counterIndicationsRecyclerView;
    private AppCompatTextView counterName;
    private AppCompatTextView counterNumber;
    private AppCompatTextView verificationDate;
    private AppCompatTextView installationDate;
    private AppCompatTextView liquidationDate;
    private AppCompatTextView service;

    @Override
    protected void hideProgressBar() {

    }

    @Override
    protected void showProgressBar() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter);

        setupView();

        Intent intent = getIntent();

        // A missing extra yields id 0, and that id is still sent to both queries.
        long counterId = intent.getLongExtra(EXTRAS.COUNTER.toString(), 0);
        // Both loads run after setupView because fillView and the readings adapter need the view
        // references it assigns.
        loadCounter(counterId);
        loadIndications(counterId);
    }

    @Override
    protected void onRespondReceived(Query query, Response response) {
        switch (query.getName()){
            case GetCounterById:
                // The reply is first parsed as a status Result. A status error of 0 on the first
                // entry means the counter data in the same message can be read. Otherwise the
                // fields are blanked and the server's message is shown as a toast.
                ArrayList<Result> results = new Result().parseFromXML(response.getMessage());
                if(results.size() > 0 && results.get(0) != null) {
                    if (results.get(0).getStatusError() == 0) {
                        ArrayList<Counter> counters = new Counter().parseFromXML(response.getMessage());
                        // Only the first parsed counter is displayed, and an empty list clears the
                        // fields.
                        if (counters.size() > 0)
                            fillView(counters.get(0));
                        else
                            fillView(null);
                    } else {
                        fillView(null);
                        Toast.makeText(getApplicationContext(), results.get(0).getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else
                    fillView(null);
                break;
            case CounterIndications:
                // Each readings reply replaces the adapter outright, so an empty parse result
                // shows an empty list.
                ArrayList<CounterIndication> indications = new CounterIndication().parseFromXML(response.getMessage());
                CounterIndicationsRecyclerViewAdapter adapter =
                        new CounterIndicationsRecyclerViewAdapter(getApplicationContext(), indications);
                counterIndicationsRecyclerView.setAdapter(adapter);
                break;
        }
        hideProgressBar();
    }

    private void setupView(){
        collapsingTollBarTitle = findViewById(R.id.collapsingTollBarTitle);
        findViewById(R.id.collapsingToolbarBackButton).setOnClickListener(view -> onBackPressed());
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbar.findViewById(R.id.toolbarBackButton).setOnClickListener(view -> onBackPressed());

        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener((layout, verticalOffset) -> onAppBarOffsetChanged(toolbar, layout, verticalOffset));

        handleToolbarTitleVisibility(0.9f, toolbar);

        counterIndicationsRecyclerView = findViewById(R.id.counterIndicationsRecyclerView);
        liquidationDate = findViewById(R.id.liquidationDate);
        verificationDate = findViewById(R.id.verificationDate);
        installationDate = findViewById(R.id.installationDate);
        service = findViewById(R.id.service);
        counterName = findViewById(R.id.counterName);
        counterNumber = findViewById(R.id.counterNumber);
    }

    /**
     * A null counter clears the detail fields to empty text, and the toolbar titles keep whatever
     * they last showed.
     */
    private void fillView(Counter counter){
        if(counter != null) {
            // For name "Water" and number "123", both titles read "Water №123".
            String title = counter.getCounterName() + " №" + counter.getCounterNumber();
            collapsingTollBarTitle.setText(title);
            toolbarTitle.setText(title);
            counterNumber.setText(counter.getCounterNumber());
            counterName.setText(counter.getCounterName());
            service.setText(counter.getCounterServiceTypeName());
            installationDate.setText(Constants.getLongDisplayedDateFormat().format(counter.getDateb()));
            // The verification date falls back to the notData string when the counter has none.
            verificationDate.setText(counter.getLastCheckIntervalFromDate() != null ? Constants.getLongDisplayedDateFormat().format(counter.getLastCheckIntervalFromDate()) : getString(R.string.notData));
            // The liquidation date prefers getDatee, then getLiquidationRefDate, and shows notData
            // when both are null.
            if(counter.getDatee() != null){
                liquidationDate.setText(Constants.getLongDisplayedDateFormat().format(counter.getDatee()));
            } else if(counter.getLiquidationRefDate() != null){
                liquidationDate.setText(Constants.getLongDisplayedDateFormat().format(counter.getLiquidationRefDate()));
            } else {
                liquidationDate.setText(getString(R.string.notData));
            }
        } else {
            counterNumber.setText("");
            counterName.setText("");
            service.setText("");
            installationDate.setText("");
            verificationDate.setText("");
            liquidationDate.setText("");
        }
    }

    private void loadCounter(long counterId){
        showProgressBar();
        Query query = Queries.getCounterById(getApplicationContext(), getCurrentUser(), counterId);
        sendQuery(query);
    }

    private void loadIndications(long counterId){
        // Dropping the old adapter first keeps earlier readings off screen while the new query is
        // pending.
        counterIndicationsRecyclerView.setAdapter(null);
        showProgressBar();
        Query query = Queries.getCounterIndicationsQuery(getApplicationContext(), getCurrentUser(), counterId);
        sendQuery(query);
    }
}
