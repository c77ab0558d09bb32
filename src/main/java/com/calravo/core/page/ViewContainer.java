package com.calravo.core.page;

import android.view.View;

/**
 * 页面中可刷新的视图容器
 */
public interface ViewContainer {

    /**
     * 容器中承载列表内容的视图
     */
    View getListView();
}
