/*
 * Widens a TextView's measured width to make room for two horizontal lines, and draws those lines
 * at the vertical center, set apart from the text by the compound drawable padding. The default
 * line length is 30dp, and the stroke is half a dp but at least 1px.
 */
package com.calravo.purchase.app.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两侧带横线的标题文字：文字居中，左右各画一条lineWidth长的线
 */
public class LineWithTextView extends TextView {

    private final Paint linePaint = new Paint();
    private int lineWidth;

    public LineWithTextView(Context context) {
        this(context, null);
    }

    public LineWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineWidth = (int) (30 * context.getResources().getDisplayMetrics().density);
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density / 2));
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        // Layout is requested because the measured width includes both line lengths.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: text measured at 100px, lines of 60px and padding of 8px give 100 + 2 * 68 =
        // 236px. An exact width is kept as given, and an at-most width caps this sum.
        int wanted = getMeasuredWidth() + 2 * (lineWidth + getCompoundDrawablePadding());
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int max = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST
                    ? MeasureSpec.getSize(widthMeasureSpec) : Integer.MAX_VALUE;
            setMeasuredDimension(Math.min(wanted, max), getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textWidth = getPaint().measureText(getText().toString());
        float centerX = getWidth() / 2f;
        float y = getHeight() / 2f;
        // Each line begins half the text width plus the padding away from the view's center.
        float gap = textWidth / 2 + getCompoundDrawablePadding();
        // The color is read again on each draw, so state-dependent text colors also apply to the
        // lines.
        linePaint.setColor(getCurrentTextColor());
        canvas.drawLine(centerX - gap - lineWidth, y, centerX - gap, y, linePaint);
        canvas.drawLine(centerX + gap, y, centerX + gap + lineWidth, y, linePaint);
    }
}
