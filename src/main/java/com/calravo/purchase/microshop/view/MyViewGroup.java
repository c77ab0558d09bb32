/*
 * A flow layout that packs visible children left to right into rows. It wraps to a new row when
 * the next child no longer fits the padded width, and stops at maxLines rows. onMeasure clears and
 * rebuilds the rows list and currentRow on every pass, then sums the row heights. onLayout walks
 * the same rows, and each Row places its own children, centring them vertically. The setters for
 * spacing and line limit request a new layout only when the value changes.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.purchase.microshop.util.AppContextHelper;

import java.util.ArrayList;
import java.util.List;

public class MyViewGroup extends ViewGroup {

    private int horizontalSpacing = 20;
    private int verticalSpacing = 20;

    /**
     * Starts true, so the first onLayout call with unchanged bounds is skipped. It is cleared by
     * the first call that gets past that check.
     */
    boolean needsLayout = true;
    // 当前行已添加元素的宽度
    private int currentRowWidth = 0;
    // 维护每行的元素
    private final List<Row> rows = new ArrayList<Row>();
    // 当前行的元素
    private Row currentRow = null;
    /**
     * Upper bound on the number of rows. Once it is reached, the remaining children are put in no
     * row, so this view never lays them out.
     */
    private int maxLines = Integer.MAX_VALUE;

    public void setHorizontalSpacing(int spacing) {
        if (this.horizontalSpacing != spacing) {
            this.horizontalSpacing = spacing;
            requestLayoutSafely();
        }
    }

    public void setVerticalSpacing(int spacing) {
        if (this.verticalSpacing != spacing) {
            this.verticalSpacing = spacing;
            requestLayoutSafely();
        }
    }

    public void setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            requestLayoutSafely();
        }
    }

    /**
     * Sends requestLayout through AppContextHelper.runOnMainThread instead of calling it directly
     * from the setter.
     */
    private void requestLayoutSafely() {
        AppContextHelper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    public MyViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Space left for children after padding. sizeWidth is the limit that each row is packed
        // against.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingRight() - this.getPaddingLeft();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop() - this.getPaddingBottom();
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // 测量子view,存储子view到rows列表
        clearRows();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != GONE) {
                // An EXACTLY parent size becomes AT_MOST, so children may take less than the full
                // width and several can share a row.
                child.measure(
                        MeasureSpec
                                .makeMeasureSpec(sizeWidth,
                                        modeWidth == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeWidth),
                        MeasureSpec.makeMeasureSpec(sizeHeight,
                                modeHeight == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeHeight));

                if (currentRow == null) {
                    currentRow = new Row();
                }

                // 当前子view宽度
                int curChildW = child.getMeasuredWidth();
                // Example with sizeWidth 300 and spacing 20: children of 100, 100 and 120 give 100
                // and then 220 on the first row (240 with spacing). The third makes 360, so the
                // row is closed and the 120 child opens the next row.
                currentRowWidth += curChildW;
                if (currentRowWidth <= sizeWidth) {// 未超出父容器宽度，添加到当前行
                    currentRow.addChild(child);
                    currentRowWidth += horizontalSpacing;
                    // Spacing is counted after each child, so a row whose width plus trailing
                    // spacing reaches the limit is closed at once.
                    if (currentRowWidth >= sizeWidth) {
                        if (!addCurrentRow()) {
                            // 达到最大行数了
                            break;
                        }
                    }
                } else {// 超出父容器宽度
                    // A child wider than the space, arriving on an empty row, gets a row of its
                    // own rather than being dropped.
                    if (currentRow.getViewCount() == 0) {
                        currentRow.addChild(child);
                        if (!addCurrentRow()) {
                            // 达到最大行数了
                            break;
                        }
                    } else {
                        if (!addCurrentRow()) {// 当前行添加到列表
                            // 达到最大行数了
                            break;
                        }
                        currentRow.addChild(child);
                        // addCurrentRow reset the width to zero, so the new row's running width
                        // starts as this child plus spacing (140 in the example above).
                        currentRowWidth += curChildW + horizontalSpacing;
                    }
                }
            }
        }
        // When maxLines stopped the loop, currentRow is already the last entry in rows, so the
        // contains check keeps it from being added twice.
        if (currentRow != null && currentRow.getViewCount() > 0) {
            // 未包含到列表 添加
            if (!rows.contains(currentRow)) {
                rows.add(currentRow);
            }
        }

        int totalHeight = 0;
        // The measured width is the full width spec size. Only the height comes from content: two
        // rows of 40 and 60 with spacing 20 and no padding give 120, then resolveSize fits that to
        // the spec.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int row = rows.size();
        for (int i = 0; i < row; i++) {
            totalHeight += rows.get(i).maxHeight;
        }
        totalHeight += (row > 0 ? row - 1 : 0) * verticalSpacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(totalHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With needsLayout still true, a pass where changed is false returns without placing
        // children. Any later pass lays out the rows from the last measure.
        if (needsLayout && !changed) {
            return;
        }
        needsLayout = false;

        // top carries the horizontal position and left the vertical one, in the order layoutViews
        // takes them. Each row moves left down by its height plus verticalSpacing.
        int top = this.getPaddingLeft();
        int left = this.getPaddingTop();
        int row = rows.size();
        for (int i = 0; i < row; i++) {
            Row currentRow = rows.get(i);
            // 布局当前行的view
            currentRow.layoutViews(top, left);
            left += currentRow.maxHeight + verticalSpacing;
        }
    }

    private void clearRows() {
        rows.clear();
        currentRow = new Row();
        currentRowWidth = 0;
    }

    /**
     * 
     * 方法描述：将当前行添加到列表,若达到最大行数则返回false
     */
    private boolean addCurrentRow() {
        // The row is always appended. A fresh row is started only while rows.size() stays below
        // maxLines. With maxLines 2, the second call leaves currentRow pointing at the row just
        // added and returns false.
        boolean result = false;
        rows.add(currentRow);
        if (rows.size() < maxLines) {
            currentRow = new Row();
            currentRowWidth = 0;
            result = true;
        }
        return result;
    }

    /**
     * One line of children in order, with their summed measured widths (spacing excluded) and the
     * tallest child height, which sets the line height.
     */
    class Row {

        List<View> views;
        int totalWidth;
        int maxHeight;

        public Row() {
            totalWidth = 0;
            maxHeight = 0;
            views = new ArrayList<View>();
        }

        public void addChild(View view) {
            views.add(view);
            totalWidth += view.getMeasuredWidth();
            int childHeight = view.getMeasuredHeight();
            maxHeight = maxHeight >= childHeight ? maxHeight : childHeight;
        }

        public int getViewCount() {
            return views.size();
        }

        public void layoutViews(int top, int left) {
            int count = getViewCount();
            // Rows built by onMeasure always hold at least one view, so the division by count
            // below is never by zero.
            int parentW = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int childSpacings = (count - 1) * horizontalSpacing;

            // This is the space left on the line after children and gaps. rw is only tested for
            // being positive; children keep their measured widths, so any remainder stays at the
            // end of the line.
            int reservedWidth = parentW - totalWidth - childSpacings;
            if (reservedWidth >= 0) {
                int rw = (int) (reservedWidth / count + 0.5);
                for (int i = 0; i < count; i++) {
                    View child = views.get(i);
                    int width = child.getMeasuredWidth();
                    int height = child.getMeasuredHeight();
                    // Centres the child vertically, rounding half up: a 41 px child in a 60 px row
                    // gets an offset of 10.
                    int childTop = (int) ((double) (maxHeight - height) / 2 + 0.5);
                    if (childTop < 0) {
                        childTop = 0;
                    }
                    // The measured width is written back into the layout params, and when rw is
                    // positive the child is re-measured exactly at its current size.
                    child.getLayoutParams().width = width;
                    if (rw > 0) {
                        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                    }
                    child.layout(top, childTop + left, top + width, childTop + left + height);
                    top += width + horizontalSpacing;
                }
            } else {
                // Here the line is wider than the space; a one-child row is placed at its measured
                // size from the row start.
                if (count == 1) {
                    View child = views.get(0);
                    child.layout(top, left, child.getMeasuredWidth() + top, left + child.getMeasuredHeight());
                }
            }

        }
    }
}
