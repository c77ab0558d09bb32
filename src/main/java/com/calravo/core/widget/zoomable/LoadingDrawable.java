/*
 * Draws loading progress as a clockwise arc around the center of its bounds. Progress arrives as
 * the drawable's level, onLevelChange asks for a redraw on each change, and draw turns the level
 * into a sweep angle. Size and stroke width are fixed dp values converted with the screen density.
 */
package com.calravo.core.widget.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 大图加载进度：Fresco以level（0到10000）传入进度，画成一段圆弧
 */
public class LoadingDrawable extends Drawable {

    private static final int MAX_LEVEL = 10000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int size;

    public LoadingDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 40 dp, so 120 px at density 3.
        size = (int) (40 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setColor(0xFFFF5A5F);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        // Returning true reports that the drawable's look changed.
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        int level = getLevel();
        // Nothing is drawn at 0 or at full progress, so the arc disappears when loading ends.
        if (level <= 0 || level >= MAX_LEVEL) {
            return;
        }
        Rect bounds = getBounds();
        float half = size / 2f;
        RectF oval = new RectF(bounds.exactCenterX() - half, bounds.exactCenterY() - half,
                bounds.exactCenterX() + half, bounds.exactCenterY() + half);
        // Starts at the top (-90 degrees); for example, level 2500 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * level / MAX_LEVEL, false, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only a stroke is painted, so the rest of the bounds stays see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
