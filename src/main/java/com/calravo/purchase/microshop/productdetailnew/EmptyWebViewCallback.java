/*
 * No-op implementation of every WebViewCallback method, for places that need a callback but no
 * page events, or as a base class that overrides only the events a caller needs.
 */
package com.calravo.purchase.microshop.productdetailnew;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.calravo.core.webview.WebViewCallback;

/**
 * WebView回调的空实现
 *
 */

public class EmptyWebViewCallback implements WebViewCallback {

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {

    }

    @Override
    public void onUrlLoading(String url) {

    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {

    }

}
