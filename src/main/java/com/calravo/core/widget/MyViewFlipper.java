/*
 * Adds nothing to ViewFlipper: both constructors only call the parent, so it flips its children
 * exactly as a ViewFlipper does.
 */
package com.calravo.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 承载多个网页的ViewFlipper
 */
public class MyViewFlipper extends ViewFlipper {

    public MyViewFlipper(Context context) {
        super(context);
    }

    public MyViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
