/*
 * An edit text whose background tint switches to the error colour when it loses focus while blank.
 * In every other case the tint goes back to the one captured at construction.
 */
package com.evrotra.mobileprivateofficevladimir.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.evrotra.mobileprivateofficevladimir.R;
import com.google.android.material.textfield.TextInputEditText;

public class IlluminatedTextInputEditText extends TextInputEditText {

    private ColorStateList normalState;

    public IlluminatedTextInputEditText(Context context) {
        super(context);
        init();
    }

    public IlluminatedTextInputEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IlluminatedTextInputEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This is the view's only focus listener; another setOnFocusChangeListener call from
        // outside replaces this check.
        this.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                this.illuminateIfEmpty();
            }
        });
        // Captured once here, so illuminateOff() restores this tint and ignores tints set later.
        normalState = getSupportBackgroundTintList();
    }

    public void illuminateIfEmpty() {
        if (this.isEmpty()) {
            this.illuminate();
        } else {
            this.illuminateOff();
        }
    }

    public void illuminate() {
        setSupportBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorError)));
    }

    public void illuminateOff() {
        setSupportBackgroundTintList(normalState);
    }

    /**
     * Whitespace-only text counts as empty; a null text reads as not empty.
     */
    public boolean isEmpty() {
        return getText() != null && getText().toString().trim().isEmpty();
    }
}
