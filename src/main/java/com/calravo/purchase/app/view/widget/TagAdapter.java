/*
 * Supplies the items a TagFlowLayout turns into tag views: getCount and getItem read the given
 * list, a subclass builds each view, and isSelected gives each tag's starting selected state.
 */
package com.calravo.purchase.app.view.widget;

import android.view.View;

import java.util.List;

/**
 * {@link TagFlowLayout} 的数据：每个数据生成一个标签视图
 */
public abstract class TagAdapter<T> {

    private final List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        // A null list counts as empty, so setAdapter adds no tags.
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * 初始是否为选中状态
     */
    public boolean isSelected(int position, T t) {
        return false;
    }
}
