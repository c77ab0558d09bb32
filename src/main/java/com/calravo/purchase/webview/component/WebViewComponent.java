package com.calravo.purchase.webview.component;

/**
 * The web page's screen as ActivityWebViewHandler sees it: it takes the title the page sets.
 */
public interface WebViewComponent {

    void setTitle(String title);
}
