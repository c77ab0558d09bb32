package com.calravo.purchase.webview.component;

/**
 * A fragment that hosts a web page with the top bar's title and buttons (TopBarController).
 */
public interface WebViewComponentHost extends WebViewHost, WebViewComponent {
}
