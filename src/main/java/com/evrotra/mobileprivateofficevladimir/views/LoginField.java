/*
 * A login input that switches between a phone entry and a plain text entry, driven by a checkbox.
 * The checkbox's change listener decides which input is visible and focused. The phone input's
 * mask-deleted callback unchecks the box to fall back to text. The checkbox state also decides
 * which input getLogin reads and setLogin writes, so the mode should be set before the login.
 */
package com.evrotra.mobileprivateofficevladimir.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;

import com.evrotra.mobileprivateofficevladimir.R;

public class LoginField extends LinearLayout
        implements PhoneEditText.MaskDeleteListener, CompoundButton.OnCheckedChangeListener {

    private PhoneEditText phoneLogin;
    private AppCompatEditText textLogin;
    private AppCompatCheckBox loginIsPhone;

    public LoginField(Context context) {
        super(context);
        init();
    }

    /**
     * XML attributes are applied after init(), so setting the checkbox here may fire
     * onCheckedChanged during construction.
     */
    public LoginField(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        setAttributes(context, attrs);
    }

    public LoginField(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        setAttributes(context, attrs, defStyleAttr);
    }

    private void init() {
        inflate(getContext(), R.layout.view_login_field, this);

        phoneLogin = findViewById(R.id.phoneLogin);
        phoneLogin.setMaskDeleteListener(this);
        textLogin = findViewById(R.id.textLogin);
        loginIsPhone = findViewById(R.id.loginIsPhone);
        loginIsPhone.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // A phone value shorter than 3 characters is cleared when switching to phone mode.
        if(checked) {
            this.showPhoneLogin();
            if (this.phoneLogin.length() < 3) {
                this.phoneLogin.clear();
            }
        } else {
            this.showTextLogin();
        }
    }

    @Override
    public void onMaskDeleted() {
        // Unchecking fires onCheckedChanged only if the box was checked; the direct call below
        // makes sure the text input is shown even when it was already unchecked.
        this.setLoginIsPhone(false);
        this.showTextLogin();
    }

    private void showTextLogin(){
        phoneLogin.setVisibility(GONE);
        textLogin.setVisibility(VISIBLE);
        textLogin.requestFocus();
    }

    private void showPhoneLogin(){
        phoneLogin.setVisibility(VISIBLE);
        textLogin.setVisibility(GONE);

        phoneLogin.requestFocus();
    }

    /**
     * Only the two inputs change; the checkbox and the layout itself keep their enabled state.
     */
    @Override
    public void setEnabled(boolean enabled){
        phoneLogin.setEnabled(enabled);

        textLogin.setEnabled(enabled);
    }

    private void setAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LoginField);

        setAttributes(attributes);
    }

    private void setAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LoginField, defStyleAttr, 0);

        setAttributes(attributes);
    }

    /**
     * Defaults are phone mode on and a text limit of 1 character when maxTextLength is absent. A
     * view created from code skips this, so it gets no length filter.
     */
    private void setAttributes(TypedArray attributes){
        try {
            setLoginIsPhone(attributes.getBoolean(R.styleable.LoginField_loginIsPhone, true));
            setMaxLength(attributes.getInt(R.styleable.LoginField_maxTextLength, 1));
        } finally {
            attributes.recycle();
        }
    }

    /**
     * Replaces every filter on the text input with one length filter; the phone input is not
     * affected.
     */
    public void setMaxLength(int maxLength) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        textLogin.setFilters(filterArray);
    }

    public void setLoginIsPhone(boolean set){
        loginIsPhone.setChecked(set);
    }

    public boolean isLoginIsPhone(){
        return loginIsPhone.isChecked();
    }

    public String getLogin(){
        if (isLoginIsPhone()) {
            return phoneLogin.getLogin();
        } else {
            // Null text reads as an empty string.
            return textLogin.getText() != null ? textLogin.getText().toString() : "";
        }
    }

    public void setLogin(String login) {
        if(this.isLoginIsPhone()) {
            this.phoneLogin.setPhone(login);
        } else {
            this.textLogin.setText(login);
        }
    }
}
