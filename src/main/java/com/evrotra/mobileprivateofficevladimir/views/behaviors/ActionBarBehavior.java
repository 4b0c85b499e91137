/*
 * Attaches to an ActionBarLargeView inside a CoordinatorLayout and reads the action bar height in
 * pixels when it is constructed. Each time the dependency view changes, it logs the dependency's Y
 * position, the dependency's height and that action bar size, then reports the child as changed. A
 * one-time setup records an image button's starting size and position and the dependency's height.
 * From these it derives the distance from each starting value to its matching final value.
 */
package com.evrotra.mobileprivateofficevladimir.views.behaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.common.Logger;
import com.evrotra.mobileprivateofficevladimir.views.ActionBarLargeView;

public class ActionBarBehavior extends CoordinatorLayout.Behavior<ActionBarLargeView> {

    private float actionBarSize;
    private float finalHeight;
    private float finalXPosition;
    private float finalYPosition;
    private float finalToolbarHeight;
    private int startToolbarHeight;
    private int startHeight;
    private int startXPositionImage;
    private int startYPositionImage;
    private float amountOfImageToReduce;
    private float amountToMoveXPosition;
    private float amountToMoveYPosition;
    private float amountOfToolbarToMove;
    private boolean initialised = false;

    public ActionBarBehavior(final Context context, final AttributeSet attrs) {
        super();
        // getDimensionPixelSize turns the dimension into a whole number of pixels, so the float
        // field holds an integral value.
        actionBarSize = context.getResources().getDimensionPixelSize(R.dimen.actionBarHeight);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ActionBarLargeView child, View dependency) {
        Logger.LogDebug("progress "+dependency.getY()+"    "+ dependency.getHeight()+"     "+actionBarSize);
        // Returning true tells CoordinatorLayout that the child's size or position changed, so it
        // re-lays the child out on every dependency change.
        return true;
    }

    private void initProperties(final AppCompatImageButton child, final View dependency) {
        // The flag captures the starting values from the first call only; later calls keep them
        // even after the views have moved.
        if (!initialised) {
            startHeight = child.getHeight();
            startXPositionImage = (int) child.getX();
            startYPositionImage = (int) child.getY();
            startToolbarHeight = dependency.getHeight();
            amountOfToolbarToMove = startToolbarHeight - finalToolbarHeight;
            // Each amount is the start value minus the final value. For example, startHeight 120
            // and finalHeight 40 give an amountOfImageToReduce of 80.
            amountOfImageToReduce = startHeight - finalHeight;
            amountToMoveXPosition = startXPositionImage - finalXPosition;
            amountToMoveYPosition = startYPositionImage - finalYPosition;
            initialised = true;
        }
    }
}
