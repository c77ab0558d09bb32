/*
 * Lists what ActivityWebViewHandler needs from its screen: context, activity, web view, page
 * flipper and a receiver for download ids.
 */
package com.calravo.purchase.webview.handler;

import android.app.Activity;
import android.content.Context;
import android.widget.ViewFlipper;

import com.calravo.core.webview.component.CustomWebView;

public interface WebViewHost {
    Context getContext();

    Activity getHostActivity();

    CustomWebView getWebView();

    ViewFlipper getViewFlipper();

    void onDownloadIdAssigned(long downloadId);
}
