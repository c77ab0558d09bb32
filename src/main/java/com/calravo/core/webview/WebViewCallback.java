package com.calravo.core.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * BaseWebViewActivity implements this callback and passes itself to each page's clients. It gives
 * no body for onPageStarted2 or onProgressChanged, so concrete subclasses must supply them.
 */
public interface WebViewCallback {

    /**
     * webviewLoadingFinished
     */
    void onPageFinished2(WebView view, String url);

    /**
     * webView被加载
     */
    void onUrlLoading(String url);

    /**
     * 当前页面内容可见
     */
    void onPageCommitVisible(WebView view, String url);

    /**
     * 页面开始加载
     */
    void onPageStarted2(WebView view, String url, Bitmap favicon);

    /**
     * 当前WebView得标题发生变化
     */
    void onReceivedTitle(WebView view, String title);

    /*
     * webview外部加载进度条变化
     */
    void onProgressChanged(WebView view, int newProgress);

    /**
     * webview外部加载icon发生变化
     */
    void onReceivedIcon(WebView view, Bitmap icon);
}
