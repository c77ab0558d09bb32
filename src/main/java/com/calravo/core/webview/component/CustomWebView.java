/*
 * WebView subclass that turns on JavaScript and DOM storage in both constructors. It adds helpers
 * to pause and resume the page, run a script string and turn a cookie domain into a URL.
 */
package com.calravo.core.webview.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 应用中的WebView：开启JavaScript和DOM存储，页面离开前台时停用，回到前台时启用
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
        initSettings();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * 页面离开前台：暂停页面的处理
     */
    public void onPauseCompat() {
        onPause();
    }

    /**
     * 页面回到前台：恢复页面的处理
     */
    public void onResumeCompat() {
        onResume();
    }

    /**
     * cookie所属域名对应的页面地址，如".example.com"得到"http://example.com"
     */
    public static String getUrlByDomain(String domain) {
        if (domain == null) {
            return null;
        }
        String host = domain.startsWith(".") ? domain.substring(1) : domain;
        return host.startsWith("http://") || host.startsWith("https://") ? host : "http://" + host;
    }

    /**
     * 执行一段javascript，KitKat及以上使用evaluateJavascript
     */
    public void loadJavascript(String javascript) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(javascript, null);
        } else {
            // Below KitKat the script runs through loadUrl, which returns no result;
            // evaluateJavascript above is also given a null result callback.
            evaluateJs(javascript);
        }
    }

    /**
     * 以加载url的方式执行javascript
     */
    public void evaluateJs(String javascript) {
        // The scheme is added only when missing, so "f()" and "javascript:f()" both load as
        // "javascript:f()".
        loadUrl(javascript.startsWith("javascript:") ? javascript : "javascript:" + javascript);
    }
}
