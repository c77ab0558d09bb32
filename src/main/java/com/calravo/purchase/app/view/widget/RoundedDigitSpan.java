/*
 * Replacement span that draws its text on a rounded background. Its width is
 * padding[0]+padding[2]+padding[4] plus either the text width or, for all-digit text, the widest
 * of 0 to 9 times digitCount, so a digit badge keeps one width as the digits change. draw repeats
 * that measurement, paints the background, shrinks the vertical padding when the box leaves the
 * clip, then draws the text.
 */
package com.calravo.purchase.app.view.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 描述:数字角标
 *
 */
public class RoundedDigitSpan extends ReplacementSpan {
  private final int digitCount;
  private float[] padding;

  private int bgColor;

  private int textColor;

  /**
   * Widest glyph among 0 to 9, measured once with the first paint that reaches measureSpan and
   * then kept; 0 means not yet measured.
   */
  private float maxDigitWidth;

  public RoundedDigitSpan(int bgColor, int textColor, float[] padding, int digitCount) {
    this.bgColor = bgColor;
    this.textColor = textColor;
    this.padding = padding;
    this.digitCount = digitCount;
    this.maxDigitWidth = 0;
  }

  /**
   * 判断是否全是数字
   * 
   * @param text
   * @param start
   * @param end
   * @return
   */
  private boolean isAllDigits(CharSequence text, int start, int end) {
    for (int i = start; i < end; i++)
      if (!Character.isDigit(text.charAt(i))) return false;
    return true;
  }

  /**
   * 计算角标的宽度
   * @param paint
   * @param text 角标的文本
   * @param start
   * @param end
   * @return
   */
  private float measureSpan(Paint paint, CharSequence text, int start, int end) {
    boolean allDigits = isAllDigits(text, start, end);
    float spanWidth;
    if (allDigits) {
      // For digitCount 2, a widest digit of 10px and paddings of 2, 2 and 2, the width is 26px
      // whatever the digits are. An empty range also counts as all digits.
      if (maxDigitWidth == 0) measureMaxDigitWidth(paint);
      spanWidth = maxDigitWidth * digitCount + padding[0] + padding[2] + padding[4];
    } else {
      spanWidth = paint.measureText(text, start, end) + padding[0] + padding[2] + padding[4];
    }
    return spanWidth;
  }

  private void measureMaxDigitWidth(Paint paint) {
    for (int i = 0; i < 10; i++) {
      float sw = paint.measureText(String.valueOf(i));
      if (sw > maxDigitWidth) maxDigitWidth = sw;
    }
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end,
                     Paint.FontMetricsInt fm) {
    // Copies the paint's own metrics, so the span leaves the line height as the plain text would
    // set it.
    if ( fm != null )
      paint.getFontMetricsInt(fm);
    return Math.round(measureSpan(paint, text, start, end));
  }

  @Override
  public void draw(Canvas canvas, CharSequence text,
                   int start, int end, float x,
                   int top, int y, int bottom, Paint paint) {
    float spanWidth;
    spanWidth = measureSpan(paint, text, start, end);
    float padTop = padding[1];
    float padBottom = padding[3];
    // The box ends padding[4] before the measured width, leaving that part as a gap, and reaches
    // padding[1]+padding[3] below bottom.
    RectF rect = new RectF(x, top, x + spanWidth - padding[4],
        bottom + padding[1] + padding[3]);
    // 超出裁剪区域时缩小上下padding
    RectF rectF = new RectF(canvas.getClipBounds());
    if (rectF != null) {
    	if (!rectF.contains(rect)) { 
    		// clipH sums the overflow below and above the clip; 6px below and none above gives 6,
    		// so a top padding of 4 becomes 1.
    		float clipH = 0.0f;
    		//底部超出裁剪区域的部分
    		if (rect.bottom > rectF.bottom) {
    			clipH += (rect.bottom - rectF.bottom);
    		}
    		//顶部超出裁剪区域的部分
    		if (rect.top < rectF.top) {
    			clipH += (rectF.top - rect.top);
    		}
    		if (clipH > 0) {
    			// This shrinks local copies of the vertical padding for this draw only, and each
    			// side is clamped at 0.
    			padTop -= clipH / 2;
    			if (padTop < 0) {
    				padTop = 0;
    			}
    			padBottom -= clipH / 2;
    			if (padBottom < 0) {
    				padBottom = 0;
    			}
    			
    		}
    		// The background is then cut to the clip bounds.
    		rect.intersect(rectF);
    	} 
    }
    
    
    // The shared paint is left holding textColor after drawing.
    paint.setColor(bgColor);
    // For example, 28px text gives a 4px corner radius.
    float roundedCornerRadius = paint.getTextSize() / 7;
    canvas.drawRoundRect(rect, roundedCornerRadius, roundedCornerRadius, paint);

    paint.setColor(textColor);
    // Only padTop feeds the baseline, so a shrunk top padding moves the text up toward y.
    canvas.drawText(text, start, end, x + padding[0],
                    y + padTop, paint);
  }
}
