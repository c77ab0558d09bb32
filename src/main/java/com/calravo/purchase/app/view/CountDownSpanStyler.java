package com.calravo.purchase.app.view;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.SparseArray;
import android.widget.TextView;

import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.widget.RoundedDigitSpan;

/**
 * Wraps another countdown formatter and splits its text into five styled parts around the first
 * and last non-digit characters. The parts are a leading two-character block, the first separator,
 * the digits between, the last separator, and the rest. The five RoundedDigitSpans are built on
 * the first call with the colors set at that moment. They are then reused through spanCache on
 * every later call, so the color setters only take effect before the first format.
 */
public class CountDownSpanStyler implements CountDownTextView.CountDownFormatter {

    private int firstColor;
    private int secondColor;
    private int thirdColor;
    private int fourthColor;

    /**
     * Reset to -1 and recomputed by every applySpans call.
     */
    private int firstSeparatorIndex;
    private int secondSeparatorIndex;

    private SparseArray<RoundedDigitSpan> spanCache;
    private CountDownTextView.CountDownFormatter delegate;

    private RoundedDigitSpan spanOne;
    private RoundedDigitSpan spanTwo;
    private RoundedDigitSpan spanThree;
    private RoundedDigitSpan spanFour;
    private RoundedDigitSpan spanFive;

    public CountDownSpanStyler(CountDownTextView.CountDownFormatter delegate) {
        this.delegate = delegate;
        this.spanCache = new SparseArray<>();
    }

    @Override
    public CharSequence format(TextView textView, long diffInMillis) {
        CharSequence delegate = this.delegate.format(textView, diffInMillis);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(delegate);
        float textSize = textView.getTextSize();
        applySpans(textSize, sb);
        return sb;
    }

    private void applySpans(float textSize, SpannableStringBuilder sb) {
        // Corner values come from DensityUtils.dip2px applied to 3.0 and 2.0.
        float leftCornerRadius = DensityUtils.dip2px(3.0f);
        float rightCornerRadius = DensityUtils.dip2px(2.0f);

        // find the first and the last non-digit character
        firstSeparatorIndex = -1;
        secondSeparatorIndex = -1;
        // Every non-digit after the first overwrites secondSeparatorIndex, so it ends as the last
        // non-digit; with "12:34:56" the indices are 2 and 5.
        for (int i = 0; i < sb.length(); i++) {
            try {
                CharSequence subsequence = sb.subSequence(i, i + 1);
                String numbers = subsequence.toString();
                Integer.valueOf(numbers);
            } catch (Exception e) {
                if (firstSeparatorIndex == -1) {
                    firstSeparatorIndex = i;
                } else {
                    secondSeparatorIndex = i;
                }
            }
        }

        // Each span is created once and stored at a fixed slot from 0 to 4. Digit parts use
        // firstColor and secondColor, and separators use thirdColor and fourthColor.
        if (spanOne == null) {
            spanOne = new RoundedDigitSpan(firstColor, secondColor, new float[] { leftCornerRadius, rightCornerRadius,
                    leftCornerRadius, rightCornerRadius, leftCornerRadius }, 2);
            spanCache.append(0, spanOne);
        }

        if (spanTwo == null) {
            spanTwo = new RoundedDigitSpan(thirdColor, fourthColor, new float[] { 0, rightCornerRadius, 0,
                    rightCornerRadius, leftCornerRadius }, 2);
            spanCache.append(1, spanTwo);
        }

        if (spanThree == null) {
            spanThree = new RoundedDigitSpan(firstColor, secondColor, new float[] { leftCornerRadius, rightCornerRadius,
                    leftCornerRadius, rightCornerRadius, leftCornerRadius }, 2);
            spanCache.append(2, spanThree);
        }

        if (spanFour == null) {
            spanFour = new RoundedDigitSpan(thirdColor, fourthColor, new float[] { 0, rightCornerRadius, 0,
                    rightCornerRadius, leftCornerRadius }, 2);
            spanCache.append(3, spanFour);
        }

        if (spanFive == null) {
            spanFive = new RoundedDigitSpan(firstColor, secondColor, new float[] { leftCornerRadius, rightCornerRadius,
                    leftCornerRadius, rightCornerRadius, leftCornerRadius }, 2);
            spanCache.append(4, spanFive);
        }

        // Tracing "12:34:56": the ranges are [0,2), [2,3), [3,5), [5,6) and [6,8). This layout
        // depends on the text starting with two digits and containing at least two non-digits;
        // with fewer, a separator index stays -1.
        sb.setSpan(spanCache.get(0), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(spanCache.get(1), firstSeparatorIndex, firstSeparatorIndex + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(spanCache.get(2), firstSeparatorIndex + 1, secondSeparatorIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sb.setSpan(spanCache.get(3), secondSeparatorIndex, secondSeparatorIndex + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The last part runs to the end of the text, so it covers however many characters follow
        // the last separator.
        sb.setSpan(spanCache.get(4), secondSeparatorIndex + 1, sb.toString().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

    }

    public void setColors(int firstColor, int secondColor) {
        this.firstColor = firstColor;
        this.secondColor = secondColor;
    }

    public void setBackgroundColors(int thirdColor, int fourthColor) {
        this.thirdColor = thirdColor;
        this.fourthColor = fourthColor;
    }
}
