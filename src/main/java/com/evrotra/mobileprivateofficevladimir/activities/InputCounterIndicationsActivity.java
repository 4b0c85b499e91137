/*
 * Lets the user enter meter readings for the current account and send them to the server. On start
 * and after every account change it first asks for the server time. The day of that month, checked
 * against the FromDay/ToDay settings, sets isInputAvailable. Only then does it load the counter
 * list, building the adapter with that flag. Sending posts the adapter's items, and the reply
 * reloads the list. The flag is shared by the server-time response, the adapter and the send
 * button, so server time must be handled before counters are loaded.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.adapters.CounterIndicationInputRecyclerViewAdapter;
import com.evrotra.mobileprivateofficevladimir.common.Dialogs;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumber;
import com.evrotra.mobileprivateofficevladimir.models.CounterMini;
import com.evrotra.mobileprivateofficevladimir.models.Result;
import com.evrotra.mobileprivateofficevladimir.models.ResultInputCounterIndication;
import com.evrotra.mobileprivateofficevladimir.models.ServerTime;
import com.evrotra.mobileprivateofficevladimir.models.Settings;
import com.evrotra.mobileprivateofficevladimir.views.ActionBarWithAccountNumberView;
import com.evrotra.mobileprivateofficevladimir.views.RecyclerView;
import com.evrotra.mobileprivateofficevladimir.webService.Queries;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

public class InputCounterIndicationsActivity extends OnlineActivity {
    /**
     * Large progress dialog shown while a query is in flight; showProgressBar and hideProgressBar
     * below drive it.
     */
    private AlertDialog progressBar;
    private RecyclerView inputCounterIndicationRecyclerView;
    private AppCompatButton sendIndications;
    /**
     * Starts as true and is only changed when a server time parses, so an unreadable server time
     * leaves input allowed (or leaves the last value after an account change).
     */
    private boolean isInputAvailable = true;
    /**
     * Makes the "not available" alert appear at most once per activity, even though a GetInput
     * reply arrives again after every account change and every send.
     */
    private boolean isInputAvailableMessageShow = false;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input_counter_indications);
        progressBar = Dialogs.progressBarLarge(this);
        setPercentageToShowTitleAtToolbar(0.5f);

        ActionBarWithAccountNumberView actionBarWithAccountNumberView = findViewById(R.id.actionBarView);
        actionBarWithAccountNumberView.setTitle(R.string.inputCounterIndications);
        actionBarWithAccountNumberView.setUser(getCurrentUser());
        actionBarWithAccountNumberView.setBackButtonClickListener(view -> onBackPressed());
        actionBarWithAccountNumberView.setAccountNumberChangeListener(this::onAccountNumberChanged);

        toolbar = findViewById(R.id.toolbar);
        ((AppCompatTextView)toolbar.findViewById(R.id.toolbarTitle)).setText(R.string.inputCounterIndications);
        toolbar.findViewById(R.id.toolbarBackButton).setOnClickListener(view -> onBackPressed());
        ((AppBarLayout)findViewById(R.id.appBarLayout)).addOnOffsetChangedListener((appBarLayout, offset) -> onAppBarOffsetChanged(toolbar, appBarLayout, offset));
        handleToolbarTitleVisibility(1, toolbar);

        inputCounterIndicationRecyclerView = findViewById(R.id.inputCounterIndicationRecyclerView);

        sendIndications = findViewById(R.id.sendIndications);
        sendIndications.setOnClickListener(this::onClick);

        // Starts the chain GetServerTime, then GetInput; counters are never loaded before the
        // availability flag is decided.
        sendGetServerTimeQuery();
    }

    @Override
    protected void onRespondReceived(Query query, Response response) {
        // Replies are dispatched by the name of the query that produced them, so each case also
        // decides which query comes next.
        switch (query.getName()) {
            case GetInput:
                ArrayList<Result> results = new Result().parseFromXML(response.getMessage());

                // The first parsed Result carries the overall status; code 0 means the counter
                // list in the same message can be read.
                if (results.size() > 0 && results.get(0) != null) {
                    if (results.get(0).getCode() == 0) {
                        ArrayList<CounterMini> counters = (new CounterMini()).parseFromXML(response.getMessage());
                        if (counters.size() > 0) {
                            // The adapter takes the availability flag when it is built, so a later
                            // change to the flag only shows after the next loadCounters.
                            CounterIndicationInputRecyclerViewAdapter adapter = new CounterIndicationInputRecyclerViewAdapter(this, counters, isInputAvailable());
                            adapter.setOnItemClickListener(this::onCounterClick);
                            inputCounterIndicationRecyclerView.setAdapter(adapter);
                            hideProgressBar();

                            if (!isInputAvailable() && !isInputAvailableMessageShow) {
                                Dialogs.alert(
                                        this,
                                        getString(
                                                R.string.inputCounterIndicationNotAvailable,
                                                getIntSetting(Settings.AvailablePersonalAreaSettings.FromDayCounterIndication),
                                                getIntSetting(Settings.AvailablePersonalAreaSettings.ToDayCounterIndication)
                                        ),
                                        new Dialogs.DialogButton(R.string.ok, null),
                                        null
                                ).show();

                                isInputAvailableMessageShow = true;
                            }
                        } else {
                            showEmptyView();
                        }
                    } else {
                        // A non-zero code clears the list and shows the server's own message from
                        // the first Result.
                        showEmptyView();
                        Toast.makeText(getApplicationContext(), results.get(0).getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    showEmptyView();
                }

                hideProgressBar();
                break;
            case GetServerTime:
                // Example: FromDay 15 and ToDay 25 give available on day 20 and also on days 15
                // and 25 (both ends count), but unavailable on day 26.
                ArrayList<ServerTime> serverTimes = (new ServerTime()).parseFromXML(response.getMessage());
                if (serverTimes != null && serverTimes.size() > 0 && serverTimes.get(0) != null) {
                    int dayOfMonth = serverTimes.get(0).getDayOfMonth();
                    setInputAvailable(dayOfMonth >= getIntSetting(Settings.AvailablePersonalAreaSettings.FromDayCounterIndication) && dayOfMonth <= getIntSetting(Settings.AvailablePersonalAreaSettings.ToDayCounterIndication));
                }

                // Counters are loaded whether or not the server time parsed, using the flag's
                // current value.
                loadCounters();

                break;
            case SetCountersIndication:
                // The same reply is parsed twice: Result for the overall status and
                // ResultInputCounterIndication for one message per counter, joined with blank
                // lines.
                results = new Result().parseFromXML(response.getMessage());
                ArrayList<ResultInputCounterIndication> resultInputCounterIndications = new ResultInputCounterIndication().parseFromXML(response.getMessage());
                StringBuilder message = new StringBuilder();
                for (ResultInputCounterIndication nextResult : resultInputCounterIndications) {
                    message.append(nextResult.getMessage());
                    message.append("\n\n");
                }

                if (results.size() > 0) {
                    Result result = results.get(0);

                    // Result 0 or 1 shows the joined per-counter messages; any other result shows
                    // the server's message as a toast, or the joined messages if that message is
                    // empty.
                    if (result.getResult() == 1 || result.getResult() == 0) Dialogs.alert(this, message.toString(), null).show();
                    else {
                        if (!result.getMessage().equals(""))
                            Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                        else Dialogs.alert(this, message.toString(), null).show();
                    }
                }  else {
                    // No Result at all in the reply is reported as an unknown error.
                    Toast.makeText(getApplicationContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
                }

                // Re-enables the button disabled in sendIndicationsButtonClicked and reloads the
                // list, so the send button is usable again whatever the reply said.
                sendIndications.setEnabled(true);
                loadCounters();
                break;
        }
    }

    @Override
    protected void onAccountNumberChanged(AccountNumber selectedAccountNumber) {
        super.onAccountNumberChanged(selectedAccountNumber);
        // A new account can have other counters, so the whole server-time check and reload is
        // repeated.
        sendGetServerTimeQuery();
    }

    @Override
    protected void showProgressBar() {
        progressBar.show();
    }

    @Override
    protected void hideProgressBar() {
        progressBar.dismiss();
    }

    private void showEmptyView() {
        // The retry button restarts the full chain from the server time, not just the counter
        // load.
        showEmptyView(getString(R.string.countersNotFound), getString(R.string.repeat), view -> sendGetServerTimeQuery());
        // Keeps the app bar visible alongside the empty view.
        findViewById(R.id.appBarLayout).setVisibility(View.VISIBLE);
    }

    public void onCounterClick(CounterMini counterMini) {
        Intent intent = new Intent(this, CounterActivity.class);
        // CounterActivity receives the counter id and the current user under the shared EXTRAS
        // keys.
        intent.putExtra(AppActivity.EXTRAS.COUNTER.toString(), counterMini.getId());
        intent.putExtra(AppActivity.EXTRAS.USER.toString(), getCurrentUser());

        startActivity(intent);
    }

    private void onClick(View view) {
        if (view.getId() == R.id.sendIndications) {
            // Outside the allowed day range, the send button only repeats the alert with the
            // configured first and last day.
            if (isInputAvailable()) sendIndicationsButtonClicked();
            else Dialogs.alert(
                    this,
                    getString(
                            R.string.inputCounterIndicationNotAvailable,
                            getIntSetting(Settings.AvailablePersonalAreaSettings.FromDayCounterIndication),
                            getIntSetting(Settings.AvailablePersonalAreaSettings.ToDayCounterIndication)
                    ),
                    new Dialogs.DialogButton(R.string.ok, null),
                    null
            ).show();
        }
    }

    //Загрузка списка счётчиков текущего лицевого счёта
    private void loadCounters() {
        // Without a current account number no query is sent and the empty view is shown with an
        // unknown-error toast.
        hideEmptyView();
        if (getCurrentUser().getCurrentAccountNumber() != null) {
            showProgressBar();
            sendQuery(Queries.getInputQuery(getApplicationContext(), getCurrentUser()));

            // The old list is removed while the new one loads, so a send pressed meanwhile finds
            // no adapter and is refused.
            inputCounterIndicationRecyclerView.setAdapter(null);
        } else {
            showEmptyView();
            Toast.makeText(getApplicationContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
        }
    }

    //При нажатии на кнопку отправить показания
    public void sendIndicationsButtonClicked() {
        // Sending needs a loaded adapter; while counters are reloading the adapter is null and the
        // user gets an unknown-error toast instead.
        if (getCurrentUser() != null && inputCounterIndicationRecyclerView != null && inputCounterIndicationRecyclerView.getAdapter() != null) {
            showProgressBar();
            // Disabled until the SetCountersIndication reply, which blocks a second send of the
            // same readings.
            sendIndications.setEnabled(false);

            // The adapter's current items are what gets sent, so the values must already be held
            // in those items.
            sendQuery(
                    Queries.setCountersIndicationQuery(
                            getApplicationContext(),
                            getCurrentUser(),
                            ((CounterIndicationInputRecyclerViewAdapter)inputCounterIndicationRecyclerView.getAdapter()).getItems()
                    )
            );
        } else {
            hideProgressBar();
            Toast.makeText(getApplicationContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Entry point for every reload; the progress dialog stays up until the GetInput reply hides
     * it.
     */
    public void sendGetServerTimeQuery() {
        showProgressBar();
        sendQuery(Queries.getServerTimeQuery(getApplicationContext()));
    }

    private boolean isInputAvailable() {
        return isInputAvailable;
    }

    private void setInputAvailable(boolean inputAvailable) {
        isInputAvailable = inputAvailable;
    }
}
