/*
 * Sends a lost-password request built from a phone-derived login and an email address, then
 * reports the outcome in a toast. The request is sent only after both fields are non-empty, and a
 * progress dialog covers the wait. Only the first parsed reply is read: a non-blank error message
 * is shown as it is, otherwise a success string is shown. If the current user has a phone, that
 * phone is filled in when the screen opens.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.common.Dialogs;
import com.evrotra.mobileprivateofficevladimir.models.LostPasswordResponse;
import com.evrotra.mobileprivateofficevladimir.views.IlluminatedTextInputEditText;
import com.evrotra.mobileprivateofficevladimir.views.PhoneEditText;
import com.evrotra.mobileprivateofficevladimir.webService.Queries;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;

import java.util.List;

public class PasswordRecoveryActivity extends OnlineActivity implements View.OnClickListener {
    private PhoneEditText phonePhoneEditText;
    private IlluminatedTextInputEditText emailIlluminatedTextInputEditText;
    private AlertDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_recovery);
        setSmallActionBar();
        setupView();
    }

    @Override
    protected void onRespondReceived(Query query, Response response) {
        // Replies to any other query are ignored, so the progress dialog is dismissed only for
        // LostPassword.
        if(query.getName() == Query.QueriesEnum.LostPassword){
            List<LostPasswordResponse> lostPasswordResponses = new LostPasswordResponse().parseFromXML(response.getMessage());
            // If the reply parses to null or an empty list, no toast is shown, but the dialog is
            // still dismissed below.
            if(lostPasswordResponses != null && lostPasswordResponses.size() > 0){
                if(lostPasswordResponses.get(0).getMessageError() != null && !lostPasswordResponses.get(0).getMessageError().trim().equals("")){
                    Toast.makeText(getApplicationContext(), lostPasswordResponses.get(0).getMessageError(), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(getApplicationContext(), R.string.recoverySuccessfully, Toast.LENGTH_LONG).show();
                }
            }
            hideProgressBar();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.sendAppCompatButton){
            // The phone is checked before the email, so with both empty only the phone prompt
            // appears.
            if(getLogin().equals("")) {
                Toast.makeText(getApplicationContext(), R.string.enterPhoneNumber, Toast.LENGTH_LONG).show();
            }else if(getEmail().equals("")){
                Toast.makeText(getApplicationContext(), R.string.enterEmail, Toast.LENGTH_LONG).show();
            }else{
                sendButtonClicked();
            }
        }
    }

    private void sendButtonClicked(){
        showProgressBar();
        sendQuery(Queries.lostPasswordQuery(getApplicationContext(), getLogin(), getEmail()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed(); //заставляет кнопку "Back" в Toolbar работать
        }
        // Every menu item is reported as handled, not only the home button.
        return true;
    }

    @Override
    protected void showProgressBar() {
        progressBar.show();
    }

    @Override
    protected void hideProgressBar() {
        progressBar.dismiss();
    }

    private String getEmail(){
        // This text is not trimmed, so only a truly empty field counts as missing.
        return emailIlluminatedTextInputEditText.getText() != null ? emailIlluminatedTextInputEditText.getText().toString() : "";
    }

    private String getLogin(){
        // A null login from the phone field is turned into an empty string, so the check in
        // onClick can call equals safely.
        return phonePhoneEditText.getLogin() != null ? phonePhoneEditText.getLogin() : "";
    }

    private void setupView(){
        // The dialog is created before any click handler is set, so showProgressBar always has an
        // instance to show.
        progressBar = Dialogs.progressBarLarge(this);
        phonePhoneEditText = findViewById(R.id.phonePhoneEditText);
        emailIlluminatedTextInputEditText = findViewById(R.id.emailIlluminatedTextInputEditText);
        findViewById(R.id.sendAppCompatButton).setOnClickListener(this);
        if(getCurrentUser() != null && getCurrentUser().getPhone() != null && !getCurrentUser().getPhone().isEmpty()) phonePhoneEditText.setPhone(getCurrentUser().getPhone());
    }
}
