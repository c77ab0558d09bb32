/*
 * Implements the web view host callbacks that do not depend on a particular screen, leaving the
 * activity and web view lookups to subclasses. It places a fullscreen custom view on the window
 * decor and restores orientation afterwards, and it turns a download request into a confirmed,
 * queued download. It also stores page parameters and the image title set by page scripts, holds
 * file chooser callbacks, and moves text between JSON requests and the clipboard. readJsonField is
 * the shared parser that subclasses also use for their JSON arguments. The fullscreen fields are
 * set together in onShowCustomView and cleared or used together in hideCustomView.
 */
package com.calravo.purchase.webview.handler;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.download.DownloadManager;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.ui.DialogUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.webview.WebViewHost;
import com.calravo.core.webview.bean.JSImageTitle;
import com.calravo.purchase.R;
import com.calravo.purchase.thirdparty.ThirdPartyUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HeaderElement;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

/**
 * WebView回调的基础处理类：全屏自定义view、文件下载、剪贴板和json解析
 */
public abstract class BaseWebViewHandler implements WebViewHost{
    /**
     * Fills the parent in both directions; shared by the fullscreen container and the custom view
     * placed inside it.
     */
    protected static final FrameLayout.LayoutParams FULLSCREEN_LAYOUT_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Created on the first confirmed download and reused afterwards.
     */
    private DownloadManager downloadManager;
    /**
     * JSON of the page's parameters plus orgUrl, or the raw string when it could not be parsed as
     * a map.
     */
    private String pageParams;
    private JSImageTitle imageTitle;
    /**
     * 文件选择操作
     */
    private ValueCallback<Uri> uploadMessage = null;
    /**
     * Both file chooser callbacks, the single-URI one above and the multi-URI one here, are only
     * stored and handed back; this class never invokes them.
     */
    private ValueCallback<Uri[]> uploadMessageArray = null;
    /**
     * Non-null exactly while a fullscreen view is showing; it is the flag checked by the show,
     * hide and back paths.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Orientation requested before going fullscreen, restored on hide.
     */
    private int savedOrientation;

    public BaseWebViewHandler() {

    }

    /**
     * LoadJsUrl from webView
     *
     * @param loadUrl loadUrl
     * @param isNew   true时作为js执行，false时作为url加载
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void loadJsUrl(String loadUrl, boolean isNew) {
        // Any failure, including a missing web view, is logged and swallowed so a bad script
        // request does not propagate to the caller.
        try {
            // isNew runs the string as script: evaluateJavascript on KitKat or later with its
            // result logged, evaluateJs before that. Otherwise the string is loaded as a URL.
            if (isNew) {
                if (DeviceUtils.isKitKatOrLater()) {
                    getWebView().evaluateJavascript(loadUrl, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Logger.debug(s);
                        }
                    });
                } else {
                    getWebView().evaluateJs(loadUrl);
                }
            } else {
                getWebView().loadUrl(loadUrl);
            }
        } catch (Throwable e) {
            Logger.error("loadRawUrl::Exception::", e);
        }
    }

    /**
     * @param messageCallback file upload callback
     */
    @Override
    public void setFileUploadCallback(ValueCallback<Uri> messageCallback) {
        uploadMessage = messageCallback;
    }

    @Override
    public ValueCallback<Uri> getFileUploadCallback() {
        return uploadMessage;
    }

    /**
     * @param messageCallbackArray file upload callback
     */
    @Override
    public void setFileUploadCallbackArray(ValueCallback<Uri[]> messageCallbackArray) {
        this.uploadMessageArray = messageCallbackArray;
    }

    @Override
    public ValueCallback<Uri[]> getFileUploadCallbackArray() {
        return uploadMessageArray;
    }

    /**
     * @return 关闭了自定义view时返回true
     */
    public boolean closeCustomViewIfShowing() {
        boolean ret = false;
        // Returns true only when a fullscreen view was showing and has now been hidden.
        if (customView != null) {
            hideCustomView();
            ret = true;
        }

        return ret;
    }

    /**
     * 弹出全屏的layout
     *
     * @param view     view
     * @param callback callback
     */
    @Override
    public void onShowCustomView(View view, int oriention, WebChromeClient.CustomViewCallback callback) {
        // Only one custom view at a time: a second request while one is showing is refused by
        // telling its callback it is hidden at once.
        if (customView != null) {
            callback.onCustomViewHidden();
        } else {
            // -1 keeps the currently requested orientation.
            if (oriention == -1)
                oriention = getActivity().getRequestedOrientation();

            // Saved before it is changed so hideCustomView can put it back.
            savedOrientation = getActivity().getRequestedOrientation();

            // The container goes straight onto the window decor, covering the whole activity
            // content.
            FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
            fullscreenContainer = new FullscreenContainer(getActivity());
            fullscreenContainer.addView(view, FULLSCREEN_LAYOUT_PARAMS);
            decor.addView(fullscreenContainer, FULLSCREEN_LAYOUT_PARAMS);
            customView = view;
            customViewCallback = callback;

            getActivity().setRequestedOrientation(oriention);
        }
    }

