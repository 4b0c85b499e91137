/*
 * Logon sequence shared by the login screens. LogOnForAll returns the accounts, which are sorted
 * and stored on the current user. GetInfo then follows, and GetSettings too when no settings are
 * held yet. The isReadyToWork flag waits for both replies, and whichever arrives second calls
 * authorizationSuccessfully. That may offer fingerprint login once before opening HSCActivity as a
 * fresh task with the user and settings. Subclasses supply toNextActivity for their own next step.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.common.Constants;
import com.evrotra.mobileprivateofficevladimir.common.Dialogs;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumber;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumberInfo;
import com.evrotra.mobileprivateofficevladimir.models.PersonalAreaSetting;
import com.evrotra.mobileprivateofficevladimir.models.Result;
import com.evrotra.mobileprivateofficevladimir.models.UserInfo;
import com.evrotra.mobileprivateofficevladimir.mySQLDatabase.DataBaseHelper;
import com.evrotra.mobileprivateofficevladimir.webService.Queries;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class LogonActivity  extends OnlineActivity {
    private AlertDialog progressDialog;
    /**
     * Two-reply handshake. If settings are missing, GetSettings and GetInfo are both sent with the
     * flag false: the first reply sets it, the second finishes logon. If settings already exist
     * the flag is set before GetInfo, so GetInfo alone finishes.
     */
    protected boolean isReadyToWork = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = Dialogs.progressBarLarge(this);
    }

    @Override
    protected void onRespondReceived(Query query, Response response) {
        switch (query.getName()) {
            case LogOnForAll:
                List<Result> results = (new Result()).parseFromXML(response.getMessage());

                if (results.size() > 0) {
                    Result result = results.get(0);
                    // Code 0 is success; any other code stops logon with the server's message and
                    // hides the progress dialog.
                    if (result.getCode() == 0) {
                        ArrayList<AccountNumber> accountNumbers = (new AccountNumber()).parseFromXML(response.getMessage());
                        // Accounts are kept in AccountNumber's natural order.
                        Collections.sort(accountNumbers);
                        getCurrentUser().setAccountNumbers(accountNumbers);

                        // A user with no accounts cannot continue, so no further query is sent.
                        if (accountNumbers.size() > 0) {
                            sendGetUserInfoQuery();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.noAccountsNumbers, Toast.LENGTH_LONG).show();
                            hideProgressBar();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                        hideProgressBar();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
                    hideProgressBar();
                }
                break;
            case GetInfo:
                // GetInfo is ignored if no account list was stored, and then the handshake never
                // completes.
                if (getCurrentUser().getAccountNumbers() != null) {
                    List<UserInfo> userInfos = (new UserInfo()).parseFromXML(response.getMessage());
                    if (userInfos != null && userInfos.size() > 0) {
                        getCurrentUser().setUserInfo(userInfos.get(0));
                    }

                    List<AccountNumberInfo> accountNumberInfos = (new AccountNumberInfo()).parseFromXML(response.getMessage());
                    if (accountNumberInfos != null && accountNumberInfos.size() > 0) {
                        for (AccountNumber nextAccountNumber : getCurrentUser().getAccountNumbers()) {
                            for (AccountNumberInfo nextAccountNumberInfo : accountNumberInfos) {
                                // Accounts and info entries are matched by number string; if
                                // several entries match one account, the last one wins.
                                if (nextAccountNumberInfo != null && nextAccountNumber != null && nextAccountNumberInfo.getNumber() != null && nextAccountNumberInfo.getNumber().equals(nextAccountNumber.getAccountNumber())) {
                                    nextAccountNumber.setInfo(nextAccountNumberInfo);
                                }
                            }
                        }
                    }

                    if (isReadyToWork) authorizationSuccessfully();
                    else isReadyToWork = true;
                }
                break;
            case GetSettings:
                initSettings(new PersonalAreaSetting().parseFromXML(response.getMessage()));

                if (isReadyToWork) authorizationSuccessfully();
                else isReadyToWork = true;
                break;
        }
    }

    @Override
    protected void showProgressBar() {
        // Show and dismiss are posted to the UI thread, so these may be called from any thread;
        // before onCreate the dialog is null and nothing happens.
        if (progressDialog != null)
            runOnUiThread(() -> progressDialog.show());
    }

    @Override
    protected void hideProgressBar() {
        if (progressDialog != null) runOnUiThread(() -> progressDialog.dismiss());
    }

    private String getOperationSystem() {
        return Constants.getOperationVersion(getApplicationContext());
    }

    protected void authorizationSuccessfully() {
        hideProgressBar();

        DataBaseHelper database = new DataBaseHelper(getApplicationContext());
        // The fingerprint offer is only considered while the database flag is set and a saved user
        // exists. The flag is cleared first, so the question is asked at most once.
        if (!database.isOfferFingerprintEntry()) {
            moveToHSCActivity();
        } else {
            if (getSavedUser() != null) {
                database.updateOfferFingerprintEntry(false);

                // The offer also needs hardware able to authenticate now and biometric login not
                // already on; otherwise logon goes straight on.
                if (BiometricManager.from(getApplicationContext()).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS && !Constants.Settings.isBiometricAuthorization(getApplicationContext())) {
                    Dialogs.alert(
                                    this,
                                    R.string.offerFingerprintEntry,
                                    new Dialogs.DialogButton(R.string.yes, (dialogInterface, i) -> yesClick()),
                                    new Dialogs.DialogButton(R.string.no, (dialogInterface, i) -> noClick())
                            )   .show();
                } else {
                    moveToHSCActivity();
                }
            } else {
                moveToHSCActivity();
            }
        }
    }

    private void noClick() {
        moveToHSCActivity();
    }

    private void yesClick() {
        // The setting is turned on before confirmation; the error callback turns it off again, so
        // a failed or cancelled prompt leaves it off.
        Constants.Settings.setBiometricAuthorization(getApplicationContext(), true);

        Constants.showBiometricPrompt(
                this,
                getAuthorizationBiometricPromptInfo(),
                getBiometricPromptCallback()
        );
    }

    protected void sendLogOnForAllQuery() {
        showProgressBar();

        if (getCurrentUser() != null) {
            Query query = Queries.logOnForAllQuery(
                    getApplicationContext(),
                    getCurrentUser().getLogin(),
                    getCurrentUser().getPassword(),
                    getOperationSystem(),
                    Constants.getVersionName(getApplicationContext()),
                    Constants.getDevice()
            );
            sendQuery(query);
        } else {
            Toast.makeText(getApplicationContext(), R.string.authorizationByLogin, Toast.LENGTH_LONG).show();
        }
    }

    protected void sendGetUserInfoQuery() {
        if (getSettings() == null) {
            sendGetSettingQuery();
        } else {
            isReadyToWork = true;
        }

        Query query = Queries.getUserInfoQuery(getApplicationContext(), getCurrentUser());
        sendQuery(query);
    }

    protected void sendGetSettingQuery() {
        Query query = Queries.getSettingsQuery(getApplicationContext());
        sendQuery(query);
    }

    private void moveToHSCActivity() {
        Intent intent = new Intent(this, HSCActivity.class);
        // Clearing the task means Back from HSCActivity cannot return to the login screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); //Для очистки истории активити
        intent.putExtra(AppActivity.EXTRAS.USER.toString(), getCurrentUser());
        // HSCActivity receives both the logged-in user and the settings loaded during logon.
        intent.putExtra(EXTRAS.SETTINGS.toString(), getSettings());
        startActivity(intent);
        // No entry animation; the logon screen leaves toward the top.
        overridePendingTransition(0, R.anim.exit_to_top);
    }

    private BiometricPrompt.PromptInfo getAuthorizationBiometricPromptInfo() {
        return new BiometricPrompt.PromptInfo.Builder().setTitle(getString(R.string.confirmAction)).setNegativeButtonText(getString(R.string.cancel)).build();
    }

    private BiometricPrompt.AuthenticationCallback getBiometricPromptCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Any error, cancellation included, switches biometric login off. The message
                // shown still leads on to HSCActivity, so refusing the fingerprint never blocks
                // entry.
                Constants.Settings.setBiometricAuthorization(getApplicationContext(), false);
                showMessage(R.string.confirmationError2);
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                moveToHSCActivity();
            }
        };
    }

    @Override
    public void showMessage(final int strId) {
        runOnUiThread(() -> Dialogs.alert(
                this,
                strId,
                (dialogInterface, i) -> moveToHSCActivity()
        ).show());
    }

    /**
     * Each subclass decides which screen follows its own step, such as the password screen after
     * the login screen.
     */
    protected abstract void toNextActivity();
}
