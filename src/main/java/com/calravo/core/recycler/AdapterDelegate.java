/*
 * Contract for one view type in a multi-type list: a delegate receives shared data and a context,
 * supplies its item view or layout id, and binds each item.
 */
package com.calravo.core.recycler;

import android.content.Context;
import android.view.View;

/**
 * ViewModel 适配代理接口
 */
public interface AdapterDelegate<T, U> {
    /**
     * 将数据设置给适配代理
     */
    void setData(U data);

    void setContext(Context context);

    /**
     * 代码中指定View
     */
    View getItemView();

    /**
     * 或者通过布局Id指定Item
     */
    int getLayoutId();

    /**
     * 每个Delegate负责根据数据项填充自己的ItemView
     */
    void bind(ItemViewHolder holder, T item, int i);
}
