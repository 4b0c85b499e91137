/*
 * Extends the library ViewPager with a switch that turns swiping between pages off. The switch
 * comes from the isSwipeEnabled XML attribute, which is read only by the two-argument constructor,
 * or is set through setSwipeEnabled. It gates both the interception and the handling of touch
 * events.
 */
package com.evrotra.mobileprivateofficevladimir.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evrotra.mobileprivateofficevladimir.R;

public class ViewPager extends androidx.viewpager.widget.ViewPager {

    private boolean isSwipeEnabled = true;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(context, attrs);
    }

    /**
     * Отключить возможность переключения вкладок смахиванием
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // performClick is called on each finger lift, whether swiping is enabled or not, so click
        // listeners and accessibility still get the click.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        // When disabled, the event is reported as unconsumed and never reaches the pager's paging
        // logic.
        return isSwipeEnabled() && super.onTouchEvent(event);
    }

    /**
     * Отключить возможность переключения вкладок смахиванием
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false when disabled means the pager never takes the gesture away from its
        // children.
        return isSwipeEnabled() && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public boolean isSwipeEnabled() {
        return isSwipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        isSwipeEnabled = swipeEnabled;
    }

    private void setAttributes(Context context, AttributeSet attributeSet) {
        setAttributes(context.obtainStyledAttributes(attributeSet, R.styleable.ViewPager));
    }

    /**
     * The default is true, so swiping stays on unless the attribute says otherwise; the array is
     * recycled even if the read throws.
     */
    private void setAttributes(TypedArray attributes) {
        try {
            this.setSwipeEnabled(attributes.getBoolean(R.styleable.ViewPager_isSwipeEnabled, true));
        } finally {
            attributes.recycle();
        }
    }
}
