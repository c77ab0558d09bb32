/*
 * A RadioButton whose setTypeface routes through CustomTextView.appTypeface, so bold styles get
 * the app's bold font and the other styles keep the given typeface.
 */
package com.calravo.core.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 使用应用字体的RadioButton，字体规则同 {@link CustomTextView}
 */
public class CustomRadioButton extends RadioButton {

    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The style is passed on unchanged; only the typeface is swapped.
        super.setTypeface(CustomTextView.appTypeface(getContext(), tf, style), style);
    }
}
