/*
 * Declares what the web pages need from their owner: the activity, the current page, and the
 * single-file and multi-file upload callbacks. BaseWebViewActivity fills those callbacks from
 * chooser results and then clears them. It also covers handlers that take JSON strings, URL
 * override decisions, custom fullscreen views and download notices. BaseWebViewActivity obtains
 * one instance from createHost and passes it to the clients of every page it adds.
 */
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
     * 将json中text字段的内容复制到剪贴板并提示
     */
    public void copyToClipboard(String json);

    /**
     * 保存网页参数
     */
    public void savePageParams(String json);

    /**
     * 按json中的type隐藏或显示标题栏
     */
    public void hideNavigation(String json);

    /**
     * 是否可以重载该URL地址
     */
    public boolean shouldOverrideUrl(String url);

    /**
     * 解析json，并获取某个字段
     */
    public String readJsonField(String json, boolean isInteger, String key);

    /**
     * 获取剪切板内容
     */
    public String getClipboardText(String json);

    /**
     * 显示定制的页面
     */
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);

    /**
     * 保存网页设置的图片和标题
     */
    public void setImageTitle(JSImageTitle image);

    /**
     * 当有一个信息通知需要下载的时候
     */
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
        long contentLength);

    public void loadJsUrl(String url, boolean asJs);

    /**
     * hide the full-screen custom view
     */
    public void hideCustomView();

    public void showPopup(String json);

    public void backToNative(String json);

    void goBack();
}
