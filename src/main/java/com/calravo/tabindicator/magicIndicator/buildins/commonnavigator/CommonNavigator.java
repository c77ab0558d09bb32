/*
 * Builds a row of tab views from the adapter, lays the indicator over it, and forwards pager
 * events to both. rebuild runs on setAdapter and on each change notice from the adapter, and it
 * recreates every child view, so adjust mode takes effect only if it is set before the next
 * rebuild. onLayout records each tab's bounds and hands them to the indicator. onPageScrolled
 * moves the pair of tabs being scrolled between, and onPageSelected marks the chosen tab and
 * centres it when the row scrolls.
 */
package com.calravo.tabindicator.magicIndicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs from a {@link CommonNavigatorAdapter} with its indicator drawn over them. In
 * adjust mode the tabs share the width equally; otherwise they keep their own widths and the row
 * scrolls sideways to keep the selected tab in view.
 */
public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    /**
     * Index of the selected tab; rebuild resets it to 0 when it is past the new tab count.
     */
    private int selectedIndex;
    /** The left title of the pair that the last scroll moved between, or -1. */
    private int scrolledFrom = -1;
    /**
     * Bounds of each tab relative to the row, refilled on every layout; the indicator is given
     * this same list.
     */
    private final List<Rect> titlePositions = new ArrayList<Rect>();

    /**
     * Kept as one instance so setAdapter can unregister it from the old adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public IPagerTitleView getPagerTitleView(int index) {
        // Null when nothing has been built yet or the index is past the last tab.
        return titleContainer == null || index >= titleContainer.getChildCount()
                ? null : (IPagerTitleView) titleContainer.getChildAt(index);
    }

    /**
     * Counts the tab views actually added, which can be fewer than the adapter's count.
     */
    private int count() {
        return titleContainer == null ? 0 : titleContainer.getChildCount();
    }

    private void rebuild() {
        // The new views carry no state of their own, so the selection is applied to them again
        // further down.
        removeAllViews();
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout row = new FrameLayout(getContext());
        // In adjust mode the container fills the width, and zero-width tabs of weight 1 share it
        // equally; otherwise the container wraps its tabs and may be wider than the screen.
        row.addView(titleContainer, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        indicator = null;
        if (adapter != null) {
            int total = adapter.getCount();
            for (int i = 0; i < total; i++) {
                IPagerTitleView title = adapter.getTitleView(getContext(), i);
                // A title that is not a View is skipped and takes no slot, so later titles move
                // down one index.
                if (title instanceof View) {
                    LinearLayout.LayoutParams lp = adjustMode
                            ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                            : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    titleContainer.addView((View) title, lp);
                }
            }
            indicator = adapter.getIndicator(getContext());
            // Added after the tab container in the same frame, so the indicator draws over the
            // tabs. A non-View indicator is still kept and called, but nothing shows it.
            if (indicator instanceof View) {
                row.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        // Whether scrollView is null here later decides whether onPageSelected scrolls the row.
        if (adjustMode) {
            scrollView = null;
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.addView(row, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Example: a selection of 4 after the titles shrink to three tabs falls back to 0.
        if (selectedIndex >= count()) {
            selectedIndex = 0;
        }
        // Each fresh tab gets exactly one of the two calls, so every tab starts in the right
        // state.
        for (int i = 0; i < count(); i++) {
            if (i == selectedIndex) {
                getPagerTitleView(i).onSelected(i, count());
            } else {
                getPagerTitleView(i).onDeselected(i, count());
            }
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This runs after super has placed the children, so the tab edges read here are final.
        titlePositions.clear();
        for (int i = 0; i < count(); i++) {
            View v = titleContainer.getChildAt(i);
            titlePositions.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(titlePositions);
            // Puts the line on the selected tab at zero offset after each layout, until the next
            // scroll event moves it.
            indicator.onPageScrolled(selectedIndex, 0, 0);
        }
    }

    /**
     * position is the left page of the pair in view, and positionOffset is how far the pager has
     * moved towards the next page, from 0 to 1. The indicator hears of every scroll, even before
     * the range check, and clamps the position itself.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (position < 0 || position >= count()) {
            return;
        }
        // A title left behind by a fast swipe is put fully back before the present pair moves.
        if (scrolledFrom >= 0 && scrolledFrom != position && scrolledFrom != position + 1 && scrolledFrom < count()) {
            getPagerTitleView(scrolledFrom).onLeave(scrolledFrom, count(), 1f, true);
        }
        // At offset 0.25 the left tab is a quarter of the way out and the right tab a quarter of
        // the way in.
        getPagerTitleView(position).onLeave(position, count(), positionOffset, true);
        if (position + 1 < count()) {
            getPagerTitleView(position + 1).onEnter(position + 1, count(), positionOffset, true);
        }
        scrolledFrom = position;
    }

    public void onPageSelected(int position) {
        if (position < 0 || position >= count()) {
            return;
        }
        int old = selectedIndex;
        selectedIndex = position;
        // The old tab is deselected only if it still exists and differs from the new one.
        if (old != position && old < count()) {
            getPagerTitleView(old).onDeselected(old, count());
        }
        getPagerTitleView(position).onSelected(position, count());
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        if (scrollView != null) {
            View title = titleContainer.getChildAt(position);
            // Centres the tab: scroll to its left edge minus half the spare width. A 360-wide view
            // and a tab at 500 that is 120 wide give 500 - 120 = 380, which leaves 120 on each
            // side.
            scrollView.smoothScrollTo(title.getLeft() - (scrollView.getWidth() - title.getWidth()) / 2, 0);
        }
    }

    /**
     * Left empty; the scroll state plays no part in the tabs' look.
     */
    public void onPageScrollStateChanged(int state) {
    }
}
