/*
 * Handles the password step of signing in and starts a logon query with the login and the typed
 * password. The remember-me checkbox is set from a locally saved user. When a saved user has a
 * password, that password is filled in. On each login attempt, the checkbox decides whether the
 * credentials are stored in the local database or the stored entry is removed. A login passed in
 * the intent extras replaces the saved user's login. A link opens password recovery and passes the
 * current user along.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.common.Constants;
import com.evrotra.mobileprivateofficevladimir.models.User;
import com.evrotra.mobileprivateofficevladimir.mySQLDatabase.DataBaseHelper;
import com.evrotra.mobileprivateofficevladimir.views.IlluminatedTextInputEditText;

public class PasswordActivity extends LogonActivity implements View.OnKeyListener {
    private AppCompatButton toComeInAppCompatButton;
    private IlluminatedTextInputEditText passwordIlluminatedTextInputEditText;
    private AppCompatCheckBox rememberMeAppCompatCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        // The checkbox must be found before getSavedUser and setUser run below, because both of
        // them set its checked state.
        rememberMeAppCompatCheckBox = findViewById(R.id.rememberMeAppCompatCheckBox);
        passwordIlluminatedTextInputEditText = findViewById(R.id.passwordIlluminatedTextInputEditText);
        passwordIlluminatedTextInputEditText.setOnKeyListener(this);
        toComeInAppCompatButton = findViewById(R.id.toComeInAppCompatButton);
        toComeInAppCompatButton.setOnClickListener(this::onClick);
        findViewById(R.id.forgotPassword).setOnClickListener(this::onClick);

        // The saved user, which may be null, becomes the current user. The login extra applied
        // next overrides its login but keeps the object.
        setUser(getSavedUser());

        if(getIntent().getExtras() != null) setLogin(getIntent().getExtras().getString("login"));
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.passwordIlluminatedTextInputEditText:
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        // Enter or the D-pad centre key in the password field acts like pressing
                        // the login button. Returning true consumes the key, so no newline or
                        // focus move follows.
                        toComeInAppCompatButton.performClick();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    protected User getSavedUser(){
        User dbUser = super.getSavedUser();
        // The checkbox reflects only whether a saved user exists; setUser may then clear it again
        // if that user has no password.
        if(dbUser == null){
            rememberMeAppCompatCheckBox.setChecked(false);
        }else{
            rememberMeAppCompatCheckBox.setChecked(true);
        }
        return dbUser;
    }

    @Override
    public void setUser(User user) {
        this.user = user;
        // A null user, a null password or a blank password leaves the field untouched and unchecks
        // remember-me. Otherwise the saved password is written into the field.
        if (getCurrentUser() == null || getCurrentUser().getPassword() == null || getCurrentUser().getPassword().trim().equals("")){
            if(rememberMeAppCompatCheckBox != null) rememberMeAppCompatCheckBox.setChecked(false);
        }else{
            setPassword(getCurrentUser());
        }
    }

    @Override
    protected void toNextActivity() {
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toComeInAppCompatButton:
                toComeInButtonClicked();
                break;
            case R.id.forgotPassword:
                forgotPasswordClicked();
                break;
        }
    }

    private void forgotPasswordClicked() {
        Intent activityIntent = new Intent(getApplicationContext(), PasswordRecoveryActivity.class);
        activityIntent.putExtra(AppActivity.EXTRAS.USER.name(), getCurrentUser());
        startActivity(activityIntent);
        overridePendingTransition(0, R.anim.exit_to_top);
    }

    private void toComeInButtonClicked() {
        // The login and the trimmed password must both be non-empty. If either is missing, only
        // the password field is highlighted and the password toast is shown.
        if (getPassword().equals("") || getLogin().equals("")){
            passwordIlluminatedTextInputEditText.illuminateIfEmpty();
            Toast.makeText(getApplicationContext(), R.string.enterPassword, Toast.LENGTH_LONG).show();
        }else{
            showProgressBar();
            // Replaces the current user with one built from the login and password just entered,
            // before the logon query is sent.
            setUser(new User(getLogin(), getPassword()));
            sendLogOnForAllQuery();
            // The checkbox is read on every attempt: checked stores the credentials again,
            // unchecked removes any stored user.
            if (rememberMeAppCompatCheckBox.isChecked()) {
                saveUser();
            } else {
                deleteSavedUser();
            }
        }
    }

    private void saveUser(){
        try {
            new DataBaseHelper(getApplicationContext()).addUser(new User(getLogin(), getPassword()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void deleteSavedUser(){
        try {
            new DataBaseHelper(getApplicationContext()).deleteUser();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setPassword(User user) {
        if(passwordIlluminatedTextInputEditText != null) passwordIlluminatedTextInputEditText.setText(user.getPassword());
    }

    private String getPassword(){
        return passwordIlluminatedTextInputEditText.getText() != null ? passwordIlluminatedTextInputEditText.getText().toString().trim() : "";
    }

    private void setLogin(String login) {
        // Creates an empty user when none was saved, so the login from the intent always has an
        // object to go into.
        if(getCurrentUser() == null) this.user = new User();
        getCurrentUser().setLogin(login);
    }

    private String getLogin(){
        return getCurrentUser().getLogin();
    }

    private String getOperationSystem() {
        return Constants.getOperationVersion(getApplicationContext());
    }
}
