package com.calravo.core.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * BaseWebViewActivity implements this callback and passes itself to each page's clients. It gives
 * no body for onPageStarted or onProgressChanged, so concrete subclasses must supply them.
 */
public interface WebViewCallback {

    /**
     * 当前WebView得标题发生变化
     */
    void onReceivedTitle(WebView view, String title);

    /**
     * webView被加载
     */
    void onUrlLoading(String url);

    /**
     * webviewLoadingFinished
     */
    void onPageFinished(WebView view, String url);

    /**
     * 页面开始加载
     */
    void onPageStarted(WebView view, String url, Bitmap favicon);

    /**
     * 当前页面内容可见
     */
    void onPageCommitVisible(WebView view, String url);

    /*
     * webview外部加载进度条变化
     */
    void onProgressChanged(WebView view, int newProgress);

    /**
     * webview外部加载icon发生变化
     */
    void onReceivedIcon(WebView view, Bitmap icon);
}
