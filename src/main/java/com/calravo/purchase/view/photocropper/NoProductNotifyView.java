/*
 * A TextView that both constructors set up with centered gray text and equal padding on every
 * side; setDescription only sets its text.
 */
package com.calravo.purchase.view.photocropper;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 没有商品时的提示文字
 */
public class NoProductNotifyView extends TextView {

    public NoProductNotifyView(Context context) {
        this(context, null);
    }

    public NoProductNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        // 24dp per side, truncated to pixels; at a density of 2.0 that is 48 px.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void setDescription(String description) {
        setText(description);
    }
}