    /**
     * 隐藏全屏的自定义view并恢复屏幕方向
     */
    @Override
    public void hideCustomView() {

        // The container leaves the decor and the state is cleared before the web view is told the
        // view is hidden; orientation is restored last.
        if (customView != null) {
            FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
            decor.removeView(fullscreenContainer);
            fullscreenContainer = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            getActivity().setRequestedOrientation(savedOrientation);
        }
    }

    /**
     * download（视频，音乐，apk，写真等，进行下载）
     *
     * @param url                url
     * @param userAgent          userAgent
     * @param contentDisposition contentDisposition
     * @param mimetype           mimeType
     * @param contentLength      contentLength
     */
    @Override
    public void onDownloadStart(final String url, String userAgent, final String contentDisposition,
                                String mimetype, long contentLength) {
        // Nothing is shown for a missing or finishing activity; the download starts only after the
        // user confirms.
        if (getActivity() != null && !getActivity().isFinishing()) {
            DialogUtils
                    .showConfirmDialog(getActivity(),
                            getActivity().getString(R.string.Download),
                            url,
                            -1,
                            getActivity().getString(R.string.dialog_exit_button_commit),
                            getActivity().getString(R.string.dialog_exit_button_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        // Only the positive button queues the download; any other
                                        // button just closes the dialog.
                                        case DialogInterface.BUTTON_POSITIVE:
                                            //用户选择了下载
                                            DownloadManager.Request request = new DownloadManager.Request(Uri
                                                    .parse(url));
                                            String fileName = resolveFileName(url, contentDisposition);
                                            Logger.info("dev[onDownloadStart]",
                                                    "download " + url + " to "
                                                            + Environment.DIRECTORY_DOWNLOADS + "/"
                                                            + fileName + "; getDownloandFile-->"
                                                            + getDownloadFilePath(fileName));
                                            // Sends the web view's cookies for this URL, so the
                                            // download request carries the same session as the
                                            // page.
                                            request.addHeader("Cookie", CookieManager.getInstance().getCookie(url));
                                            //设置文件下载到本地外部公共目录-Download
                                            request.setDestinationInExternalPublicDir(
                                                    Environment.DIRECTORY_DOWNLOADS, fileName);
                                            request.setDescription(url);
                                            request.setTitle(fileName);
                                            if (downloadManager == null) {
                                                downloadManager = new DownloadManager(getActivity());
                                            }

                                            // The returned id goes to onDownloadIdAssigned, which
                                            // subclasses can override to track the download.
                                            long id = downloadManager.enqueue(request);
                                            Logger.debug("dev[onDownloadStart]", "downloadId-->" +
                                                    id);
                                            onDownloadIdAssigned(id);
                                            // The DownloadStart string is formatted with the file
                                            // name for the toast.
                                            String toastString = String.format(getActivity().getString(R.string.DownloadStart), fileName);
                                            Toast.makeText(getActivity(), toastString, Toast.LENGTH_SHORT).show();

                                            break;
                                        default:
                                            //用户取消
                                            break;
                                    }
                                }
                            }).show();

        }
    }

    /**
     * 解析下载文件的文件名
     */
    private String resolveFileName(String url, String contentDisposition) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (fileName.contains("?")) {
            fileName = fileName.substring(0, fileName.indexOf("?"));
        }
        // An attachment disposition with a filename parameter overrides that name, e.g.
        // attachment; filename="r.pdf" gives r.pdf. Other dispositions keep the URL name.
        HeaderElement[] values = new BasicHeader("Content-Disposition", contentDisposition).getElements();
        if (values.length > 0) {
            HeaderElement value = values[0];
            if (value.getName().equalsIgnoreCase("attachment")) {
                NameValuePair param = value.getParameterByName("filename");
                if (param != null) {
                    fileName = param.getValue();
                }
            }
        }

        return lastPathSegment(fileName);
    }

    /**
     * 只保留文件名部分，去掉其中的目录
     */
    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        // Both slash kinds count as separators and the later one wins; a bare . or .. becomes an
        // empty string.
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.equals(".") || base.equals("..")) {
            return "";
        }
        return base;
    }

    /**
     * Used only to log where the file is expected to land.
     */
    private String getDownloadFilePath(String fileName) {
        String downloadPath = Environment.getExternalStorageDirectory().toString()
                + "/" + Environment.DIRECTORY_DOWNLOADS
                + "/" + fileName;

        return downloadPath;
    }

    /**
     * 下载任务加入队列后得到的id，子类可覆盖处理
     *
     * @param downloadId
     */
    protected void onDownloadIdAssigned(long downloadId){}

    /**
     * handle taobao url（淘宝）
     *
     * @param url url
     */
    @Override
    public boolean shouldOverrideUrl(String url) {
        // Reports the three Taobao prefixes as handled so the web view does not load them, but
        // starts no intent here; everything else returns false.
        if (url.startsWith("itaobao://") || url.startsWith("intent://a.m.taobao.com")
                || url.startsWith(ThirdPartyUtils.getTaobaoSchemas())) {
            return true;
        }
        return false;
    }

    /**
     * 保存网页参数
     *
     * @param json json
     */
    @SuppressWarnings("unchecked")
    @Override
    public void savePageParams(String json) {
        // 尝试将传入的内容当作json 解析成map，
        // 如果解析成json，再将 orgUrl 放进去。否则原样保存。
        try {
            // The JSON is parsed as a string map; on success orgUrl is added with the web view's
            // current URL and the map re-serialized, e.g. {"id":"7"} gains an orgUrl entry. Any
            // exception stores the input unchanged.
            Map<String, String> map = JsonUtils.fromJson(json, new HashMap<String, String>()
                    .getClass());

            if (map != null) {
                map.put("orgUrl", getWebView().getUrl());
            }

            pageParams = JsonUtils.toJson(map);
        } catch (Exception e) {
            pageParams = json;
        }
    }

    /**
     * 获取网页参数
     */
    public String getPageParams() {
        // Returns what savePageParams last stored, or null before any call.
        return pageParams;
    }

    /**
     * 获取网页设置的图片和标题
     */
    public JSImageTitle getImageTitle() {
        return imageTitle;
    }

    /**
     * 保存网页设置的图片和标题
     */
    @Override
    public void setImageTitle(JSImageTitle imageTitle){
        this.imageTitle = imageTitle;
    }

    /**
     * No-op hooks; ActivityWebViewHandler overrides both to drive its title bar and host activity.
     */
    @Override
    public void hideNavigation(String openInfo){}

    @Override
    public void backToNative(String copyInfo){}

    /**
     * 将json中text字段的内容复制到剪贴板并提示
     * @param text
     */
    @Override
    public void copyToClipboard(String text) {
        // The request is JSON and only its text field is copied, e.g. {"text":"abc"} puts abc on
        // the clipboard; an empty result shows the empty-content toast instead.
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(
                Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        String copied = readJsonField(text,false,"text");
        if (!StringUtils.isEmpty(copied)) {
            clipboard.setText(copied);
            ToastUtils.showToast(getActivity(), "复制成功");
        } else {
            ToastUtils.showToast(getActivity(), "复制内容不能为空");
        }
    }

    /**
     * 获取剪切板内容
     */
    @Override
    public String getClipboardText(String forrType) {
        // The argument is not read; the current clipboard text is returned, or an empty string
        // when the clipboard holds none.
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(
                Context.CLIPBOARD_SERVICE);
        CharSequence clipText = clipboard.getText();
        return clipText == null ? "" : clipText.toString();
    }

    /**
     * 解析json，并获取某个type
     */
    @Override
    public String readJsonField(String json,boolean isInterger,String type){
        // Stays empty when parsing fails or, in integer mode, when the field is absent; in string
        // mode an absent field yields null from getString.
        String res = "";
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            // Integer mode converts the field to an Integer and back to text, e.g. {"type":"3"}
            // and {"type":3} both give "3".
            if (isInterger) {
                Integer det = jsonObject.getInteger(type);
                if (det != null) {
                    res = String.valueOf(det);
                }
            } else {
                res = jsonObject.getString(type);
            }
        } catch (Exception e) {
            // Errors, including a null input that makes parseObject return null, are printed and
            // the default empty string is returned.
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Black backdrop for the fullscreen view; onTouchEvent returns true, so touches not taken by
     * the custom view stop here instead of reaching the page beneath.
     */
    static class FullscreenContainer extends FrameLayout{
        public FullscreenContainer(Context context) {
            super(context);
            this.setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }
}
