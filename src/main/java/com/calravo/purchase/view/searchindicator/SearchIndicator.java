/*
 * A horizontal row that asks its adapter for one view per item and gives each the same width.
 * Tapping a tab stores its index and has the adapter rebind every tab, marking only the tab at
 * that index as selected. The selected index starts at 0 and setAdapter does not reset it.
 */
package com.calravo.purchase.view.searchindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 搜索结果页的分类标签条：标签平分宽度，点击选中
 */
public class SearchIndicator extends LinearLayout {

    private SearchIndicatorAdapter<?> adapter;
    private int selectedPosition;

    public SearchIndicator(Context context) {
        this(context, null);
    }

    public SearchIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(SearchIndicatorAdapter<?> adapter) {
        this.adapter = adapter;
        removeAllViews();
        // The adapter must not be null here, since getCount is called on it directly.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.createView(i);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedPosition(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * No range check: an index with no tab leaves every tab unselected after the rebind.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        if (adapter != null) {
            adapter.notifyDataChanged();
        }
    }
}
