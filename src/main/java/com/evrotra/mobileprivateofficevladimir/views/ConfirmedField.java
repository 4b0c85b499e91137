/*
 * Adds a status icon to the editable field: the icon pulses while the value is unconfirmed and
 * shows a steady tick once it is confirmed. The base constructor calls init(), which runs this
 * override. The overridden inflate() loads this layout, then the icon and its animation are set
 * up, and setConfirm(false) starts the pulse before any XML attributes are applied. Tapping the
 * icon shows a toast chosen from the confirmed flag and from whether any text is entered.
 */
package com.evrotra.mobileprivateofficevladimir.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.evrotra.mobileprivateofficevladimir.R;

public class ConfirmedField extends EditableField {
    private AppCompatImageView confirmIcon;

    private boolean isConfirm;
    private AnimatorSet alphaAnim;

    public ConfirmedField(Context context) {
        super(context);
    }

    public ConfirmedField(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfirmedField(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflate() {
        inflate(getContext(), R.layout.view_confimed_field, this);
    }

    @Override
    protected void init() {
        // super.init() calls the overridden inflate(), so confirmIcon can only be found after this
        // call. This class's fields have no initializers, so values assigned while the super
        // constructor runs are kept.
        super.init();

        confirmIcon = findViewById(R.id.confirmIcon);

        initAnimations();

        this.setConfirm(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view.getId() == R.id.confirmIcon) {
            if(isConfirm()) {
                Toast.makeText(getContext(), R.string.emailConfirmed, Toast.LENGTH_LONG).show();
            } else {
                if(!getText().isEmpty()) {
                    Toast.makeText(getContext(), R.string.emailNotConfirmed, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), R.string.emailNotEntered, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Each cycle fades alpha from 1 to 0.5 over 1000 ms and back over another 1000 ms. The end
     * listener restarts the set while the value is unconfirmed, which gives a pulse that repeats
     * every 2 seconds.
     */
    private void initAnimations() {
        alphaAnim = new AnimatorSet();
        ObjectAnimator hide = ObjectAnimator.ofFloat(confirmIcon, "alpha", 1, 0.5f);
        hide.setDuration(1000);
        ObjectAnimator show = ObjectAnimator.ofFloat(confirmIcon, "alpha", 0.5f, 1f);
        show.setDuration(1000);
        alphaAnim.playSequentially(hide, show);
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!isConfirm()) {
                    alphaAnim.start();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // pause(), unlike end(), does not fire onAnimationEnd, so the restart check in the
        // listener does not run after detaching.
        alphaAnim.pause();
    }

    public boolean isConfirm() {
        return isConfirm;
    }

    /**
     * Empty text always forces unconfirmed, whatever the argument. The flag is written before
     * end() is called because end() fires onAnimationEnd, which restarts the loop if the flag
     * still reads false.
     */
    public void setConfirm(boolean confirm) {
        if (!getText().isEmpty()) {
            isConfirm = confirm;
        } else {
            isConfirm = false;
        }
        if (isConfirm()) {
            confirmIcon.setImageResource(R.drawable.ic_ok);
            if (alphaAnim.isRunning()) {
                alphaAnim.end();
            }
        } else {
            confirmIcon.setImageResource(R.drawable.ic_attention);
            if (!alphaAnim.isRunning()) {
                alphaAnim.start();
            }
        }

        // Registering on each call is harmless, since a view holds a single click listener. Taps
        // are handled by this class's onClick, which checks for the icon id.
        confirmIcon.setOnClickListener(this);
    }

    public void hideConfirmIcon() {
        confirmIcon.setVisibility(GONE);
    }
}
