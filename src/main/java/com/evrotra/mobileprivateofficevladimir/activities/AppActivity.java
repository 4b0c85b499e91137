/*
 * Shared base activity for the app's screens. It adds back and forward slide animations, alert and
 * toast helpers, and a compact toolbar that has its own back button. It also holds the request
 * codes and the EXTRAS keys that activities exchange through intents.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.common.Dialogs;

public abstract class AppActivity extends AppCompatActivity {
    /**
     * Request codes for startActivityForResult; their values are 1, 2 and 4.
     */
    public static final int settingActivityCode = 1;
    public static final int profileActivityCode = 2;
    public static final int pinCodeRequestCode = 4;

    static {
        // Runs once when the class loads, before any subclass inflates vector resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back navigation slides in from the left, the reverse of the forward animation used by
        // the startActivity helpers.
        overridePendingTransition(R.anim.entry_from_left, R.anim.exit_to_right);
    }

    public void showMessage(@StringRes int resId) {
        showMessage(getString(resId));
    }

    public void showMessage(String message) {
        Dialogs.alert(this, message, null).show();
    }

    public void showToast(CharSequence message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public void showToast(@StringRes int resId) {
        showToast(getString(resId));
    }

    /**
     * Размещает в тулбаре "Маленький" вариант заголовка с кнопкой "Назад"
     */
    protected void setSmallActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // Shows only the custom view, replacing the default title and home layout with
            // action_bar_small.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.action_bar_small);

            // The toolbar back button goes through onBackPressed, so it plays the same exit
            // animation as the system back key.
            actionBar.getCustomView()
                    .findViewById(R.id.toolbarBackButton)
                    .setOnClickListener(v -> onBackPressed());

            ((AppCompatTextView) actionBar.getCustomView()
                    .findViewById(R.id.toolbarTitle))
                    .setText(getTitle());
        }
    }

    protected void setSmallActionBar(String title) {
        setTitle(title);
        setSmallActionBar();
    }

    protected void setSmallActionBar(@StringRes int title) {
        setTitle(title);
        setSmallActionBar();
    }

    public void startActivity(Intent intent, boolean overridePendingTransition) {
        super.startActivity(intent);

        // With false, the platform's default transition is left in place.
        if (overridePendingTransition) {
            overridePendingTransition(R.anim.entry_from_right, R.anim.exit_to_left);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode, boolean overridePendingTransition) {
        super.startActivityForResult(intent, requestCode);

        if (overridePendingTransition) {
            overridePendingTransition(R.anim.entry_from_right, R.anim.exit_to_left);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options, boolean overridePendingTransition) {
        super.startActivityForResult(intent, requestCode, options);

        if (overridePendingTransition) {
            overridePendingTransition(R.anim.entry_from_right, R.anim.exit_to_left);
        }
    }

    /**
     * Keys for intent extras, used through name(); for example SAVE_ME holds the boolean array
     * read by AddAccountNumberActivity.
     */
    public enum EXTRAS {
        USER, COUNTER, CURRENT_TAB, WEB_VIEW_SETTINGS, RESIDENT, SAVE_ME, SETTINGS, MODE, QUERY, PAYMENT_SERVICE_TYPE
    }
}
