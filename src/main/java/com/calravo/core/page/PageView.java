package com.calravo.core.page;

import android.os.Bundle;

/**
 * 页面（Activity或Fragment）创建视图的步骤，依次调用
 */
public interface PageView {

    /**
     * 页面的布局id，不大于0时由页面自己创建视图
     */
    int onCreateContentView();

    /**
     * 布局设置后初始化视图
     */
    void onInitViews();

    /**
     * 设置视图的监听器
     */
    void onSetViewListeners();

    /**
     * 视图都已准备好
     *
     * @param savedInstanceState 页面参数，不为null
     */
    void onUiReady(Bundle savedInstanceState);
}
