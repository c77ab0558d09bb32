/*
 * Replaces a run of text with that text drawn on a colored box, for use as a span inside a Spanned
 * string. The padding array is read by index: 0 is the left inset of the text, 1 moves the text
 * down and extends the box bottom, 2 is added on the right, 3 also extends the bottom, and 4 adds
 * width after the box, so it needs at least five entries. A run made only of digits is sized as
 * two of the widest digit and drawn as a rounded box; any other text is sized by its measured
 * width and drawn as a plain rectangle.
 */
package com.calravo.purchase.app.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 数字标签Span
 */
public class NumberBadgeSpan extends ReplacementSpan {

    /** 内部矩形背景颜色 */
    private int backgroundColor;
    /** 内部文字颜色 */
    private int textColor; 

    /** 文字和矩形的padding */
    private float[] padding;
    /** 每个数字宽度 */
    private float digitWidth;
    
    private RectF secondaryBounds;
    
    private RectF textBounds;
    
    private RectF digitBounds;
    
    public NumberBadgeSpan(int textColor, int backgroundColor, float[] padding) {
        super();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.padding = padding;
        digitWidth = 0;
    }

    /**
     * 是否全都是数字
     */
    private boolean isAllDigits(CharSequence text, int start, int end) {
      for(; start<end; start++) {
          if (!Character.isDigit(text.charAt(start))) {
              return false;
          }
      }
      return true;
    }
    
    /**
     * 测量span宽度
     * 
     * @see ReplacementSpan#getSize(Paint, CharSequence, int, int,
     *      Paint.FontMetricsInt)
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {

        // Copying the paint's own metrics into fm keeps the line height the same as it would be
        // without the span.
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return Math.round(measureSpanWidth(paint, text, start, end));
    }

    /**
     * 测量Span实际宽度
     */
    private float measureSpanWidth(Paint paint, CharSequence text, int start,
            int end) {
        float spanWidth;

        boolean isAllDigits = isAllDigits(text, start, end);
        if(isAllDigits) {
            // The widest digit is measured once with the first paint seen and cached; a later
            // paint with a different text size still uses that first value.
            if(digitWidth == 0) {
              measureDigitWidth(paint);
            }
            // Any run of digits gets room for exactly two digits; for example a widest digit of 10
            // and padding {4, _, 4, _, 2} give 20 + 4 + 4 + 2 = 30.
            spanWidth = 2 * digitWidth + padding[0] + padding[2] + padding[4];
            
        } else {
          float textWidth = paint.measureText(text, start, end);
          spanWidth = textWidth + padding[0] + padding[2] + padding[4];
        }
        return spanWidth;
    }

    private void measureDigitWidth(Paint paint) {
        // Takes the widest of the ten digits so that any two-digit number fits in the reserved
        // width.
        for(int i=0; i<10; i++) {
            float digitWidth = paint.measureText(String.valueOf(i));
            if(digitWidth > this.digitWidth) {
                this.digitWidth = digitWidth;
            }
        }
    }
    
    /**
     * 
     * 绘制Span 之前先用getSize()测量Span宽度
     * 
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {

        boolean isAllDigits = isAllDigits(text, start, end);
        if(isAllDigits) {
            // secondaryBounds is never assigned in this class, so this test is always true and the
            // box is rebuilt at the current draw position every time.
            if(digitBounds == null || secondaryBounds == null) {
                // The right edge subtracts padding[4], so that amount is left as a gap after the
                // box; the bottom is pushed down by padding[1] + padding[3].
                digitBounds = new RectF(x, top, x + measureSpanWidth(paint, text, start, end) - padding[4], bottom + padding[1] + padding[3]);
            }
            paint.setColor(backgroundColor);
            // Digits get corners of 6 px radius, while other text gets the square rectangle below.
            canvas.drawRoundRect(digitBounds, 6.0f, 6.0f, paint);
            paint.setColor(textColor);
            // The text starts padding[0] in from the box edge, and its baseline is lowered by
            // padding[1].
            canvas.drawText(text, start, end, x + padding[0], y + padding[1], paint);
        } else {
            // Allocated once and recomputed from the current draw's position on every draw.
            if(textBounds == null) {
                textBounds = new RectF();
            }
            textBounds.set(x, top, x + measureSpanWidth(paint, text, start, end) - padding[4], bottom + padding[1] + padding[3]);
            paint.setColor(backgroundColor);
            canvas.drawRect(textBounds, paint);
            paint.setColor(textColor);
            canvas.drawText(text, start, end, x + padding[0], y + padding[1], paint);
        }
    }
}
