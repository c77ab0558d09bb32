/*
 * Vertical LinearLayout that setAdapter fills with horizontal rows of columnCount items each.
 * Items share the row width by weight and are separated by a 10dp left margin. Clicks go to the
 * NestedGridAdapter set with setOnItemClickListener.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 放在滚动视图中的网格：条目按列数分行排开，不自己滚动
 */
public class NestedLineGridView extends LinearLayout {

    private int columnCount = 3;
    private int columnSpacing;
    private NestedGridAdapter itemClickListener;

    public NestedLineGridView(Context context) {
        this(context, null);
    }

    public NestedLineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        columnSpacing = (int) (10 * context.getResources().getDisplayMetrics().density);
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setNumColumns(int columnCount) {
        // Clamped to at least 1, so the modulo in setAdapter never divides by zero. Rows are built
        // only in setAdapter, so set this first.
        this.columnCount = Math.max(1, columnCount);
    }

    public int getColumnSpacing() {
        return columnSpacing;
    }

    public void setOnItemClickListener(NestedGridAdapter listener) {
        this.itemClickListener = listener;
    }

    public void setAdapter(ItemSource source) {
        // Every call discards the previous rows and items and rebuilds them from the source.
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < source.getCount(); i++) {
            // A new row starts at every multiple of columnCount: 7 items in 3 columns give rows of
            // 3, 3 and 1.
            if (i % columnCount == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final View item = source.createItemView(i, row);
            final int position = i;
            final long id = source.getItemId(i);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set before or after
                    // setAdapter.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(NestedLineGridView.this, item, position, id);
                    }
                }
            });
            // An item's own LinearLayout params are kept and changed in place; otherwise the item
            // gets width 0 and weight 1 to share the row equally.
            LayoutParams params = item.getLayoutParams() instanceof LayoutParams
                    ? (LayoutParams) item.getLayoutParams()
                    : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            if (i % columnCount != 0) {
                params.leftMargin = columnSpacing;
            }
            row.addView(item, params);
        }
    }

    /**
     * 条目点击
     */
    public interface NestedGridAdapter {
        void onItemClick(View parent, View itemView, int position, long id);
    }
}
