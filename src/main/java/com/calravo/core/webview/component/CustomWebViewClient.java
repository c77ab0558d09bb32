/*
 * Forwards WebViewClient page events to the WebViewCallback after the default handling, and lets
 * the WebViewHost decide which URLs it takes over from the WebView. Either may be null: a null
 * callback skips the notices, and a null host lets every URL load normally.
 */
package com.calravo.core.webview.component;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calravo.core.webview.WebViewCallback;
import com.calravo.core.webview.WebViewHost;

/**
 * 把页面加载事件转给页面的Host和WebViewCallback
 */
public class CustomWebViewClient extends WebViewClient {

    private final WebViewHost host;

    private final WebViewCallback callback;

    public CustomWebViewClient(WebViewHost host, WebViewCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (callback != null) {
            callback.onUrlLoading(url);
        }
        // The callback hears of every URL first, even one the host then takes over; returning true
        // stops the WebView from loading that URL itself.
        return host != null && host.shouldOverrideUrl(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (callback != null) {
            callback.onPageStarted(view, url, favicon);
        }
    }

    /**
     * The callback's onPageCommitVisible sets the page's flags (live mode, layer, no back) from
     * markers in the URL that became visible.
     */
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        if (callback != null) {
            callback.onPageCommitVisible(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (callback != null) {
            callback.onPageFinished(view, url);
        }
    }
}
