/*
 * Contract for a drawable with a shadow and a minimum size. setBounds and draw share Drawable's
 * signatures, so a Drawable subclass such as BlurShadowDrawable meets them with the methods it
 * inherits.
 */
package com.calravo.purchase.social.photoprocess.customview.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public interface Shadow {
    
    public void setBounds(Rect rect);

    public void setBounds(int w, int h, int i, int j);

    public void draw(Canvas canvas);

    public float getShadowHeight();

    public float getShadowWidth();

    public float getMinHeight();

    public float getMinWidth();

    public void setMinSize(float w, float h);

    public boolean fitsIn(RectF rectF);

}
