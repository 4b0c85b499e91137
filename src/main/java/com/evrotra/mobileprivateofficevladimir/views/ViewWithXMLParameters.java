/*
 * Declares how a view reads its XML attributes: two overloads obtain a TypedArray from the
 * attribute set, and a third applies it.
 */
package com.evrotra.mobileprivateofficevladimir.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public interface ViewWithXMLParameters {
    void setAttributes(Context context, AttributeSet attributeSet);

    void setAttributes(Context context, AttributeSet attributeSet, int defStyle);

    void setAttributes(TypedArray attributes);
}
