/*
 * Wraps the view_pre_loader layout as a loading indicator. On Lollipop and later it loads the
 * animated drawable into its icon and starts it once, at construction. show and hide only switch
 * visibility.
 */
package com.evrotra.mobileprivateofficevladimir.views;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.evrotra.mobileprivateofficevladimir.R;

public class PreLoader extends FrameLayout {
    public PreLoader(Context context) {
        super(context);
        init();
    }

    public PreLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates into this FrameLayout, so preLoaderIcon can be found among its own children.
        inflate(getContext(), R.layout.view_pre_loader, this);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppCompatImageView preLoaderIcon = findViewById(R.id.preLoaderIcon);

            preLoaderIcon.setImageResource(R.drawable.animated_pre_loader);
            // The animation is started only if the drawable loaded is Animatable; otherwise it
            // stays a static image.
            if (preLoaderIcon.getDrawable() instanceof Animatable) {
                ((Animatable) preLoaderIcon.getDrawable()).start();
            }
        }
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    /**
     * GONE, rather than INVISIBLE, frees the layout space while hidden.
     */
    public void hide() {
        this.setVisibility(GONE);
    }
}
