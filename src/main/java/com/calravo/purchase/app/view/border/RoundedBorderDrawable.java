/*
 * Paints a pill-shaped background: a filled rounded rectangle over the full bounds, then a border
 * stroke drawn one pixel inside it. onBoundsChange supplies both the rectangle and a corner radius
 * of half the shorter side, so the short ends come out fully round.
 */
package com.calravo.purchase.app.view.border;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundedBorderDrawable extends Drawable {

    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint strokePaint;
    private int radius;
    private RectF bounds;

    /**
     * 构造函数
     *
     * @param fillColor   填充颜色
     * @param borderColor 边框颜色
     * @param borderWidth 边框粗细
     */
    public RoundedBorderDrawable(int fillColor, int borderColor, int borderWidth) {
        fillPaint.setColor(fillColor);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(borderColor);
        strokePaint.setStrokeWidth(borderWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF rectF = new RectF(bounds);
        // Insets the stroke rectangle by 1px on each side, so the border sits inside the fill; for
        // example, bounds 0,0,200,60 become 1,1,199,59.
        rectF.set(rectF.left + 1, rectF.top + 1, rectF.right - 1, rectF.bottom - 1);
        if (bounds == null)
            bounds = new RectF();
        if (fillPaint == null)
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        canvas.drawRoundRect(rectF, radius, radius, strokePaint);
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        if (bounds == null)
            bounds = new RectF();
        bounds.set(rect);
        // Integer half of the shorter side: a 200x60 area gives radius 30, and a 200x61 area also
        // gives 30.
        radius = Math.min(rect.width(), rect.height()) / 2;
    }

    /**
     * Alpha and color filter apply to the fill paint only; the border keeps its own color.
     */
    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
