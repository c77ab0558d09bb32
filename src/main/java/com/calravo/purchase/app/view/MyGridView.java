/*
 * A GridView that grows to its full content height, like the expandable list above, and draws a
 * horizontal line under each child except those in the last row. Line width, colour and column
 * count come from XML attributes, and setNumColumns keeps the stored column count in step so
 * dispatchDraw knows how long a row is.
 */
package com.calravo.purchase.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.calravo.purchase.R;

public class MyGridView extends GridView {
    /**
     * 分割线宽度
     */
    private int dividerWidth;

    /**
     * 分割线颜色
     */
    private int dividerColor;

    /**
     * 列数
     */
    private int numColumns;

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public MyGridView(Context context) {
        super(context);
        readAttributes(null);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    public void readAttributes(AttributeSet attrs) {
        // Indices 0, 1 and 2 pick colour, width and column count from the MyGridView styleable;
        // the defaults of 0, 0 and -1 mean no dividers until a column count is set.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyGridView);
        dividerWidth = typedArray.getDimensionPixelSize(1, 0);
        dividerColor = typedArray.getColor(0, 0);
        numColumns = typedArray.getInt(2, -1);
        typedArray.recycle();
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // Stored because dispatchDraw reads the column count from this field.
        this.numColumns = numColumns;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void dispatchDraw(Canvas canvas) {
        // Lines are drawn after the children so they appear on top of them.
        super.dispatchDraw(canvas);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(dividerColor);
        paint.setStrokeWidth(dividerWidth);
        int count = getChildCount();
        // A column count of zero or less, such as the default -1, skips drawing.
        if (numColumns > 0) {
            drawDividers(canvas, paint, numColumns, count);
        }
    }

    /**
     * Stops before the first child of the last row. For example, 6 or 5 children in 3 columns get
     * lines under children 0, 1 and 2. If count is at most numColumn, no lines are drawn.
     */
    private void drawDividers(Canvas canvas, Paint paint, int numColumn, int count) {
        for (int i = 0; i < count; i++) {
            // This is the index of the first child in the last row: with 7 children in 3 columns,
            // 6 / 3 * 3 = 6, so children 0 to 5 get lines.
            if (i == (count - 1) / numColumn * numColumn) {
                break;
            }
            View child = getChildAt(i);
            if (child != null) {
                canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);
            }
        }
    }
}
