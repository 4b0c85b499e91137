/*
 * Collects the fields for a new user, checks them, and passes a filled User to
 * AddAccountNumberActivity together with the "remember me" choice. The password fields accept only
 * Latin letters and digits. Validation runs its checks in a fixed order, stops at the first
 * failure, and highlights only the fields involved. A RegistrationWithoutLs reply shows either a
 * success dialog or the server's error text. Going back returns RESULT_OK to the caller when
 * "remember me" is checked.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.common.Dialogs;
import com.evrotra.mobileprivateofficevladimir.models.Result;
import com.evrotra.mobileprivateofficevladimir.models.User;
import com.evrotra.mobileprivateofficevladimir.views.IlluminatedTextInputEditText;
import com.evrotra.mobileprivateofficevladimir.views.PhoneEditText;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;

import java.util.Objects;
import java.util.regex.Pattern;

public class RegistrationActivity extends OnlineActivity {

    private PhoneEditText phoneET;
    private IlluminatedTextInputEditText email;
    private IlluminatedTextInputEditText password;
    private IlluminatedTextInputEditText repeatPassword;
    private IlluminatedTextInputEditText fio;
    private PhoneEditText contactPhone;
    private CheckBox rememberUserCB;

    private AlertDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        setSmallActionBar();
        setupLayout();
    }

    // Keeps only Latin letters and digits in password input
    private InputFilter filter = (source, start, end, dest, dstart, dend) -> {
        Pattern pattern = Pattern.compile("[0-9A-Za-z]");

        StringBuilder result = new StringBuilder();

        for (int i = start; i < end; i++)
            if (pattern.matcher(Character.toString(source.charAt(i))).matches())
                result.append(source.charAt(i));
        return result;
    };

    @Override
    protected void onRespondReceived(Query query, Response response) {
        if (query.getName() == Query.QueriesEnum.RegistrationWithoutLs) {
            // The reply must parse to at least one Result, and only the first is read. A status of
            // 0 means success.
            Result result = new Result().parseFromXML(response.getMessage()).get(0);

            if (result.getStatusError() == 0) {
                Dialogs.alert(RegistrationActivity.this, R.string.registrationSuccessfully, null).show();
            } else
                Toast.makeText(getApplicationContext(), result.getMessageError(), Toast.LENGTH_LONG).show();
        }
        // Runs for every reply, not only registration, so the dialog never stays on screen.
        hideProgressBar();
    }

    @Override
    protected void showProgressBar() {
        progressBar.show();
    }

    @Override
    protected void hideProgressBar() {
        progressBar.dismiss();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        if (isRememberUser())
            this.setResult(RESULT_OK);
        else
            this.setResult(RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(R.anim.entry_from_top, R.anim.exit_to_bottom);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.nextButton) {
            nextButtonClick();
        }
    }

    private void setupLayout() {
        progressBar = Dialogs.progressBarLarge(RegistrationActivity.this);

        email = findViewById(R.id.email);
        phoneET = findViewById(R.id.phone);
        password = findViewById(R.id.password);
        password.setFilters(getInputFilter());
        repeatPassword = findViewById(R.id.repeatPassword);
        repeatPassword.setFilters(getInputFilter());
        fio = findViewById(R.id.fio);
        contactPhone = findViewById(R.id.contactPhone);
        rememberUserCB = findViewById(R.id.rememberMe);

        View nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this::onClick);
    }

    private InputFilter[] getInputFilter() {
        InputFilter[] inputFilters = {filter};
        return inputFilters;
    }

    private void nextButtonClick() {
        if (isFieldValid()) {
            User user = new User();
            user.setLogin(getLogin());
            user.setPassword(getPassword());
            user.getUserInfo().setContactPhone(getContactPhone());
            user.getUserInfo().setOwner(getFio());
            user.getUserInfo().setEmail(getEmail());

            Intent intent = new Intent(RegistrationActivity.this, AddAccountNumberActivity.class);
            intent.putExtra(AppActivity.EXTRAS.USER.name(), user);
            // The first flag carries the "remember me" checkbox, and the second is always true on
            // this path.
            intent.putExtra(AppActivity.EXTRAS.SAVE_ME.name(), new boolean[]{rememberUserCB.isChecked(), true});
            startActivity(intent);
        }
    }

    private boolean isFieldValid() {
        // Email, phone login and both passwords are required. The full name and the contact phone
        // may be empty.
        if (getEmail().equals("") || getLogin().equals("") || getPassword().equals("") || getRepeatPassword().equals("")) {
            Toast.makeText(getApplicationContext(), R.string.feelRequiredFields, Toast.LENGTH_LONG).show();
            email.illuminateIfEmpty();
            phoneET.illuminateIfEmpty();
            password.illuminateIfEmpty();
            repeatPassword.illuminateIfEmpty();

            return false;
        }
        // Password length limits come from integer resources and both ends are inclusive. A length
        // equal to the minimum or the maximum passes.
        if (getPassword().length() < getResources().getInteger(R.integer.passwordMinSize) ||
                getPassword().length() > getResources().getInteger(R.integer.passwordMaxSize)) {
            Toast.makeText(getApplicationContext(), R.string.passwordLength, Toast.LENGTH_LONG).show();
            password.illuminate();
            email.illuminateOff();
            phoneET.illuminateOff();
            repeatPassword.illuminateOff();

            return false;
        }
        if (getLogin().length() < getResources().getInteger(R.integer.loginMinSize) ||
                getLogin().length() > (getResources().getInteger(R.integer.loginMaxSize))) {
            // The login is the phone number, so a login of the wrong length asks the user to enter
            // a phone number.
            Toast.makeText(getApplicationContext(), R.string.enterPhoneNumber, Toast.LENGTH_LONG).show();
            phoneET.illuminate();
            email.illuminateOff();
            password.illuminateOff();
            repeatPassword.illuminateOff();

            return false;
        }
        // The match check runs last, so a mismatch is reported only when both passwords already
        // pass the length check.
        if (!getRepeatPassword().equals(getPassword())) {
            Toast.makeText(getApplicationContext(), R.string.passwordsDoNotMatch, Toast.LENGTH_LONG).show();
            password.illuminate();
            repeatPassword.illuminate();
            email.illuminateOff();
            phoneET.illuminateOff();

            return false;
        }
        email.illuminateOff();
        phoneET.illuminateOff();
        password.illuminateOff();
        repeatPassword.illuminateOff();

        return true;
    }

    private String getLogin() {
        // The login comes from the phone field's own getLogin, not from its raw text.
        return phoneET.getLogin();
    }

    public String getPassword() {
        // requireNonNull throws a NullPointerException if the field's text is null, instead of
        // returning an empty string. The other text getters behave the same way.
        return Objects.requireNonNull(password.getText()).toString();
    }

    public String getRepeatPassword() {
        return Objects.requireNonNull(repeatPassword.getText()).toString();
    }

    public String getFio() {
        return Objects.requireNonNull(fio.getText()).toString();
    }

    public String getContactPhone() {
        return Objects.requireNonNull(contactPhone.getText()).toString();
    }

    public String getEmail() {
        return Objects.requireNonNull(email.getText()).toString();
    }

    private boolean isRememberUser() {
        return rememberUserCB.isChecked();
    }
}
