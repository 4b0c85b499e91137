/*
 * RecyclerView that installs a vertical LinearLayoutManager in both constructors, including the
 * one used when inflating from XML, so callers only need to set an adapter.
 */
package com.evrotra.mobileprivateofficevladimir.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
