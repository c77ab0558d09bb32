/*
 * Callbacks reporting when page loading finishes and whether refresh is allowed.
 */
package com.calravo.purchase.webview.main;

/**
 * webView 状态监听器接口
 */
public interface WebViewListener {

    /**
     * 加载完成
     */
    public void onLoadFinished();

    public void onRefreshEnabledChanged(boolean enabled);

}
