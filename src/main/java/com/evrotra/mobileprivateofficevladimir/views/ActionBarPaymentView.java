/*
 * Toolbar with a title, a back button and an account-number spinner. setTitle takes either a
 * string resource id or text. setUser fills the spinner from the user's account numbers and
 * selects the current position. Each selection the spinner reports is passed straight to the
 * AccountNumberChangeListener, with no check against the current account. The listener is read
 * when the callback runs, so it may be set before or after setUser.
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

public class ActionBarPaymentView extends RelativeLayout {

    private AppCompatTextView title;

    private AppCompatImageButton backButton;

    private AppCompatSpinner accountNumbersSpinner;

    /**
     * May be null, in which case selection events are dropped.
     */
    private AccountNumberChangeListener accountNumberChangeListener;

    public ActionBarPaymentView(Context context) {
        super(context);
        init();
    }

    public ActionBarPaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActionBarPaymentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The other methods use these three fields directly, so action_bar_payment must contain all
     * three ids.
     */
    private void init(){
        inflate(getContext(), R.layout.action_bar_payment, this);

        backButton = findViewById(R.id.toolbarBackButton);
        title = findViewById(R.id.title);
        accountNumbersSpinner = findViewById(R.id.accountNumbersSpinner);
    }

    /**
     * The adapter takes both display settings as they stand when setUser runs, plus the user's
     * current position.
     */
    private AccountNumbersSpinnerAdapter getNewAccountNumbersAdapter(User user){
        return new AccountNumbersSpinnerAdapter<>(getContext(), user.getAccountNumbers(), Constants.Settings.isIlluminateClosedAccountNumbers(getContext()), Constants.Settings.isAddressInsteadOfAccountNumber(getContext()), user.getCurrentAccountNumberPosition());
    }

    public void setBackButtonClickListener(View.OnClickListener listener){
        backButton.setOnClickListener(listener);
    }

    /**
     * Resolves the resource id through the context, then hands the text to the CharSequence
     * overload.
     */
    public void setTitle(int title){
        setTitle(getContext().getString(title));
    }

    public void setTitle(CharSequence title){
        this.title.setText(title);
    }

    /**
     * The user and its account-number list must be non-null. An empty list leaves the spinner as
     * it was. Each call installs a new adapter and listener in place of the earlier ones.
     */
    public void setUser(User user){
        if(user.getAccountNumbers().size() > 0){
            accountNumbersSpinner.setAdapter(getNewAccountNumbersAdapter(user));
            accountNumbersSpinner.setSelection(user.getCurrentAccountNumberPosition());
            accountNumbersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter is read from parent rather than captured, so the lookup uses
                    // whichever adapter the spinner holds when the callback runs.
                    AccountNumber accountNumber = ((AccountNumbersSpinnerAdapter)parent.getAdapter()).getAccountNumber(position);

                    // Every reported selection is forwarded, even when it is the account already
                    // current. Android spinners can also report selections made in code, such as
                    // the setSelection above.
                    if(getAccountNumberChangeListener() != null){
                        getAccountNumberChangeListener().accountNumberChanged(accountNumber);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Logger.LogInfo("Nothing selected");
                }
            });
        }
    }

    public AccountNumberChangeListener getAccountNumberChangeListener() {
        return accountNumberChangeListener;
    }

    public void setAccountNumberChangeListener(AccountNumberChangeListener accountNumberChangeListener) {
        this.accountNumberChangeListener = accountNumberChangeListener;
    }

    public interface  AccountNumberChangeListener{
        void accountNumberChanged(AccountNumber accountNumber);
    }
}
