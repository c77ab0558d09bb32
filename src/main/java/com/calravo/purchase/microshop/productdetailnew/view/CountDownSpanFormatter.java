/*
 * Wraps another countdown formatter and decorates its text with rounded border spans around each
 * run of digits and a highlight span on each non-digit character from startIndex on. format gets
 * the plain text from the delegate, copies it into a SpannableStringBuilder and hands it, with the
 * view's text size, to applySpans. applySpans walks the characters and records the span it picked
 * for each index in a SparseArray, so later format calls can reuse them. After spanning, a
 * listener, if set, is told about the range before startIndex and then about the finished text.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.support.annotation.ColorInt;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.MetricAffectingSpan;
import android.util.SparseArray;
import android.widget.TextView;

import com.calravo.purchase.app.view.CountDownTextView;
import com.calravo.purchase.app.view.widget.RoundedDigitSpan;

public class CountDownSpanFormatter implements CountDownTextView.CountDownFormatter
{
    /**
     * Callback run at the end of applySpans. onRangeSpanned is called only when startIndex is
     * above zero, and always before onSpanFinished.
     */
    public interface SpanListener
    {
        /**
         * @param start start index inclusive
         * @param end   ending index exclusive
         * @param spans the target spannable
         */
        void onRangeSpanned( int start, int end, SpannableStringBuilder spans );

        void onSpanFinished( SpannableStringBuilder spans );
    }

    private CountDownTextView.CountDownFormatter delegate;
    private int startIndex = 0;
    /**
     * Holds the roundRadius passed to the constructor; applySpans copies it into all five slots of
     * each border span's radius array.
     */
    float weight = 0;
    /**
     * Span chosen for each character index, kept across format calls; digits inside a run map to
     * null.
     */
    private SparseArray<MetricAffectingSpan> spans;
    private SparseArray<AbsoluteSizeSpan> absoluteSpans;

    private int borderWidth;
    private int borderColor;
    private int highlightWidth;
    private int highlightColor;

    private int enableSizeSpan;
    private SpanListener listener;

    /**
     * @param delegate    the user's original formatter
     * @param startIndex  where this formatter start to take effect
     * @param roundRadius corner radius passed to each digit span
     */
    public CountDownSpanFormatter( int startIndex, CountDownTextView.CountDownFormatter delegate, float roundRadius )
    {
        this.startIndex = startIndex;
        this.delegate = delegate;
        spans = new SparseArray<>();
        absoluteSpans = new SparseArray<>();
        this.weight = roundRadius;
    }

    @Override
    public CharSequence format( TextView tv, long leftMillis )
    {
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append( delegate.format( tv, leftMillis ) );

        applySpans( tv.getTextSize(), span );

        return span;
    }

    /**
     * The digit test is Integer.valueOf on one character, so any non-digit throws and takes the
     * catch branch. For "12:34" with startIndex 0: '1' and '2' add nothing; ':' puts a border span
     * of count 2 on 0..2 and a highlight on 2..3, and moves lastDigitEndIndex to 2; '3' adds
     * nothing; the last '4' puts a border span of count 2 on 3..5.
     */
    private void applySpans( float textSize, SpannableStringBuilder builder )
    {
        // Index of the last symbol seen, since each digit run starts one past it; starting at
        // startIndex - 1 makes the first run begin at startIndex.
        int lastDigitEndIndex = startIndex - 1;
        float roundRadius = this.weight;
        for ( int i = startIndex; i < builder.length(); ++i )
        {
            MetricAffectingSpan preSpan = spans.get( i );
            AbsoluteSizeSpan absoluteSpan = absoluteSpans.get( i );

            // Both caches must hold this index. A cached digit gets its span over two characters,
            // and the loop then skips the second one.
            if ( preSpan != null && absoluteSpan != null )
            {
                //already covered
                try
                {
                    Integer.valueOf( builder.subSequence( i, i + 1 ).toString() );
                    // already covered, digits(e.g. 12 12 12)
                    builder.setSpan( preSpan, i, i + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE );
                    ++i;
                }
                catch ( Exception e )
                {
                    // already covered, symbols(e.g. , )
                    builder.setSpan( preSpan, i, i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE );
                    if(1 == enableSizeSpan){
                        builder.setSpan( absoluteSpan, i, i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE );
                    }
                }
            }
            else
            {
                // 1. handle digits incrementally, until to "12" in "12:"
                // 2. span a Border with each digit, until to ":"
                // 3. split span sectors to have both digits span
                try
                {
                    Integer.valueOf( builder.subSequence( i, i + 1 ).toString() );
                    // A run that ends on the last character has no symbol after it to close it, so
                    // its border is set here with count i - lastDigitEndIndex.
                    if(i == (builder.length() - 1)){
                        //cover groupSpan index last char May be a numeric,ex:0-9
                        RoundedDigitSpan roundedDigitSpan = new RoundedDigitSpan( borderColor, borderWidth, new float[] { roundRadius, roundRadius, roundRadius, roundRadius, roundRadius }, i -lastDigitEndIndex );
                        builder.setSpan( roundedDigitSpan, lastDigitEndIndex + 1, i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE );
                        preSpan = roundedDigitSpan;
                    }
                }
                catch ( Exception e )
                {
                    // symbol
                    RoundedDigitSpan roundedDigitSpan = new RoundedDigitSpan( borderColor, borderWidth, new float[] { roundRadius, roundRadius, roundRadius, roundRadius, roundRadius }, i - lastDigitEndIndex - 1 );
                    // The symbol closes the digit run before it: the border covers
                    // lastDigitEndIndex + 1 up to, but not including, i.
                    builder.setSpan( roundedDigitSpan, lastDigitEndIndex + 1, i, Spanned.SPAN_INCLUSIVE_INCLUSIVE );

                    // One-character highlight on the symbol itself, with zero in the first and
                    // third radius slots.
                    RoundedDigitSpan highlightSeconds = new RoundedDigitSpan( highlightColor, highlightWidth, new float[] { 0, roundRadius, 0, roundRadius, roundRadius }, 1 );
                    builder.setSpan( highlightSeconds, i, i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE );
                    if(1 == enableSizeSpan){
                        builder.setSpan( absoluteSpan, i, i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE );
                        absoluteSpans.append( i, absoluteSpan );
                    }
                    lastDigitEndIndex = i;
                    preSpan = highlightSeconds;
                }

                // Records the choice for this index; a digit that is not the last character stores
                // null.
                spans.append(i, preSpan);
            }
        }


        if ( listener != null )
        {
            if ( startIndex > 0 )
            {
                listener.onRangeSpanned( 0, startIndex, builder );
            }

            listener.onSpanFinished( builder );
        }
    }

    /**
     * @param width stroke width in pixel
     * @param color stroke color
     */
    public void setBorder( int width, @ColorInt int color )
    {
        this.borderWidth = width;
        this.borderColor = color;
    }

    public void setHighlight( int width, @ColorInt int color )
    {
        this.highlightWidth = width;
        this.highlightColor = color;
    }
}
