/*
 * Image span that centers its drawable vertically against the surrounding text instead of sitting
 * on the baseline. getSize shifts the line metrics to an image-high band around the text's middle,
 * and draw places the image in the middle of the line box it is given.
 */
package com.calravo.purchase.microshop.productdetailnew;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 静态文案中插入图片的时候，使用此对象
 */

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Puts the image center a quarter of the font height above the baseline: font height
            // 40 and image height 30 give descent 15 - 10 = 5 and ascent -(10 + 15) = -25, a
            // 30-pixel band.
            int descent = drHeight / 2 - fontHeight / 4;
            int ascent = -(fontHeight / 4 + drHeight / 2);

            fm.ascent = ascent;
            fm.top = ascent;

            fm.bottom = descent;
            fm.descent = descent;
        }

        // The width is the drawable's right bound, which equals its width when the bounds start at
        // 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        // Centers the drawable's bottom bound inside the line from top to bottom; top 0, bottom 40
        // and image height 30 give transY 5.
        int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
