/*
 * Wraps another countdown formatter and styles its output in runs. Each run of digits that is
 * closed by a non-digit gets one RoundedDigitSpan given its digit count. Each non-digit gets its
 * own span in the background colors, plus an AbsoluteSizeSpan when absoluteSizeMode is 1. Only
 * characters from startIndex on are scanned. Separator spans are cached by index across calls, and
 * the SpanCallback is notified after styling.
 */
package com.calravo.purchase.app.view;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.MetricAffectingSpan;
import android.util.SparseArray;
import android.widget.TextView;

import com.calravo.purchase.app.view.widget.RoundedDigitSpan;

/**
 * 倒计时格式化
 */
public class CountDownSpanFormatter implements CountDownTextView.CountDownFormatter {

    private int startIndex = 0;
    private CountDownTextView.CountDownFormatter delegate;

    private int firstColor;
    private int secondColor;
    private int thirdColor;
    private int fourthColor;

    /**
     * Only the value 1 turns on the per-separator AbsoluteSizeSpan; absoluteSize is passed with
     * the dip flag set to true.
     */
    private int absoluteSizeMode;
    private int absoluteSize;

    /**
     * Indexed by character position; separator positions hold their span, while the loop stores
     * null at digit positions.
     */
    private SparseArray<MetricAffectingSpan> spanCache;
    private SparseArray<AbsoluteSizeSpan> sizeSpanCache;

    private SpanCallback listener;

    public CountDownSpanFormatter(int startIndex,
            CountDownTextView.CountDownFormatter delegate) {
        this.startIndex = startIndex;
        this.delegate = delegate;
        spanCache = new SparseArray<>();
        sizeSpanCache = new SparseArray<>();
    }

    public CountDownSpanFormatter(CountDownTextView.CountDownFormatter delegate) {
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
        // For example, a 36px text size gives 6px corner values.
        float mScaledDensity = textSize / 6.0f;
        // start of the current run of digits
        int current = startIndex;
        for (int i = startIndex; i < sb.length(); i++) {

            MetricAffectingSpan span = spanCache.get(i);
            AbsoluteSizeSpan sizeSpan = sizeSpanCache.get(i);
            // The cached branch needs both caches to hold position i. Only a separator styled
            // while absoluteSizeMode was 1 provides that. The branch rebuilds the digit-run span
            // and re-applies the cached separator spans to the new builder.
            if (span != null && sizeSpan != null) {
                try {
                    CharSequence subsequence = sb.subSequence(i, i + 1);
                    String numbers = subsequence.toString();
                    Integer.valueOf(numbers);
                } catch (Exception e) {
                    sb.setSpan(
                            new RoundedDigitSpan(secondColor, firstColor, new float[] {
                                    mScaledDensity, mScaledDensity, mScaledDensity, mScaledDensity,
                                    mScaledDensity }, i - current), current, i,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    sb.setSpan(span, i, i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    if (absoluteSizeMode == 1) {
                        sb.setSpan(sizeSpan, i, i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    current = i + 1;
                }
                continue;
            } else
                try {
                    CharSequence subsequence = sb.subSequence(i, i + 1);
                    String numbers = subsequence.toString();
                    Integer.valueOf(numbers);
                } catch (Exception e) {
                    // non-digit character: style the preceding digits and the separator itself
                    int digitCount = i - current;
                    // Tracing "01天02时" with startIndex 0: at i = 2 the run [0, 2) gets a span with
                    // count 2, the separator at 2 gets its own span, and current moves to 3; at i
                    // = 5 the run [3, 5) follows. Two adjacent separators give an empty run, so a
                    // zero-length span with count 0 is set. Digits after the last separator are
                    // never closed and get no run span.
                    sb.setSpan(
                            new RoundedDigitSpan(secondColor, firstColor, new float[] {
                                    mScaledDensity, mScaledDensity, mScaledDensity, mScaledDensity,
                                    mScaledDensity }, digitCount), current, i,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    span = new RoundedDigitSpan(fourthColor, thirdColor, new float[] {
                            0, mScaledDensity, 0, mScaledDensity, mScaledDensity }, 1);
                    sb.setSpan(span, i, i + 1,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    if (absoluteSizeMode == 1) {
                        sizeSpan = new AbsoluteSizeSpan(absoluteSize, true);
                        sb.setSpan(sizeSpan, i, i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        sizeSpanCache.append(i, sizeSpan);
                    }
                    // The next digit run starts just after this separator.
                    current = i + 1;
                }
            // For a digit, span is still null here, so digit positions never satisfy the cached
            // branch.
            spanCache.append(i, span);
        }
        if (listener != null) {
            // onPartialSpan reports the unscanned prefix [0, startIndex) only when it is
            // non-empty; onSpanned always follows.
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
