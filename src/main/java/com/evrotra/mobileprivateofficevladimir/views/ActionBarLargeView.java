/*
 * Shows a name header, a settings button and an account-number spinner, all driven by the User
 * passed to setUser. setUser fills the three name labels from either the current account number's
 * info or the user's own info, depending on a stored setting. It then installs a fresh spinner
 * adapter and selects the user's current position. When the spinner moves to a different account
 * number, the AccountNumberChangeListener is told first and the names are then refreshed under the
 * same setting.
 */
package com.evrotra.mobileprivateofficevladimir.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.adapters.AccountNumbersSpinnerAdapter;
import com.evrotra.mobileprivateofficevladimir.common.Constants;
import com.evrotra.mobileprivateofficevladimir.common.Logger;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumber;
import com.evrotra.mobileprivateofficevladimir.models.User;

public class ActionBarLargeView extends RelativeLayout {

    private AppCompatImageButton settingButton;

    private AppCompatTextView lastName;

    private AppCompatTextView name;

    private AppCompatTextView middleName;

    private AppCompatSpinner accountNumbers;

    /**
     * The selection callback reads this field through getUser at callback time, so it always sees
     * the user from the latest setUser call.
     */
    private User user;

    /**
     * Optional. When it is null, a changed selection still refreshes the names if the owner
     * setting is on.
     */
    private AccountNumberChangeListener accountNumberChangeListener;

    public ActionBarLargeView(Context context) {
        super(context);
        init();
    }

    public ActionBarLargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActionBarLargeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.action_bar_large, this);

        settingButton = findViewById(R.id.settingButton);
        lastName = findViewById(R.id.lastName);
        name = findViewById(R.id.name);
        middleName = findViewById(R.id.middleName);
        accountNumbers = findViewById(R.id.accountNumbers);
    }

    /**
     * Builds a new adapter on each call and reads both display settings at that moment, so a
     * changed setting applies on the next setUser.
     */
    private AccountNumbersSpinnerAdapter getNewAccountNumbersAdapter(User user){
        return new AccountNumbersSpinnerAdapter<>(getContext(), user.getAccountNumbers(), Constants.Settings.isIlluminateClosedAccountNumbers(getContext()), Constants.Settings.isAddressInsteadOfAccountNumber(getContext()), user.getCurrentAccountNumberPosition());
    }

    private void setLastName(String lastName){
        this.lastName.setText(lastName);
    }

    private void setName(String name){
        this.name.setText(name);
    }

    private void setMiddleName(String middleName){
        this.middleName.setText(middleName);
    }

    public void setSettingButtonClickListener(View.OnClickListener clickListener){
        settingButton.setOnClickListener(clickListener);
    }

    /**
     * A null user leaves the labels and the spinner untouched. Each later call replaces the
     * adapter and the selection listener.
     */
    public void setUser(User user){
        this.user = user;

        if(getUser() != null) {

            // Owner names come from the account only when the setting is on and the current
            // account's info has a non-empty owner. For example, with the setting on and owner "",
            // the user's own names are used. If userInfo is also null, the labels keep their
            // earlier text.
            if (Constants.Settings.isAccountNumberOwnerInsteadOfAccountOwner(getContext()) && getUser().getCurrentAccountNumber().getInfo() != null && getUser().getCurrentAccountNumber().getInfo().getOwner() != null && !getUser().getCurrentAccountNumber().getInfo().getOwner().isEmpty()) {
                AccountNumber accountNumber = getUser().getCurrentAccountNumber();

                setLastName(accountNumber.getInfo().getLastName());
                setName(accountNumber.getInfo().getName());
                setMiddleName(accountNumber.getInfo().getMiddleName());
            } else {
                if (getUser().getUserInfo() != null) {
                    setLastName(getUser().getUserInfo().getLastName());
                    setName(getUser().getUserInfo().getName());
                    setMiddleName(getUser().getUserInfo().getMiddleName());
                }
            }
            // With a null or empty list, the spinner keeps whatever adapter it had before.
            if (getUser().getAccountNumbers() != null && getUser().getAccountNumbers().size() > 0) {
                accountNumbers.setAdapter(getNewAccountNumbersAdapter(getUser()));
                accountNumbers.setSelection(getUser().getCurrentAccountNumberPosition());
                accountNumbers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        AccountNumber accountNumber = ((AccountNumbersSpinnerAdapter) parent.getAdapter()).getAccountNumber(position);

                        // Acts only on a real change. Re-picking the current account does nothing,
                        // and the event is ignored when the user has no current account.
                        if (getUser().getCurrentAccountNumber() != null && !getUser().getCurrentAccountNumber().equals(accountNumber)) {

                            if (getAccountNumberChangeListener() != null) {
                                getAccountNumberChangeListener().accountNumberChanged(accountNumber);
                            }

                            // With the setting off, the labels keep what setUser wrote. With it
                            // on, any non-null owner selects the account's names, even an empty
                            // one, unlike the non-empty check in setUser; otherwise the user's own
                            // names are shown.
                            if (Constants.Settings.isAccountNumberOwnerInsteadOfAccountOwner(getContext())) {
                                if (accountNumber.getInfo() != null && accountNumber.getInfo().getOwner() != null) {
                                    setLastName(accountNumber.getInfo().getLastName());
                                    setName(accountNumber.getInfo().getName());
                                    setMiddleName(accountNumber.getInfo().getMiddleName());
                                } else {
                                    setLastName(getUser().getUserInfo().getLastName());
                                    setName(getUser().getUserInfo().getName());
                                    setMiddleName(getUser().getUserInfo().getMiddleName());
                                }
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        Logger.LogInfo("Nothing selected");
                    }
                });
            }
        }
    }

    public User getUser() {
        return user;
    }

    public AccountNumberChangeListener getAccountNumberChangeListener() {
        return accountNumberChangeListener;
    }

    public void setAccountNumberChangeListener(AccountNumberChangeListener accountNumberChangeListener) {
        this.accountNumberChangeListener = accountNumberChangeListener;
    }

    /**
     * Receives the picked account number only when it differs from the user's current one.
     */
    public interface  AccountNumberChangeListener{
        void accountNumberChanged(AccountNumber accountNumber);
    }

}
