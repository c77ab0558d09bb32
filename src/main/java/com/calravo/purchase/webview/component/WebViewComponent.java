package com.calravo.purchase.webview.component;

/**
 * The web page's screen as ActivityWebViewHandler sees it: it shows its title bar for the flag "0"
 * the page sends and hides it for any other non-empty flag.
 */
public interface WebViewComponent {

    void setTitleBarVisibility(String flag);
}
