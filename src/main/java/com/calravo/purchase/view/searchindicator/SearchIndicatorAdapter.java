/*
 * Holds the items and inflates one tab per item into its indicator, reading the selected index
 * back from that same indicator, so the two refer to each other. A subclass that overrides
 * bindView has to call super to keep the selected state.
 */
package com.calravo.purchase.view.searchindicator;

import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * {@link SearchIndicator} 的标签数据：每项用 getLayoutId() 的布局生成一个标签，bindView 填充
 */
public abstract class SearchIndicatorAdapter<T> {

    private final SearchIndicator indicator;
    private final List<T> items;

    public SearchIndicatorAdapter(SearchIndicator indicator, List<T> items) {
        this.indicator = indicator;
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    protected abstract int getLayoutId();

    public View createView(int position) {
        // Passing the indicator with attachToRoot false only supplies layout params context;
        // SearchIndicator.setAdapter adds the view itself.
        View view = LayoutInflater.from(indicator.getContext()).inflate(getLayoutId(), indicator, false);
        bindView(position, getItem(position), view);
        return view;
    }

    public void bindView(int position, T item, View view) {
        view.setSelected(position == indicator.getSelectedPosition());
    }

    /**
     * 数据或选中项变化后重新绑定全部标签
     */
    public void notifyDataChanged() {
        // Bounded by both the child count and the item count, so after the list grows only the
        // existing tabs rebind and new items get no tab until setAdapter runs again.
        for (int i = 0; i < indicator.getChildCount() && i < getCount(); i++) {
            bindView(i, getItem(i), indicator.getChildAt(i));
        }
    }
}
