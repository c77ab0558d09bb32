package com.calravo.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The layout below the input field that holds the input panels (emoji, more functions); it
 * takes the place of the soft keyboard while shown.
 */
public class PanelLinearLayout extends LinearLayout {

    public PanelLinearLayout(Context context) {
        super(context);
    }

    public PanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
