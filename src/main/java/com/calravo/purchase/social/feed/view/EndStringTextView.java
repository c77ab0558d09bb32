package com.calravo.purchase.social.feed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.widget.TextViewCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;

/**
 * Once drawn, cuts the text at the end of the last line that maxLines allows and appends endText,
 * coloring the tail of endText.
 */
public class EndStringTextView extends CustomTextView {
    private int endTextColor;
    private String endText;
    private StringBuilder displayBuilder;
    private int endTextCount;

    private boolean spanApplied;

    public EndStringTextView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public EndStringTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public EndStringTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EndStringTextView);
            endText = a.getString(0);
            endTextColor = a.getColor(2, 0xffff0000);
            endTextCount = a.getInt(1, 0);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // setText below triggers another draw. Without spanApplied every draw would cut the
        // already cut text again. The setters clear the flag to allow one new pass.
        if (spanApplied || TextUtils.isEmpty(endText) || TextUtils.isEmpty(getText()) || getLayout() == null) {
            return;
        }
        int linesCount = TextViewCompat.getMaxLines(this);
        // A negative max line count, or one greater than the laid-out line count, leaves the text
        // as is, so getLineEnd below stays within the layout.
        if (linesCount < 0 || linesCount > getLayout().getLineCount()) {
            return;
        }

        int charEnd;
        charEnd = getLayout().getLineEnd(linesCount - 1);
        // endTextCount is clamped so endIndext is never negative.
        if (endTextCount > endText.length()) {
            endTextCount = endText.length();
        }
        // Example: endText of 7 chars with endTextCount 3 gives endIndext 4. With charEnd 40, 36
        // chars are kept, 7 are appended (43 in all), and chars 39..43 are colored.
        int endIndext = endText.length() - endTextCount;

        displayBuilder = new StringBuilder(getText().toString().substring(0, charEnd - endIndext));
        displayBuilder.append(endText);

        SpannableStringBuilder spannable = new SpannableStringBuilder(displayBuilder);
        // With EXCLUSIVE_INCLUSIVE, text inserted at the very end also takes the color.
        spannable.setSpan(new ForegroundColorSpan(endTextColor), displayBuilder.length() - endIndext, displayBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        setText(spannable);
        spanApplied = true;
    }

    public int getEndTextColor() {
        return endTextColor;
    }

    public void setEndTextColor(int endTextColor) {
        this.endTextColor = endTextColor;
        spanApplied = false;
        invalidate();
    }

    public String getEndText() {
        return endText;
    }

    public void setEndText(String endText) {
        this.endText = endText;
        spanApplied = false;
        invalidate();
    }

    public String getDisplayText() {
        return displayBuilder == null ? "" : displayBuilder.toString();
    }
}
