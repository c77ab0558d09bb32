/*
 * Draws a filled bar along the bottom edge whose ends are placed between the bounds of the current
 * tab and the next, by the pager's scroll offset. The navigator supplies the tab bounds through
 * onPositionDataProvide and the scroll state through onPageScrolled. Each of these, and each size
 * change, recomputes lineRect, and onDraw only paints it. onPageSelected does nothing, because the
 * scroll callbacks already give the position.
 */
package com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A line at the bottom under the selected tab, sliding between tabs as the pager scrolls.
 * Mode MODE_MATCH_EDGE spans the whole tab; MODE_WRAP_CONTENT and MODE_EXACTLY span the tab's
 * middle half.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    /**
     * Holds the navigator's own list, which is refilled in place on each layout.
     */
    private List<Rect> positions = new ArrayList<Rect>();
    private int mode;
    private float lineHeight;
    private float yOffset;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        // The default line height is 3 dp, turned into pixels.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * The line takes the first colour given.
     */
    public void setColors(Integer... colors) {
        if (colors != null && colors.length > 0) {
            paint.setColor(colors[0]);
            invalidate();
        }
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> titlePositions) {
        positions = titlePositions;
        updateLine();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        updateLine();
    }

    @Override
    public void onPageSelected(int position) {
    }

    private float left(Rect r) {
        // Example: a tab from 100 to 220 is 120 wide, so outside MODE_MATCH_EDGE the line runs
        // from 130 to 190.
        return mode == MODE_MATCH_EDGE ? r.left : r.left + r.width() / 4f;
    }

    private float right(Rect r) {
        return mode == MODE_MATCH_EDGE ? r.right : r.right - r.width() / 4f;
    }

    private void updateLine() {
        if (positions == null || positions.isEmpty()) {
            lineRect.setEmpty();
            return;
        }
        // Clamping keeps both indices in the list: on the last tab the next tab is the same one,
        // so the line holds still.
        Rect current = positions.get(Math.min(Math.max(position, 0), positions.size() - 1));
        Rect next = positions.get(Math.min(Math.max(position + 1, 0), positions.size() - 1));
        // Example: a current tab at 130 to 190, a next tab at 250 to 310 and an offset of 0.5 give
        // a line from 190 to 250.
        float l = left(current) + (left(next) - left(current)) * positionOffset;
        float r = right(current) + (right(next) - right(current)) * positionOffset;
        // Reads the view's current height, so onSizeChanged recomputes the line once the real
        // height is known.
        float bottom = getHeight() - yOffset;
        lineRect.set(l, bottom - lineHeight, r, bottom);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLine();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While lineRect is empty, nothing shows.
        canvas.drawRect(lineRect, paint);
    }
}
