package com.calravo.purchase.app.view.emptyview;

import android.view.View;

/**
 * 空页面按钮事件处理
 */
public interface EmptyViewActionListener {
    /**
     * 刷新按钮点击
     *
     * @param view 点击的View
     */
    void onRefreshButtonClick(View view);

    /**
     * 空视图上的去首页按钮点击
     *
     * @param view 点击的View
     */
    void onGoMainButtonClick(View view);
}
