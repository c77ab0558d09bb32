/*
 * Hosts a stack of web pages inside a view flipper; each page is a pull-to-refresh layout wrapping
 * a CustomWebView, and the most recently added page becomes the current one. Subclasses supply the
 * layout, the host object and the back handling. onCreate must run before open, which adds the
 * first page and loads its URL with an optional Host header. Each load, and each page-visible
 * callback, reads markers in the URL to set the layer type, live mode and back state, and live
 * mode changes how pause, resume and page-finished treat video. File-chooser results go back to
 * the host's upload callbacks, and onDestroy destroys the pages, the current one after a delay.
 */
package com.calravo.core.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.calravo.core.R;
import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.ultrapulltorefresh.PtrSlotFrameLayout;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.webview.clienttype.ClientTypeUtil;
import com.calravo.core.webview.component.CustomWebChromeClient;
import com.calravo.core.webview.component.CustomWebView;
import com.calravo.core.webview.component.CustomWebViewClient;
import com.calravo.core.widget.MyViewFlipper;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrDefaultHandler;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrFrameLayout;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * WebView页面基类，支持下拉刷新
 * 子类需要实现的方法有：1.取得Content View的布局 2.创建WebView的Host对象 3.设置是否可后退
 */
public abstract class BaseWebViewActivity<T extends WebViewHost> extends BaseCoreActivity implements WebViewCallback,
PtrHandler {

    /** 布局填充器 */
    protected LayoutInflater inflater;

    /** 网页列表 */
    protected List<CustomWebView> webViews;

    /** 网页显示容器 */
    protected MyViewFlipper viewFlipper;

    /** 网页链接 */
    protected String url;

    /** 当前页面 */
    protected CustomWebView webView;

    /** Host对象 */
    private T host;
    /**
     * Set by applyUrlFlags whenever the URL contains "live_live". It switches onPause and onResume from
     * disabling and enabling the page to pausing and resuming it, so video playback keeps its
     * state.
     */
    private boolean liveMode = false;

    /** 是否可回退 */
    public boolean backEnabled = true;

    /** 通过url参数的方式控制本页面是否可以后退 */
    private String noBackMarker = "no_back";
    /**
     * Pull-to-refresh layout of the most recently added page; addWebView replaces it each time, so
     * refreshComplete in onPageFinished acts on that layout.
     */
    private PtrSlotFrameLayout ptrLayout;
    /**
     * Set only by open, from the URL's client type; when false, checkCanDoRefresh refuses every
     * pull. Example: a URL with ccj_client_type=2 gives false, and one with no such parameter
     * gives true.
     */
    private boolean refreshEnabled;
    /**
     * Stored by open before addWebView, so setupWebViewClients can register it on the new page and
     * on any page added later.
     */
    protected Object jsInterface;
    protected String jsInterfaceName;

    /**
     * Returns the object made by createHost in onCreate; it is null before onCreate has run.
     */
    public T getWebViewHost() {
        return this.host;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: the host is created before any page exists, because
        // setupWebViewClients passes it into each page's clients. webViews and viewFlipper must
        // also exist before open or addWebView is called.
        super.onCreate(savedInstanceState);
        // 加载活动布局
        setContentView(getLayoutId());
        // 设置默认的背景，优化显示效果
        getWindow().setBackgroundDrawable(null);
        // 创建Host对象
        this.host = createHost();
        // 获得布局填充器
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Kept parallel to the flipper's children: addWebView inserts each page and its layout at
        // the same index in both.
        webViews = new ArrayList<CustomWebView>();
        // 初始化webView
        this.viewFlipper = (MyViewFlipper) this.mViewFinder.findView(R.id.viewFlipper);
    }

    /**
     * 通过控制器打开webView
     *
     * @param host 请求头中的Host
     * @param url 网络链接
     * @param jsInterface JS接口对象
     * @param jsInterfaceName JS接口名称
     */
    public void open(String host, String url, Object jsInterface, String jsInterfaceName) {
        // These fields are set before addWebView, because setupWebViewClients reads jsInterface
        // and jsInterfaceName while it builds the new page.
        this.url = url;
        this.jsInterfaceName = jsInterfaceName;
        this.jsInterface = jsInterface;
        // 增加WebView
        addWebView(-1);
        // 加载url
        loadUrl(host, url);
        // Refresh is decided only from the URL passed here; later loads do not change it.
        this.refreshEnabled = ClientTypeUtil.isWebClientUrl(url);
    }

    @Override
    public void onPause() {
        super.onPause();
        // In live mode the page uses the platform pause and timer calls on Honeycomb and above,
        // and below that nothing is paused. Otherwise the null-checked compat pause is used.
        if (liveMode) {
            // 处于视频播放过程中，不能调用disableWebView()
            if (DeviceUtils.isHoneycombOrAbove()) {
                this.webView.onPause();
                this.webView.pauseTimers(); // 全局停止
            }
        } else {
            if (this.webView != null) {
                this.webView.onPauseCompat();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeWebView();
    }

    /**
     * Protected, so subclasses can call or override it. In live mode it also injects script that
     * plays each autoplay video and enters fullscreen for those whose fullScreen attribute is
     * 'true'.
     */
    protected void resumeWebView() {
        if (liveMode) {
            if (DeviceUtils.isHoneycombOrAbove()) {
                this.webView.onResume();
                this.webView.resumeTimers(); // 全局恢复
            }
            this.webView.loadJavascript("javascript:(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){  if(videos[i].autoplay){  videos[i].play();   if(videos[i].getAttribute('fullScreen') == 'true'){\n      videos[i].webkitEnterFullscreen();              }\n } } } )(); ");
        } else {
            if (this.webView != null) {
                this.webView.onResumeCompat();
            }
        }
    }

    /**
     * 在当前页之后新增一个webview
     */
    public void addWebViewAfterCurrent() {
        // Example: with the page at index 1 shown, addWebView(1) inserts the new page at index 2,
        // directly after it, and shows it.
        int position = viewFlipper.getDisplayedChild();
        addWebView(position);
    }

    /**
     * 新增一个webview
     */
    public void addWebView(int position) {
        // An exception here is logged at debug level and not rethrown; by then webView and
        // ptrLayout may already refer to the new page.
        try {
            final View webViewLayout = inflater.inflate(R.layout.webview, viewFlipper, false);

            // Each page gets its own refresh layout with this activity as its handler, so
            // checkCanDoRefresh and onRefreshBegin serve every page.
            ptrLayout = (PtrSlotFrameLayout) webViewLayout.findViewById(R.id.webview_ptr);
            ptrLayout.setPtrHandler(this);

            // webView is switched to the new page before setupWebViewClients, which configures
            // whatever this.webView refers to.
            webView = (CustomWebView) webViewLayout.findViewById(R.id.webview);
            setupWebViewClients();

            // Position -1 appends at the end; any other value inserts at position + 1 in both
            // lists, so that index must be valid for both. The new page is shown in either case.
            synchronized (this.viewFlipper) {
                if (position != -1) {
                    this.webViews.add(position + 1, webView);
                    this.viewFlipper.addView(webViewLayout, position + 1);
                } else {
                    this.webViews.add(webView);
                    this.viewFlipper.addView(webViewLayout);
                }
                // 显示新加入的Child
                this.viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(webViewLayout));
            }
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }
    }

    /**
     * 当前页面加载网络链接
     *
     * @param host 请求头中的Host
     * @param url 网络链接
     */
    public void loadUrl(String host, String url) {
        // Nothing happens until a page exists, that is, until open or addWebView has set webView.
        if (this.webView != null) {
            // A fresh header map is built for each load. The Host header is added only for a
            // non-empty host, so null or "" loads with the default headers.
            Map<String, String> extraHeaders = new HashMap<String, String>();
            // 加入header
            if (!TextUtils.isEmpty(host)) {
                extraHeaders.put("Host", host);
            }
            // 加载网络链接
            this.webView.loadUrl(url, extraHeaders);
            // 相关标志位的设置
            applyUrlFlags(url);
        }
    }

    /**
     * 根据url设置相关标志位
     *
     * @param url webview当前url
     */
    @Override public void onPageCommitVisible(WebView view, String url) {
        // Runs the same flag logic again when the page becomes visible, so URLs reached by
        // navigating inside the page also update live mode, layer type and back state.
        applyUrlFlags(url);
    }

    /**
     * This only sets flags from markers in the URL, and back is disabled first on every call.
     * "layer_software" is tested before "no_back", so a URL containing both never
     * gets the no-back handling. Example: ".../x?live_live&no_back" turns on the hardware layer
     * and live mode, calls setBackEnabled(true), and sets backEnabled to false.
     */
    private void applyUrlFlags(String url) {
        // Every branch starts with back disabled and assigns liveMode itself, so live mode from a
        // previous URL does not carry over.
        setBackEnabled(false);
        // These are plain substring tests over the whole URL, so a marker matches in the path,
        // query or fragment alike.
        if (url.contains("live_live")) {
            // 直播效果
            // 硬件层面的配置
            if (DeviceUtils.isHoneycombOrAbove()) {
                this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null); // 开启硬件加速
            }
            // 业务层面的配置
            liveMode = true;
            //不可后退
            if (url.contains(noBackMarker)) {
                setBackEnabled(true);
                backEnabled = false;
            }
        } else if (url.contains("layer_software")) {
            // 提供一个可以选择layer_software的地方
            if (DeviceUtils.isHoneycombOrAbove()) {
                this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 切换为软件绘制
            }
            liveMode = false;
        } else if (url.contains(noBackMarker)) {
            setBackEnabled(true);
            backEnabled = false;
            liveMode = false;
        } else {
            // layer_default
            liveMode = false;
            // Unlike the two layer changes above, this call is not guarded by the Honeycomb check.
            this.webView.setLayerType(View.LAYER_TYPE_NONE, null); // 切换为默认类型
        }
    }

    /**
     * 创建当前Webview的HOST对象并设置参数
     *
     * @return 返回host对象
     */
    protected abstract T createHost();

    /**
     * 设置WebView的Client的相关数据
     */
    @SuppressLint("JavascriptInterface")
    private void setupWebViewClients() {
        // Both clients are given the host and this activity as the WebViewCallback.
        this.webView.setWebViewClient(new CustomWebViewClient(this.host, this));
        this.webView.setWebChromeClient(new CustomWebChromeClient(this.host, this));
        // 需要增加webview的事件处理对象
        if (jsInterface != null) {
            // Registered only when open received a non-null interface object; jsInterfaceName is
            // used as given.
            this.webView.addJavascriptInterface(jsInterface, jsInterfaceName);
        }
        webView.setDownloadListener(new DownloadListener() {
            @Override public void onDownloadStart(String url, String userAgent, String contentDisposition,
                String mimetype, long contentLength) {
                Logger.debugWithTag("webview[BaseWebViewActivity]", "onDownloadStart, url--->" + url + "; userAgent-->"
                    + userAgent + "; contentDisposition-->" + contentDisposition
                    + "; mimetype-->" + mimetype);
                // Each download is logged and then handed to the host's onDownloadStart.
                host.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Logger.debugWithTag("webview[BaseWebViewActivity]", "onActivityResult(), intent-->" + intent + "; requestCode-->"
            + requestCode + "; resultCode-->" + resultCode);

        // Request code 1 delivers a single Uri, taken from the intent data, or null when the
        // result is not OK or no intent came back; request code 2 goes to handleFileChooserResult.
        if (requestCode == 1) {
            Logger.info("onActivityResult--ACTIVITY_OPEN_FILE_CHOOSER::" + host.getFileUploadCallback());
            if (host.getFileUploadCallback() != null) {
                Uri result = null;
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                // 返回选中文件的Uri
                host.getFileUploadCallback().onReceiveValue(result);
                // 一定要在之后设置成null
                host.setFileUploadCallback(null);
            }
        } else if (requestCode == 2) {
            handleFileChooserResult(resultCode, intent);
        }
    }

    /**
     * The platform parser turns the result code and intent into a Uri array, null when the chooser
     * was cancelled. The array goes to the multi-file callback, which is then cleared.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP) private void handleFileChooserResult(int resultCode, Intent intent) {
        if (host.getFileUploadCallbackArray() != null) {
            Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
            // 返回选中文件的Uri
            host.getFileUploadCallbackArray().onReceiveValue(result);
            // 一定要在之后设置成null
            host.setFileUploadCallbackArray(null);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Errors during release are logged, so destroying the activity continues.
        try {
            releaseWebView();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * The current page is released after the zoom controls time out; other pages in webViews are
     * destroyed at once.
     */
    private void releaseWebView() {
        // Every page except the current one is destroyed at once.
        for (CustomWebView other : this.webViews) {
            if (other != this.webView) {
                other.destroy();
            }
        }
        if (this.webView != null) {
            this.webView.getSettings().setBuiltInZoomControls(true);
            WebViewDatabase.getInstance(this).clearFormData();

            // 暂停WebView所有内部的计时器
            this.webView.freeMemory();
            this.webView.pauseTimers();

            // 从父视图中移除
            ViewGroup parent = ((ViewGroup) this.webView.getParent());
            if (parent != null) {
                parent.removeView(this.webView);
            }

            this.webView.removeAllViews();

            // 等待缩放控件超时后再销毁WebView
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            // A one-shot timer waits for the zoom-controls timeout, then cancels itself and
            // destroys the page on the UI thread, setting webView to null.
            final Timer timer = new Timer();
            TimerTask tt = new TimerTask() {
                @Override public void run() {
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            try {
                                // webView is read when the task runs, not when it was scheduled,
                                // so it destroys whichever page is current at that moment.
                                webView.destroy();
                                webView = null;
                                Logger.infoWithTag("webview[BaseWebViewActivity]", "destroyWebview End!");
                            } catch (Exception e) {
                                Logger.error(e.getMessage());
                            }
                        }
                    });
                }
            };
            timer.schedule(tt, timeout);
        }
    }

    /**
     * 获取ViewFlipper
     */
    public MyViewFlipper getViewFlipper() {
        return this.viewFlipper;
    }

    /**
     * 获取当前的WebView
     */
    public CustomWebView getWebView() {
        return this.webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Live pages get the same autoplay script as in resumeWebView once loading ends.
        if (liveMode) {
            this.webView.loadJavascript("javascript:(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){  if(videos[i].autoplay){  videos[i].play();   if(videos[i].getAttribute('fullScreen') == 'true'){\n      videos[i].webkitEnterFullscreen();              }\n } } } )(); ");
        }
        // Stops the refresh spinner started by onRefreshBegin once the reload has finished.
        if (ptrLayout != null) {
            ptrLayout.refreshComplete();
        }
    }

    /**
     * This callback and the two below do nothing here; subclasses can override them.
     */
    @Override public void onUrlLoading(String url) {

    }

    @Override public void onReceivedIcon(WebView view, Bitmap icon) {
    }

    @Override public void onReceivedTitle(WebView view, String title) {

    }

    @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts only when open found a web-led client type and the library's default check
        // finds that the current page cannot scroll further up.
        return refreshEnabled && PtrDefaultHandler.checkContentCanBePulledDown(frame, getWebView(), header);
    }

    @Override public void onRefreshBegin(PtrFrameLayout frame) {
        // Reloads the current page. The spinner is stopped later by refreshComplete in
        // onPageFinished.
        getWebView().reload();
    }

    /**
     * Layout set in onCreate; it must contain a MyViewFlipper with the id viewFlipper.
     */
    protected abstract int getLayoutId();

    /**
     * applyUrlFlags calls this with false at the start of every URL, and with true when the URL
     * contains no_back.
     */
    public abstract void setBackEnabled(Boolean isBackEnabled);

}
