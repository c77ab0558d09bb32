package com.calravo.core.loading;

/**
 * 加载对话框视图
 *
 */
public interface LoadingView {
     /**
     * 展示加载进度条对话框
     */
    public void showLoadingDialog();

    /**
     * 隐藏加载进度条对话框
     */
    public void dismissLoadingDialog();
}
