/*
 * Contract a screen fulfils so the top bar can reach its context, views, launch parameters, web
 * view and back navigation, and ask which bar buttons to hide.
 */
package com.calravo.purchase.webview.component;

import android.content.Context;

import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.webview.component.CustomWebView;

/**
 * WebView功能宿主
 */
public interface WebViewHost {

    public Context getContext();

    public ViewFinder getViewFinder();

    public WebViewParams getWebViewParams();

    public void goBack();

    public CustomWebView getWebView();

    public boolean isLeftButtonHidden();
    
    public boolean isShareButtonHidden();

    public boolean isHomeButtonHidden();

    public void setTitleBarVisibility(String flag);
}
