package com.calravo.core.webview;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.calravo.core.webview.bean.JSImageTitle;
import com.calravo.core.webview.component.CustomWebView;

/**
 * 封装WebView的事件，提供方法供 BaseWebViewActivity进行操作
 */
public interface WebViewHost {

    /**
     * 获取HOST所属的Activity
     */
    public Activity getActivity();

    /**
     * 获得当前的WebView
     */
    public CustomWebView getWebView();

    /**
     * 得到文件上传接口
     */
    public ValueCallback<Uri> getFileUploadCallback();

    /**
     * 设置文件上传接口
     */
    public void setFileUploadCallback(ValueCallback<Uri> callback);

    /**
     * 得到多文件上传接口
     */
    public ValueCallback<Uri[]> getFileUploadCallbackArray();

    /**
     * 设置多文件上传接口
     */
    public void setFileUploadCallbackArray(ValueCallback<Uri[]> callback);

    /**
     * 显示Toast信息
     */
    public void showToast(String message);

    /**
     * 执行选中页的Javascript代码
     */
    public void evaluateJs(String javascriptCode);

    /**
     * 打开页面
     */
    public void openWindow(String url);

    /**
     * 是否可以重载该URL地址
     */
    public boolean shouldOverrideUrl(String url);

    /**
     * 在加载新的URL的时候需要做改写处理
     */
    public String rewriteUrl(String url, boolean doubleUrl, String customUA);

    /**
     * 根据URL获取该URL地址所对应的cookie
     */
    public String getCookie2(String url);

    /**
     * 显示定制的页面
     */
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);

    /**
     * 显示页面的title
     */
    public void showImageTitle(JSImageTitle image);

    /**
     * 当有一个信息通知需要下载的时候
     */
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
        long contentLength);

    /**
     * BaseWebViewActivity delivers file-chooser results through the upload callbacks above and
     * then sets them back to null. A host must therefore return the callback it stored and accept
     * null in both setters.
     */
    public void setPageLoading(String url, boolean loading);

    /**
     * reload the webview
     */
    public void reloadWebView();

    public void shareUrl(String url);

    public void copyUrl(String url);

    /**
     * Interface members are public whether or not they are declared public.
     */
    void goBack();
}
