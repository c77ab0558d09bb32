/*
 * Draws a bitmap with a soft shadow behind it: the constructor extracts a blurred alpha mask of
 * the bitmap once, and each draw scales that mask to the current bounds and paints it before the
 * bitmap itself. A minimum size set through setMinSize decides whether fitsIn accepts a target
 * rectangle. The shadow can be switched off, which triggers a redraw.
 */
package com.calravo.purchase.social.photoprocess.customview.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public class BlurShadowDrawable extends BitmapDrawable implements Shadow {

    /**
     * Both stay 0 until setMinSize is called, so until then fitsIn accepts any rectangle of
     * non-negative size.
     */
    private float              minWidth  = 0;
    private float              minHeight = 0;

    boolean                    shadowEnabled;
    Rect                       bounds;
    BlurMaskFilter              blurMask;
    Paint                      paint;
    Bitmap                     shadowBitmap;
    /**
     * Filled by extractAlpha with the mask's position relative to the bitmap's top-left corner, in
     * bitmap pixels.
     */
    int[]                      offsetXY;
    RectF                      shadowBounds = new RectF();

    @SuppressWarnings("deprecation")
    public BlurShadowDrawable(Resources res, Bitmap src) {
        super(res, src);
        shadowEnabled = true;
        bounds = new Rect();
        blurMask = new BlurMaskFilter(5, BlurMaskFilter.Blur.OUTER);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setMaskFilter(blurMask);
        offsetXY = new int[2];
        // The OUTER blur keeps only the halo outside the shape. The mask is built once here, so
        // draw reuses it on every frame.
        shadowBitmap = getBitmap().extractAlpha(paint, offsetXY);
    }

    // draws the blurred alpha outline beneath the bitmap
    @Override
    public void draw(Canvas canvas) {
        if (shadowEnabled) {
            copyBounds(bounds);
            // Drawn before super.draw so the bitmap lands on top. The shadow is placed at its
            // extraction offset and scaled by the same factor as the bitmap.
            float sx = bounds.width() / (float) getBitmap().getWidth();
            float sy = bounds.height() / (float) getBitmap().getHeight();
            // Example: a 100x100 bitmap in 200x200 bounds at the origin gives sx = sy = 2, so an
            // offset of (-5,-5) and a 110x110 mask map to (-10,-10, 210,210).
            shadowBounds.set(bounds.left + offsetXY[0] * sx, bounds.top + offsetXY[1] * sy,
                    bounds.left + (offsetXY[0] + shadowBitmap.getWidth()) * sx,
                    bounds.top + (offsetXY[1] + shadowBitmap.getHeight()) * sy);
            canvas.drawBitmap(shadowBitmap, null, shadowBounds, null);
        }
        super.draw(canvas);
    }

    @Override
    public boolean fitsIn(RectF canvas) {
        return (canvas.width() >= getMinWidth() && canvas.height() >= getMinHeight());
    }

    @Override
    public void setMinSize(float w, float h) {
        minWidth = w;
        minHeight = h;
    }

    @Override
    public float getMinWidth() {
        return minWidth;
    }

    @Override
    public float getMinHeight() {
        return minHeight;
    }

    @Override
    public float getShadowWidth() {
        return getIntrinsicWidth();
    }

    @Override
    public float getShadowHeight() {
        return getIntrinsicHeight();
    }

    /**
     * invalidateSelf asks the drawable's callback to redraw, so the change shows at once.
     */
    public void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
        invalidateSelf();
    }

}
