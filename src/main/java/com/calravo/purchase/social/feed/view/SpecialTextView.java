/*
 * Subclass of CustomTextView that adds no behavior and passes each of its three constructors
 * straight to the superclass.
 */
package com.calravo.purchase.social.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calravo.core.fonts.CustomTextView;

public class SpecialTextView extends CustomTextView {

    public SpecialTextView(Context context) {
        super(context);
    }

    public SpecialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
