/*
 * Wraps another countdown formatter and gives every character at or after startIndex its own
 * one-character RoundedDigitSpan, with digits in one style and any other character in another.
 * format asks the delegate for the text, copies it into a SpannableStringBuilder and styles it
 * there. Spans are created the first time a position is seen and kept in spanCache by index, so
 * later ticks reuse them. An optional SpanCallback is told once styling is done.
 */
package com.calravo.purchase.app.view;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.SparseArray;
import android.widget.TextView;

import com.calravo.purchase.app.view.widget.RoundedDigitSpan;

/**
 * 倒计时格式化
 */
public class CountDownCachedSpanFormatter implements CountDownTextView.CountDownFormatter {

    private int startIndex = 0;
    private CountDownTextView.CountDownFormatter delegate;

    private int firstColor;
    private int secondColor;
    private int thirdColor;
    private int fourthColor;

    /**
     * Keyed by character index; each entry is built with the colors and text size current when it
     * is created, so a later setColors, setBackgroundColors or text size change does not alter
     * positions already cached.
     */
    private SparseArray<RoundedDigitSpan> spanCache;

    private SpanCallback listener;

    public CountDownCachedSpanFormatter(int startIndex,
            CountDownTextView.CountDownFormatter delegate) {
        this.startIndex = startIndex;
        this.delegate = delegate;
        spanCache = new SparseArray<>();
    }

    public CountDownCachedSpanFormatter(CountDownTextView.CountDownFormatter delegate) {
        this(0, delegate);
    }

    @Override
    public CharSequence format(TextView textView, long diffInMillis) {
        CharSequence countDownStr = this.delegate.format(textView, diffInMillis);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(countDownStr);
        float textSize = textView.getTextSize();
        applySpans(textSize, sb);
        return sb;
    }

    private void applySpans(float textSize, SpannableStringBuilder sb) {
        // Corner values scale with the text size: a 36px font gives 6px.
        float mScaledDensity = textSize / 6.0f;
        for (int i = startIndex; i < sb.length(); i++) {

            RoundedDigitSpan span = spanCache.get(i);
            if (span == null) {
                try {
                    CharSequence subsequence = sb.subSequence(i, i + 1);
                    String numbers = subsequence.toString();
                    // A single character parses only if it is a digit; anything else throws and
                    // takes the separator style below.
                    Integer.valueOf(numbers);
                    span = new RoundedDigitSpan(secondColor, firstColor, new float[] { mScaledDensity,
                            mScaledDensity, mScaledDensity, mScaledDensity, mScaledDensity }, 1);
                } catch (Exception e) {
                    span = new RoundedDigitSpan(fourthColor, thirdColor, new float[] { 0, mScaledDensity, 0,
                            mScaledDensity, mScaledDensity }, 1);
                }
                spanCache.append(i, span);
            }
            sb.setSpan(span, i, i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        if (listener != null) {
            // onPartialSpan covers the unstyled prefix [0, startIndex) and runs only when that
            // prefix is non-empty; onSpanned follows in both cases.
            if (startIndex > 0)
                listener.onPartialSpan(0, startIndex, sb);
            listener.onSpanned(sb);
        }
    }

    public void setColors(int firstColor, int secondColor) {
        this.firstColor = firstColor;
        this.secondColor = secondColor;
    }

    public void setBackgroundColors(int thirdColor, int fourthColor) {
        this.thirdColor = thirdColor;
        this.fourthColor = fourthColor;
    }

    /**
     * Get notified when spans are created
     */
    public static interface SpanCallback {
        void onPartialSpan(int start, int end, SpannableStringBuilder sb);

        void onSpanned(SpannableStringBuilder sb);
    }

}
