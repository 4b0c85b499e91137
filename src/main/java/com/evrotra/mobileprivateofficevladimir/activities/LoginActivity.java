/*
 * Login screen: takes a phone number and passes it as the login to PasswordActivity, or opens
 * registration and fills the number back in when registration succeeds. On start, a what's-new
 * dialog appears when the app version code is higher than the one stored in the database. Closing
 * it stores the new version and only then offers biometric login. That way the dialog and the
 * prompt never appear together. A successful biometric check calls the inherited
 * sendLogOnForAllQuery, which runs the LogonActivity chain with the saved user's credentials.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.recyclerview.widget.RecyclerView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.adapters.WhatsNewRecyclerViewAdapter;
import com.evrotra.mobileprivateofficevladimir.common.Constants;
import com.evrotra.mobileprivateofficevladimir.common.Dialogs;
import com.evrotra.mobileprivateofficevladimir.models.User;
import com.evrotra.mobileprivateofficevladimir.models.WhatsNew;
import com.evrotra.mobileprivateofficevladimir.mySQLDatabase.DataBaseHelper;
import com.evrotra.mobileprivateofficevladimir.views.PhoneEditText;

public class LoginActivity extends LogonActivity {
    /**
     * Request code used to recognise the registration result in onActivityResult.
     */
    private final int ActivityRegistrationRequestCode = 20;
    private PhoneEditText loginPhoneEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The saved user becomes the current user, so setLogin and the biometric check below can
        // use it; it may be null.
        setUser(getSavedUser());

        loginPhoneEditText = findViewById(R.id.passwordEditText);

        findViewById(R.id.nextButton).setOnClickListener(this::onClick);
        findViewById(R.id.registrationButton).setOnClickListener(this::onClick);

        setLogin(getCurrentUser());

        // Example: stored previous version 5 and installed version code 6 show the dialog; once
        // closed, version 6 is stored and later starts go straight to the biometric check.
        if (Constants.getVersionCode(getApplicationContext()) > (new DataBaseHelper(getApplicationContext())).getPreviousVersion()) {
            Dialogs.alert(this, R.string.whatsNew, getWhatsNewView(), new Dialogs.DialogButton(R.string.close, (dialogInterface, i) -> whatsNewDialogOkButtonClick()), null).show();
        } else {
            showBiometricAuthorization();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == ActivityRegistrationRequestCode) {
            // After a successful registration the number is reloaded from the saved user, not from
            // the registration result data.
            setLogin(getSavedUser());
        }
    }

    private RecyclerView getWhatsNewView() {
        // Returns null when no inflater is available; the view is inflated without a parent
        // because the dialog hosts it.
        RecyclerView recyclerView = null;
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            recyclerView = (RecyclerView) inflater.inflate(R.layout.view_recycler_view, null);
            recyclerView.setAdapter(new WhatsNewRecyclerViewAdapter(getApplicationContext(), WhatsNew.load(getApplicationContext())));
        }

        return recyclerView;
    }

    private void whatsNewDialogOkButtonClick() {
        // Storing the current version stops the dialog from returning until the version code rises
        // again.
        long currentVersion = Constants.getVersionCode(getApplicationContext());
        (new DataBaseHelper(getApplicationContext())).updateVersion(currentVersion);

        showBiometricAuthorization();
    }

    private void showBiometricAuthorization() {
        // The prompt only appears when biometric login is switched on and a user was restored,
        // since logon needs that user's stored login and password.
        if (Constants.Settings.isBiometricAuthorization(getApplicationContext()) && getCurrentUser() != null) {
            Constants.showBiometricPrompt(
                    this,
                    getAuthorizationBiometricPromptInfo(),
                    getBiometricPromptCallback()
            );
        }
    }

    private void onClick(View view) {
        if (view.getId() == R.id.nextButton) {
            nextButtonClicked();
        } else if (view.getId() == R.id.registrationButton) {
            registrationButtonClicked();
        }
    }

    public void setLogin(User user) {
        // Only a non-blank login counts as proof that a user exists, but it is the user's phone
        // that is shown in the field.
        if (user != null && user.getLogin() != null && !user.getLogin().trim().equals("")) loginPhoneEditText.setPhone(user.getPhone());
    }

    private void registrationButtonClicked() {
        startActivityForResult(new Intent(getApplicationContext(), RegistrationActivity.class), ActivityRegistrationRequestCode);
        overridePendingTransition(R.anim.entry_from_bottom, R.anim.exit_to_top);
    }

    @Override
    protected void toNextActivity() {
        final Intent intent = new Intent(getApplicationContext(), PasswordActivity.class);
        // PasswordActivity reads the login from the "login" extra.
        intent.putExtra("login", loginPhoneEditText.getLogin());
        startActivity(intent);
    }

    private void nextButtonClicked() {
        loginPhoneEditText.illuminateIfEmpty();

        // An empty field only shows a toast; illuminateIfEmpty has already been called for that
        // case.
        if (!loginPhoneEditText.isEmpty()) {
            User user = getSavedUser();
            if (user == null) user = new User(); //Если пользователь ранее не вводил логин пароль, после завершения сеанса будет ноль
            user.setLogin(loginPhoneEditText.getLogin());

            toNextActivity();
        } else {
            Toast.makeText(getApplicationContext(), R.string.enterPhoneNumber, Toast.LENGTH_SHORT).show();
        }
    }

    private BiometricPrompt.PromptInfo getAuthorizationBiometricPromptInfo() {
        // The negative button is labelled as a return to classic login, so dismissing the prompt
        // leaves the user on this screen.
        return new BiometricPrompt.PromptInfo.Builder().setTitle(getString(R.string.authorizationByBiometric)).setDescription(getString(R.string.useFingerprintForAuthorization)).setNegativeButtonText(getString(R.string.toClassicalAuthorization)).build();
    }

    private BiometricPrompt.AuthenticationCallback getBiometricPromptCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Only success is handled; errors and cancellation keep the default callback
                // behaviour, so the user can still log in by hand.
                sendLogOnForAllQuery();
            }
        };
    }
}
