package com.calravo.purchase.webview.component;

/**
 * An activity that hosts a web page with the top bar's title and buttons (TopBarController).
 */
public interface TitleButtonHost extends WebViewHost, WebViewComponent {
}
