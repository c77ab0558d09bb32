/*
 * Draws optional divider strips along the top edge, the bottom edge or both of a RelativeLayout,
 * on top of its children, with a paint that defaults to light gray. The two flags are bits tested
 * separately, so any other bits in lineOrientation are ignored. Each setter invalidates the view
 * so the change shows on the next frame.
 */
package com.calravo.purchase.app.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 可画分割线的RelativeLayout：lineOrientation 为 1 画底边线，2 画顶边线，3 两边都画，0 不画
 */
public class CustomRelativeLayout extends RelativeLayout {

    public static final int LINE_BOTTOM = 1;
    public static final int LINE_TOP = 2;

    private final Paint linePaint = new Paint();
    private int lineOrientation;
    private float stokeWidth;

    public CustomRelativeLayout(Context context) {
        this(context, null);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setColor(Color.LTGRAY);
        setWillNotDraw(false);
    }

    public void setLineOrientation(int lineOrientation) {
        this.lineOrientation = lineOrientation;
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setStokeWidth(float stokeWidth) {
        this.stokeWidth = stokeWidth;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so a strip covers any child that touches that edge.
        super.dispatchDraw(canvas);
        // A width of zero, which is the default, or below turns every strip off whatever the flags
        // say.
        if (stokeWidth <= 0) {
            return;
        }
        if ((lineOrientation & LINE_TOP) != 0) {
            canvas.drawRect(0, 0, getWidth(), stokeWidth, linePaint);
        }
        if ((lineOrientation & LINE_BOTTOM) != 0) {
            canvas.drawRect(0, getHeight() - stokeWidth, getWidth(), getHeight(), linePaint);
        }
    }
}
