/*
 * A CustomTextView that, from every constructor, marks itself clickable and sets the click-area
 * background.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;

/**
 * 可点击的TextView
 */
public class ClickTextView extends CustomTextView {

    public ClickTextView(Context context) {
        super(context);
        init();
    }

    public ClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClickTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs after the CustomTextView constructor, so this background replaces one given in layout
     * attributes.
     */
    private void init() {
        setClickable(true);
        setBackgroundResource(R.drawable.click_area_bg);
    }
}
