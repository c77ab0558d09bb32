package com.calravo.core.page;

import android.widget.ListView;

/**
 * Presenter所驱动的页面：列表、可刷新的容器，以及页面是否已销毁
 */
public interface RefreshablePage {

    /**
     * 页面的列表，没有时为null
     */
    ListView getListView();

    /**
     * 页面的可刷新容器，没有时为null
     */
    ViewContainer getRefreshableView();

    /**
     * 页面是否已经销毁
     */
    boolean isDestroyed();
}
