/*
 * Sends a user's appeal to the server. On start it prefills the email when the profile has one and
 * requests the appeal types for the spinner. The send button checks that a type is selected and
 * that the text is not empty, shows a progress dialog, and sends the appeal. onRespondReceived
 * fills the spinner from the type reply and shows the server's message for the create reply, then
 * closes the dialog.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.adapters.SpinnerAdapter;
import com.evrotra.mobileprivateofficevladimir.common.Dialogs;
import com.evrotra.mobileprivateofficevladimir.models.Appeal;
import com.evrotra.mobileprivateofficevladimir.models.Result;
import com.evrotra.mobileprivateofficevladimir.views.ActionBarWithAccountNumberView;
import com.evrotra.mobileprivateofficevladimir.views.IlluminatedTextInputEditText;
import com.evrotra.mobileprivateofficevladimir.webService.Queries;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;

import java.util.ArrayList;

public class AppealActivity extends OnlineActivity {
    private AlertDialog progressDialog;
    private AppCompatSpinner appeals;
    private IlluminatedTextInputEditText appealText;
    private IlluminatedTextInputEditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal);
        setupLayout();
    }

    private void setupLayout() {
        // The dialog is created only once, even if setupLayout runs again.
        if (progressDialog == null) {
            progressDialog = Dialogs.progressBarLarge(this);
        }

        ActionBarWithAccountNumberView actionBarWithAccountNumberView = findViewById(R.id.actionBarView);
        actionBarWithAccountNumberView.setTitle(R.string.appeal);
        actionBarWithAccountNumberView.setUser(getCurrentUser());
        actionBarWithAccountNumberView.setBackButtonClickListener(v -> onBackPressed());
        // Account-number changes from the header are routed to onAccountNumberChanged.
        actionBarWithAccountNumberView.setAccountNumberChangeListener(this::onAccountNumberChanged);

        appealText = findViewById(R.id.appealText);
        email = findViewById(R.id.email);

        appeals = findViewById(R.id.appeals);

        // The email is prefilled only if the user, their info and a non-empty email all exist;
        // otherwise the field stays as laid out.
        if (getCurrentUser() != null && getCurrentUser().getUserInfo() != null &&
                getCurrentUser().getUserInfo().getEmail() != null && !getCurrentUser().getUserInfo().getEmail().isEmpty()) {
            email.setText(getCurrentUser().getUserInfo().getEmail());
        }

        findViewById(R.id.sendAppealButton).setOnClickListener(v -> sendAppealButtonClicked());

        // Sent last, once the spinner field is assigned, because the reply handler sets its
        // adapter.
        sendGetAppealType();
    }

    private void sendAppealButtonClicked() {
        sendCreateAppeal();
    }

    @Override
    protected void onRespondReceived(Query query, Response response) {
        // Names not listed here are ignored.
        switch (query.getName()) {
            case GetAppealType:
                ArrayList<Appeal> appealsList = new Appeal().parseFromXML(response.getMessage());
                // The spinner holds Appeal items, which getSelectedAppeal relies on when it casts
                // the selected item.
                appeals.setAdapter(new SpinnerAdapter(getApplication(), appealsList));
                return;

            case CreateAppeal:
                ArrayList<Result> results = new Result().parseFromXML(response.getMessage());
                if (results != null && results.size() > 0) {
                    // Only the first result's message is shown; an empty or unparsed reply shows a
                    // generic error.
                    Dialogs.alert(this, results.get(0).getMessage(), null).show();
                } else {
                    Dialogs.alert(this, R.string.unknownError, null).show();
                }
                // Balances showProgressBar in sendCreateAppeal.
                hideProgressBar();
                return;
        }
    }

    @Override
    protected void showProgressBar() {
        progressDialog.show();
    }

    @Override
    protected void hideProgressBar() {
        progressDialog.dismiss();
    }


    private void sendGetAppealType() {
        sendQuery(Queries.getAppealTypeQuery(getApplicationContext()));
    }

    private Appeal getSelectedAppeal() {
        // Returns null while the spinner has no items, for example before the appeal types arrive.
        return (Appeal) appeals.getSelectedItem();
    }

    private void sendCreateAppeal() {
        // The type is checked before the text, so with both missing only the "select appeal" toast
        // appears.
        if (getSelectedAppeal() != null) {
            if (appealText.getText() != null && appealText.getText().length() != 0) {
                // The dialog is shown only when a query is really sent, so the CreateAppeal reply
                // is what closes it.
                showProgressBar();
                sendQuery(Queries.createAppealQuery(
                        getApplicationContext(),
                        getCurrentUser(),
                        email.getText() != null ? email.getText().toString() : "",
                        getSelectedAppeal() != null ? getSelectedAppeal().getName() : "",
                        appealText.getText() != null ? appealText.getText().toString() : ""
                ));
            } else {
                Toast.makeText(getApplicationContext(), R.string.enterAppeal, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.selectAppeal, Toast.LENGTH_LONG).show();
        }
    }
}
