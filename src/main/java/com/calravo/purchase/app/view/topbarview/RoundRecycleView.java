/*
 * Clips the list's children to a rounded rectangle whose corner radius is half the current height,
 * so a 300x60 view gets radius 30 and fully semicircular ends; the path and bounds are rebuilt on
 * every draw so size changes are followed.
 */
package com.calravo.purchase.app.view.topbarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 圆角的RecyclerView：内容按半高圆角裁剪(需软件绘制)
 */
public class RoundRecycleView extends RecyclerView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundRecycleView(Context context) {
        super(context);
    }

    public RoundRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        float radius = getHeight() / 2f;
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // The canvas is saved and then restored to this count, so the clip bounds only the
        // children's drawing and nothing drawn after dispatchDraw returns.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
