package com.calravo.purchase.app.adapter.group;

import android.view.ViewGroup;

import com.calravo.core.adapter.base.ViewHolder;

/**
 * 组合中每个Item的处理器
 */
public interface GroupItemHandler<T> {
    /**
     * 绑定每个Item项
     */
    void bindView(ViewGroup itemParent, ViewHolder holder, T data, int pos);

    /**
     * 获取Item对应的layoutId
     */
    int getLayoutId();

    /**
     * 获取用于组合ViewType的layoutId
     */
    int getSpanLayoutId();

    /**
     * 绑定每个Item项，可以获取Item的parent
     */
    void bindViewWithParent(ViewGroup root, ViewHolder holder, T data, int pos, ViewGroup itemParent);
}
