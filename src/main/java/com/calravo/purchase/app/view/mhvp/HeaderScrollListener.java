/*
 * Implemented by the header container. Pages register under their page index, size their top
 * spacing and footers from its heights, and report their content scroll so it can shift the
 * header.
 */
package com.calravo.purchase.app.view.mhvp;

import android.view.View;

/**
 * 头部(Header)的容器：各页的内部滚动视图(InnerScroller)向它登记并报告滚动，
 * 它据此移动头部，并给各页留出头部的高度
 */
public interface HeaderScrollListener {

    /** 头部的总高度 */
    int getHeaderHeight();

    /** 头部当前露出的高度 */
    int getHeaderVisibleHeight();

    void onHeaderAttached(View headerView, int headerHeight);

    /** 当前页的内容滚动距离从old变为new */
    void onScrollHeightChanged(int oldScrollHeight, int newScrollHeight);

    int getCurrentInnerScrollerIndex();

    void resetHeaderScroll();

    void registerInnerScroller(int index, InnerScroller innerScroller);

    void unregisterInnerScroller(int index);

    /** 头部之下内容区最大的可见高度 */
    int getContentAreaMaxVisibleHeight();

    void setNestedScrolling(boolean isNested);

    void scrollToTab(int position);
}
