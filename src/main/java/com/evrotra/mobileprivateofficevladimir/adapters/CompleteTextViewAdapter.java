/*
 * Base for list adapters behind completion text views; it stores the id of the parent text view
 * that the caller sets.
 */
package com.evrotra.mobileprivateofficevladimir.adapters;

import android.content.Context;

import java.util.ArrayList;

public abstract class CompleteTextViewAdapter<T> extends ListViewAdapter<T> {
    private int parentCompleteTextViewId;

    CompleteTextViewAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    public void setParentCompleteTextViewId(int parentCompleteTextViewId) {
        this.parentCompleteTextViewId = parentCompleteTextViewId;
    }
}
