/*
 * Shows and edits the signed-in user's profile (name parts, contact phone, email, login, password)
 * and the information of the current account number, using asynchronous queries whose answers
 * arrive in onRespondReceived. Every send goes through sendQueryWithProgressBar, which shows one
 * shared progress dialog, and every response hides that dialog first. Accepted changes are written
 * into the current user object, showUser redraws the fields from that object, and the updated user
 * is set as the activity result so the caller gets it back. Account information loads in two
 * steps: the GetInfoByAccountNumber answer stores accountNumberInfo and sends a Base query, and
 * the Base answer needs that stored value.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.common.Dialogs;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumber;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumberInfo;
import com.evrotra.mobileprivateofficevladimir.models.Apartment;
import com.evrotra.mobileprivateofficevladimir.models.BaseResult;
import com.evrotra.mobileprivateofficevladimir.models.ChangePasswordResponse;
import com.evrotra.mobileprivateofficevladimir.models.Result;
import com.evrotra.mobileprivateofficevladimir.models.XMLParser;
import com.evrotra.mobileprivateofficevladimir.views.AccountNumberInformationView;
import com.evrotra.mobileprivateofficevladimir.views.ActionBarWithAccountNumberView;
import com.evrotra.mobileprivateofficevladimir.views.ConfirmedField;
import com.evrotra.mobileprivateofficevladimir.views.EditableField;
import com.evrotra.mobileprivateofficevladimir.webService.Queries;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;

import java.util.ArrayList;

public class ProfileActivity extends OnlineActivity {
    /**
     * onActivityResult matches this code to recognise the return from AddAccountNumberActivity.
     */
    private static final int addAccountNumberRequestCode = 3;

    /**
     * One dialog is shared by all queries: it is shown before every send and dismissed at the
     * start of every response.
     */
    private AlertDialog progressDialog;
    private ActionBarWithAccountNumberView actionBarWithAccountNumberView;
    private EditableField lastName;
    private EditableField name;
    private EditableField middleName;
    private EditableField contactPhone;
    private ConfirmedField email;
    private EditableField login;
    private AccountNumberInformationView accountNumberInformationView;
    /**
     * Holds the first parsed GetInfoByAccountNumber entry until the following Base response pairs
     * it with an apartment.
     */
    private AccountNumberInfo accountNumberInfo;
    /**
     * Keeps the password typed in the change dialog so that the ChangePassword response can store
     * it in the user, and only when the server reports success.
     */
    private String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setupLayout();
    }

    private void setupLayout() {
        progressDialog = Dialogs.progressBarLarge(this);

        actionBarWithAccountNumberView = findViewById(R.id.actionBarView);
        actionBarWithAccountNumberView.setTitle(R.string.profile);
        actionBarWithAccountNumberView.setUser(getCurrentUser());
        actionBarWithAccountNumberView.setBackButtonClickListener(v -> onBackPressed());
        actionBarWithAccountNumberView.setAccountNumberChangeListener(this::onAccountNumberChanged);

        lastName = findViewById(R.id.lastName);
        name = findViewById(R.id.name);
        middleName = findViewById(R.id.middleName);
        contactPhone = findViewById(R.id.contactPhone);
        email = findViewById(R.id.email);
        login = findViewById(R.id.login);
        accountNumberInformationView = findViewById(R.id.accountNumberInformationView);

        // All four fields share one handler because a single query always sends the four current
        // values together.
        lastName.setValueChangeListener(this::fioOrContactPhoneChanged);
        name.setValueChangeListener(this::fioOrContactPhoneChanged);
        middleName.setValueChangeListener(this::fioOrContactPhoneChanged);
        contactPhone.setValueChangeListener(this::fioOrContactPhoneChanged);
        // Email and login are each sent in their own query; the user object changes only in the
        // response handler, after isChangeAccepted returns true.
        email.setValueChangeListener((field, newValue) -> sendQueryWithProgressBar(Queries.changeEmailQuery(getApplicationContext(), getCurrentUser(), newValue)));
        login.setValueChangeListener((field, newValue) -> sendQueryWithProgressBar(Queries.changeLoginQuery(getApplicationContext(), getCurrentUser(), newValue)));

        findViewById(R.id.changePassword).setOnClickListener(v -> changePasswordClicked());
        findViewById(R.id.addAccountNumber).setOnClickListener(v -> addAccountNumberClicked());
        findViewById(R.id.deleteAccountNumber).setOnClickListener(v -> deleteAccountNumberClicked());

        // Fields are filled from the stored user before any answer arrives; the two queries after
        // this each show the progress dialog.
        showUser();
        sendQueryWithProgressBar(Queries.getStatusEmailConfirmQuery(getApplicationContext(), getCurrentUser()));
        loadAccountNumberInformation();
    }

    @Override
    protected void onRespondReceived(Query query, Response response) {
        // The dialog is hidden before the switch, so every response dismisses it, including ones
        // no case handles; a follow-up query sent below shows it again.
        hideProgressBar();
        switch (query.getName()) {
            case GetStatusEmailConfirm:
                ArrayList<Result> statuses = new Result().parseFromXML(response.getMessage());
                // The email counts as confirmed only when the first parsed result equals 1; an
                // empty list counts as unconfirmed.
                email.setConfirm(statuses.size() > 0 && statuses.get(0).getResult() == 1);
                break;
            case GetInfoByAccountNumber:
                ArrayList<AccountNumberInfo> accountNumberInfos = new AccountNumberInfo().parseFromXML(response.getMessage());
                // An empty answer leaves the previous accountNumberInfo and the view unchanged and
                // sends no Base query.
                if (accountNumberInfos.size() > 0) {
                    accountNumberInfo = accountNumberInfos.get(0);
                    sendQueryWithProgressBar(Queries.getBaseQuery(getApplicationContext(), getCurrentUser()));
                }
                break;
            case Base:
                ArrayList<BaseResult> baseResults = new BaseResult().parseFromXML(response.getMessage());
                // The first Base result carries a nested XML string that is parsed again into
                // apartments; when either list is empty, a new empty Apartment is passed so the
                // view still gets an object.
                ArrayList<Apartment> apartments = baseResults.size() > 0 ? new Apartment().parseFromXML(baseResults.get(0).getBaseResult()) : new ArrayList<>();
                accountNumberInformationView.setAccountNumberInfo(accountNumberInfo, apartments.size() > 0 ? apartments.get(0) : new Apartment());
                break;
            case ChangeFIOAndContactPhone:
                // On acceptance the owner is rebuilt as last, first and middle name joined by
                // single spaces, e.g. "Doe", "Jane", "Ann" gives "Doe Jane Ann".
                if (isChangeAccepted(response)) {
                    getCurrentUser().getUserInfo().setOwner(lastName.getText() + " " + name.getText() + " " + middleName.getText());
                    getCurrentUser().getUserInfo().setContactPhone(contactPhone.getText());
                    setResult(RESULT_OK, new Intent().putExtra(EXTRAS.USER.toString(), getCurrentUser()));
                }
                // showUser runs whether or not the change was accepted, so a rejected edit is
                // overwritten with the stored values.
                showUser();
                break;
            case ChangeEmail:
                if (isChangeAccepted(response)) {
                    getCurrentUser().getUserInfo().setEmail(email.getText());
                    // After an accepted email change the confirmation status is queried again, so
                    // the confirmed mark follows the new address.
                    sendQueryWithProgressBar(Queries.getStatusEmailConfirmQuery(getApplicationContext(), getCurrentUser()));
                }
                showUser();
                break;
            case Changelogin:
                if (isChangeAccepted(response)) {
                    getCurrentUser().setLogin(login.getText());
                    setResult(RESULT_OK, new Intent().putExtra(EXTRAS.USER.toString(), getCurrentUser()));
                }
                showUser();
                break;
            case ChangePassword:
                ArrayList<ChangePasswordResponse> changePasswordResponses = new ChangePasswordResponse().parseFromXML(response.getMessage());
                // Success needs a non-empty parsed list whose first entry is successful; in every
                // other case the text of the messageError tag in the raw response is shown.
                if (changePasswordResponses.size() > 0 && changePasswordResponses.get(0).isSuccessfully()) {
                    getCurrentUser().setPassword(newPassword);
                    setResult(RESULT_OK, new Intent().putExtra(EXTRAS.USER.toString(), getCurrentUser()));
                    showMessage(R.string.passwordChanged);
                } else
                    showMessage(XMLParser.getTagValue(response.getMessage(), "messageError"));
                break;
            case DeleteLinkedLS:
                if (isChangeAccepted(response)) {
                    // Removes the current account number from the user's list, then
                    // setCurrentAccountNumber(0) replaces the removed selection; the action bar
                    // and account information are then refreshed for it.
                    getCurrentUser().getAccountNumbers().remove(getCurrentUser().getCurrentAccountNumber());
                    getCurrentUser().setCurrentAccountNumber(0);
                    actionBarWithAccountNumberView.setUser(getCurrentUser());
                    setResult(RESULT_OK, new Intent().putExtra(EXTRAS.USER.toString(), getCurrentUser()));
                    loadAccountNumberInformation();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add-account screen sets this activity's result; the
        // user passed back is the current user held here.
        if (requestCode == addAccountNumberRequestCode && resultCode == RESULT_OK)
            setResult(RESULT_OK, new Intent().putExtra(EXTRAS.USER.toString(), getCurrentUser()));
    }

    @Override
    protected void onAccountNumberChanged(AccountNumber newAccountNumber) {
        super.onAccountNumberChanged(newAccountNumber);
        loadAccountNumberInformation();
    }

    @Override
    protected void showProgressBar() {
        progressDialog.show();
    }

    @Override
    protected void hideProgressBar() {
        progressDialog.dismiss();
    }

    /**
     * Shows the first result's messageError whether or not the change was accepted, and returns
     * true only when its statusError is 0; an empty parse shows the unknown-error text and returns
     * false.
     */
    private boolean isChangeAccepted(Response response) {
        ArrayList<Result> results = new Result().parseFromXML(response.getMessage());
        if (results.size() > 0) {
            showMessage(results.get(0).getMessageError());
            return results.get(0).getStatusError() == 0;
        }
        showMessage(R.string.unknownError);
        return false;
    }

    /**
     * Rewrites all six fields from the stored user, which discards any value the server did not
     * accept.
     */
    private void showUser() {
        lastName.setText(getCurrentUser().getUserInfo().getLastName());
        name.setText(getCurrentUser().getUserInfo().getName());
        middleName.setText(getCurrentUser().getUserInfo().getMiddleName());
        contactPhone.setText(getCurrentUser().getUserInfo().getContactPhone());
        email.setText(getCurrentUser().getUserInfo().getEmail());
        login.setText(getCurrentUser().getLogin());
    }

    /**
     * The new value goes into the field first so that the four getText calls below include it; the
     * query then sends all four values together.
     */
    private void fioOrContactPhoneChanged(EditableField field, String newValue) {
        field.setText(newValue);
        sendQueryWithProgressBar(Queries.changeFIOAndContactPhoneQuery(getApplicationContext(), getCurrentUser(), lastName.getText(), name.getText(), middleName.getText(), contactPhone.getText()));
    }

    private void changePasswordClicked() {
        // Inflated with no parent because the view becomes the dialog's content.
        View view = getLayoutInflater().inflate(R.layout.view_change_password, null);
        AppCompatEditText oldPasswordText = view.findViewById(R.id.oldPassword);
        AppCompatEditText newPasswordText = view.findViewById(R.id.newPassword);
        Dialogs.alert(this, R.string.changePassword, view,
                new Dialogs.DialogButton(R.string.change, (dialog, which) -> {
                    // The cancel button has a null listener, so only this button sends a query.
                    newPassword = newPasswordText.getText().toString();
                    sendQueryWithProgressBar(Queries.changePasswordQuery(getApplicationContext(), getCurrentUser(), oldPasswordText.getText().toString(), newPassword));
                }),
                new Dialogs.DialogButton(R.string.cancel, null)).show();
    }

    private void addAccountNumberClicked() {
        Intent intent = new Intent(getApplicationContext(), AddAccountNumberActivity.class);
        intent.putExtra(EXTRAS.USER.toString(), getCurrentUser());
        startActivityForResult(intent, addAccountNumberRequestCode, true);
    }

    private void deleteAccountNumberClicked() {
        // The question names the current account number; the yes button reads the current account
        // number again when it is clicked.
        Dialogs.alert(this, getString(R.string.deleteAccountNumberQuestion, getCurrentUser().getCurrentAccountNumber().getAccountNumber()),
                new Dialogs.DialogButton(R.string.yes, (dialog, which) -> sendQueryWithProgressBar(Queries.deleteLinkedLSQuery(getApplicationContext(), getCurrentUser(), getCurrentUser().getCurrentAccountNumber()))),
                new Dialogs.DialogButton(R.string.no, null)).show();
    }

    private void loadAccountNumberInformation() {
        sendQueryWithProgressBar(Queries.getInfoByAccountNumberQuery(getApplicationContext(), getCurrentUser()));
    }

    /**
     * Pairs with the hideProgressBar call at the start of onRespondReceived.
     */
    private void sendQueryWithProgressBar(Query query) {
        showProgressBar();
        sendQuery(query);
    }
}
