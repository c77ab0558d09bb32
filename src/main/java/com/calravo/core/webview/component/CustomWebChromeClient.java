/*
 * Relays WebChromeClient events: progress, title and icon go to the WebViewCallback after the
 * default handling, while full-screen views and file choosing go to the WebViewHost. For a file
 * request it stores the page's ValueCallback on the host and starts a picker activity with a
 * request code that tells which callback type is pending. It answers with null itself when the
 * host has no Activity or no app can handle the intent. Either host or callback may be null, and
 * the matching relay is then skipped.
 */
package com.calravo.core.webview.component;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.calravo.core.webview.WebViewCallback;
import com.calravo.core.webview.WebViewHost;

/**
 * 把页面的标题、进度、图标交给WebViewCallback；全屏视图和文件选择交给Host。
 * 文件选择的结果由页面的onActivityResult按请求码1（单个Uri）和2（Uri数组）送回Host保存的回调。
 */
public class CustomWebChromeClient extends WebChromeClient {

    /**
     * 单个文件选择的请求码
     */
    public static final int REQUEST_FILE_CHOOSER = 1;

    /**
     * 多文件选择的请求码
     */
    public static final int REQUEST_FILE_CHOOSER_ARRAY = 2;

    private final WebViewHost host;

    private final WebViewCallback callback;

    public CustomWebChromeClient(WebViewHost host, WebViewCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (callback != null) {
            callback.onProgressChanged(view, newProgress);
        }
    }

    /**
     * The page's title goes to the callback's onReceivedTitle, which shows it in the top bar.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (callback != null) {
            callback.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        if (callback != null) {
            callback.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        if (host != null) {
            // super is not called, so the full-screen view is left to the host alone, with -1 as
            // its second argument.
            host.onShowCustomView(view, -1, customViewCallback);
        }
    }

    /**
     * 旧版WebView的文件选择（没有@Override：不是公开的API）
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (host == null || host.getActivity() == null) {
            // Answering with null ends the page's pending upload, so the page is not left waiting
            // on a picker that never opens.
            uploadMsg.onReceiveValue(null);
            return;
        }
        host.setFileUploadCallback(uploadMsg);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // A null or empty accept type widens the picker to every MIME type.
        intent.setType(acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
        startChooser(host.getActivity(), intent, REQUEST_FILE_CHOOSER);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (host == null || host.getActivity() == null) {
            // Returning false hands the request back to the WebView; returning true below means
            // the stored callback must get an answer later.
            return false;
        }
        host.setFileUploadCallbackArray(filePathCallback);
        startChooser(host.getActivity(), fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER_ARRAY);
        return true;
    }

    private void startChooser(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // Only a missing picker app is caught here: the pending callback for this request code
            // is answered with null and cleared from the host, so a later request starts fresh.
            if (requestCode == REQUEST_FILE_CHOOSER && host.getFileUploadCallback() != null) {
                host.getFileUploadCallback().onReceiveValue(null);
                host.setFileUploadCallback(null);
            } else if (host.getFileUploadCallbackArray() != null) {
                host.getFileUploadCallbackArray().onReceiveValue(null);
                host.setFileUploadCallbackArray(null);
            }
        }
    }
}
