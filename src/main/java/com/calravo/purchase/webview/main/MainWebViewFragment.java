/*
 * Hosts one or more CustomWebViews inside a view flipper and drives them from WebViewParams, which
 * come from a deep-link query, the fragment arguments or the activity intent. onViewCreated builds
 * the ActivityWebViewHandler, the WebJsBridge and the EventBus registration, then restoreState
 * chooses the parameters and the top-bar style and loads the page with the bridge injected. The
 * fragment is handed to the custom web view and chrome clients as their callback, so page start,
 * progress, title and finish events return here. The fields webView, ptrLayout and isLiveMode
 * follow the most recently added web view. File-chooser results, pull-to-refresh and EventBus JS
 * events are passed on to the controller and the bridge.
 */
package com.calravo.purchase.webview.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.calravo.core.fragment.BaseCoreFragment;
import com.calravo.core.loading.LoadingView;
import com.calravo.core.ultrapulltorefresh.PtrSlotFrameLayout;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.webview.WebViewCallback;
import com.calravo.core.webview.bean.JSImageTitle;
import com.calravo.core.webview.clienttype.ClientTypeUtil;
import com.calravo.core.webview.component.CustomWebChromeClient;
import com.calravo.core.webview.component.CustomWebView;
import com.calravo.core.webview.component.CustomWebViewClient;
import com.calravo.core.widget.MyViewFlipper;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Sex;
import com.calravo.purchase.app.model.ShareConfig;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.topbarview.RichImageNumberView;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.download.receiver.DownloadReceiver;
import com.calravo.purchase.im.ImServiceHelper;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.microshop.goodscart.GoodsCartListActivity;
import com.calravo.purchase.microshop.view.ShareDialog;
import com.calravo.purchase.search.SearchActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.ShareData;
import com.calravo.purchase.thirdparty.ThirdPartyManager;
import com.calravo.purchase.webview.JSParams;
import com.calravo.purchase.webview.WebJsBridge;
import com.calravo.purchase.webview.component.TopBarController;
import com.calravo.purchase.webview.component.WebViewComponentHost;
import com.calravo.purchase.webview.component.WebViewParams;
import com.calravo.purchase.webview.handler.ActivityWebViewHandler;
import com.calravo.purchase.webview.handler.WebViewHost;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrDefaultHandler;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrFrameLayout;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MainWebView页面父类
 */
public class MainWebViewFragment extends BaseCoreFragment
        implements LoadingView, WebViewCallback, WebViewHost, WebViewComponentHost,
        PtrHandler {
    /**
     * Request codes that let onActivityResult tell the single-Uri upload callback apart from the
     * Lollipop Uri-array callback.
     */
    private static final int ACTIVITY_OPEN_FILE_CHOOSER = 1;
    private static final int ACTIVITY_OPEN_FILE_CHOOSER_LOLLIPOP = 2;
    /**
     * addWebView keeps this list in the same order as the flipper's children, so an index means
     * the same page in both.
     */
    protected List<CustomWebView> webViews;
    protected LayoutInflater layoutInflater;
    /**
     * Stored by loadWithJsInterface before addWebView runs, because configureWebView reads both
     * fields to register the interface on each new web view.
     */
    protected String jsInterfaceName;
    protected Object jsInterface;
    protected MyViewFlipper viewFlipper;
    private ActivityWebViewHandler controller;
    private WebViewParams params;
    /**
     * The most recently added web view; lifecycle, layer type, reload and release all act on it,
     * and releaseWebView sets it to null.
     */
    private CustomWebView webView;
    /**
     * True only when the loaded URL is a web client URL; checkCanDoRefresh refuses every pull
     * while it is false.
     */
    private boolean canRefresh;
    private ProgressBar progressBar; // 页面加载进度条

    private PtrSlotFrameLayout ptrLayout;
    private TopBarController topBarHelper;
    private WebJsBridge jsBridge;
    /**
     * Last title received, kept only when topBarHelper exists; the share dialog falls back to it
     * when the arguments carry no title.
     */
    private String pageTitle;
    /**
     * Template and query come from the arguments bundle and are handed on unchanged to
     * SearchActivity from the search bar.
     */
    private String template;
    private String query;

    private RelativeLayout webViewContainer;
    private WebViewListener listener;// webview 加载监听器

    private TopBarView topBarView;
    private AnimatedLoadingDialog loadingDialog;
    /**
     * Set by updateLayerType when the URL contains "live_live"; it switches pause and resume to
     * the plain WebView calls and turns on the video autoplay script after page finish.
     */
    private boolean isLiveMode = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller has to exist before the bridge, because WebJsBridge is built from
        // getController().
        controller = new ActivityWebViewHandler(this, this);
        layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        webViews = new ArrayList<>();
        viewFlipper = (MyViewFlipper) viewHelper.findView(R.id.viewFlipper);
        webViewContainer = (RelativeLayout) viewHelper.findView(R.id.rl_webview);
        jsBridge = new WebJsBridge(getController());
        // Fragment arguments, not the saved instance state, are what restoreState receives as its
        // bundle.
        restoreState(this.getArguments());
        // The service is started by action name, limited to this package; a failure is only
        // logged, so the page still loads.
        try {
            // 启动下载服务
            getContext().startService(new Intent(getResources().getString(R.string.provider_action)).setPackage(getContext().getPackageName()));
        } catch (Exception e) {
            Logger.errorWithTag("downloadService", "permission error: " + e.getMessage());
        }
        // EventBus rejects a second registration of the same subscriber, so registration is
        // skipped when it has already happened.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    public ActivityWebViewHandler getController() {
        // Created lazily so that a caller reaching the controller before onViewCreated still gets
        // a handler.
        if (controller == null) {
            controller = new ActivityWebViewHandler(this, this);
        }
        return controller;
    }

    /**
     * 恢复页面数据
     */
    private void restoreState(Bundle savedInstanceState) {
        // With no activity there is no intent to read and nothing to finish, so nothing is loaded.
        if (getActivity() == null) {
            return;
        }
        // Order of sources: a deep-link query wins; otherwise the arguments are used, and template
        // "WEB" with a JSON query is parsed, while "WEB" with an empty query or any other template
        // falls back to the intent's "params" extra. A parse failure leaves params null.
        if (!parseIntentQuery(getActivity().getIntent())) {
            if (savedInstanceState != null) {
                query = savedInstanceState.getString("query");
                template = savedInstanceState.getString("template");
                if (template != null && "WEB".equals(template)) {
                    if (TextUtils.isEmpty(query) && getActivity().getIntent() != null) {
                        params = (WebViewParams) getActivity().getIntent().getSerializableExtra(
                                "params");
                    } else {
                        try {
                            Logger.debug("query---" + query);
                            params = JSON.parseObject(query, WebViewParams.class);
                        } catch (Exception e) {
                            params = null;
                            Logger.error(e.getMessage());
                        }
                    }
                } else if (getActivity().getIntent() != null) {
                    params = (WebViewParams) getActivity().getIntent().getSerializableExtra("params");
                }
            } else {
                params = (WebViewParams) getActivity().getIntent().getSerializableExtra("params");
            }
        }

        // Missing params or a missing URL shows a toast; the hosting activity is finished unless
        // it is MainActivity.
        if (params == null || params.getUrl() == null) {
            ToastUtils.show(getActivity(), "传递的参数有误");
            if (!(getActivity() instanceof MainActivity)) {
                getActivity().finish();
            }
        } else {
            progressBar = (ProgressBar) viewHelper.findView(R.id.pb_top);
            setProgressStyle();
            // A URL containing "hasSearch" uses the category-style TopBarView and leaves
            // topBarHelper null, so title updates, the share button and onReceivedTitle all skip
            // their work; any other URL gets a TopBarController.
            if (params.getUrl().contains("hasSearch")) {
                topBarView = (TopBarView) viewHelper.findView(R.id.topBarView);
                WidgetUtils.setGone(topBarView, false);
                topBarView.setTopBarStyle(TopBarStyle.CATEGORY_STYLE);
                topBarView.getMiddleView().setOnSearchEditTextClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SearchActivity.start(getHostActivity(), true, "搜索宝贝", template, query);
                            }
                        });
                // The host activity is captured once here, and the click handlers open the cart or
                // chat against it.
                bindTopBarListeners(getHostActivity(), topBarView);
            } else {
                WidgetUtils.setGone(webViewContainer, false);
                topBarHelper = new TopBarController(this, ClientTypeUtil.isNativeClientUrl(params.getUrl()));
            }
            // Reached only with valid params, so loadWebPage can read params.getUrl() without a
            // null check.
            loadWebPage();
        }
    }

    /**
     * 为topbar上的view绑定事件
     **/
    private void bindTopBarListeners(final Activity activity, TopBarView topBarView) {
        topBarView.getRightView().setOnShopCartViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShopCart(activity);
            }
        });
        topBarView.getRightView().setOnMessageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessage(activity);
            }
        });
    }

    /**
     * 打开购物车
     */
    private void openShopCart(Activity activity) {
        // A null activity, for example after detach, makes the click do nothing.
        if (activity != null) {
            activity.startActivity(new Intent(activity, GoodsCartListActivity.class));
            CommonUtils.applyActivityTransition(activity, false);
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "navigation_cart");
        }
    }

    /**
     * 打开聊天窗口
     */
    private void openMessage(Activity activity) {
        if (activity != null) {
            ImServiceHelper.getInstance().openConversation(activity, null, false);
        }
    }

    /**
     * Returns true only when the intent data carries a non-empty "query" parameter that parses
     * into WebViewParams, e.g. a link ending in ?query={"url":"…"}. A parse failure clears params
     * and returns false, so restoreState falls back to the other sources.
     */
    private boolean parseIntentQuery(Intent intent) {
        boolean parseQuery = false;
        //判断是否是从deeplink进入的
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String str = uri.getQueryParameter("query");
                if (!TextUtils.isEmpty(str)) {
                    try {
                        params = JSON.parseObject(str, WebViewParams.class);
                        parseQuery = true;
                    } catch (Exception e) {
                        params = null;
                    }
                }
            }
        }
        return parseQuery;
    }

    /**
     * 加载URL地址
     */
    private void loadWebPage() {
        // Cookies are synced before the load for hosts containing ".shop.example", so the sync
        // comes before the first request.
        if (NetworkUtils.getHost(params.getUrl()).contains(".shop.example")) {
            ThirdPartyManager.getInstance().syncCookies();
        }
        // addJavascriptInterface exposes the bridge to page scripts under the name
        // "CcjJSBridgeInstance".
        loadWithJsInterface(null, params.getUrl(), jsBridge, "CcjJSBridgeInstance");
    }

    /**
     * 根据用户的性别设置progressbar的样式
     */
    private void setProgressStyle() {
        // Picks one of two progress drawables from the sex stored in preferences; any value other
        // than the girl setting gets the boy drawable.
        if (AppPreferences.getInstance().getSex(getContext()) == Sex.SEX_GIRL) {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.webview_progressbar_bg_girl));
        } else {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.webview_progressbar_bg_boy));
        }
    }

    /**
     * webview加载URL
     *
     * @param hostName       HOST
     * @param urlString      URL
     * @param jsInterface    js对象
     * @param jsInterfaceName jsinterface
     */
    public void loadWithJsInterface(String hostName, String urlString, Object jsInterface,
                                    String jsInterfaceName) {
        // Both fields are set before addWebView, because configureWebView reads them while the new
        // web view is set up.
        this.jsInterfaceName = jsInterfaceName;
        this.jsInterface = jsInterface;
        addWebView(-1);
        loadUrl(hostName, urlString);
        // Refresh permission is worked out from the URL just loaded, so each call to this method
        // resets it.
        canRefresh = ClientTypeUtil.isWebClientUrl(urlString);
    }

    @Override
    public void onPause() {
        super.onPause();
        // In live mode the plain WebView.onPause is used, and only when the newer API check
        // passes; otherwise the compat pause runs on a non-null web view.
        if (isLiveMode) {
            if (DeviceUtils.isNewApiSupported()) {
                webView.onPause();
            }
        } else if (webView != null) {
            webView.onPauseCompat();
        }
        UmengStat.endPageTrack(getClass().getSimpleName());
        UmengStat.pauseTrack(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeWebView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        UmengStat.startPageTrack(getClass().getSimpleName());
        UmengStat.resumeTrack(getContext());
    }

    /**
     * Registers a DownloadReceiver under the new download id with the app-wide download receiver.
     */
    @Override
    public void onDownloadIdAssigned(long downloadId) {
        AppManager.getInstance().getDownloadReceiver().registerListener(downloadId, new DownloadReceiver(true));
    }

    protected void resumeWebView() {
        // Matches onPause: live mode uses WebView.onResume behind the API check, and other pages
        // use the compat resume.
        if (isLiveMode) {
            if (DeviceUtils.isNewApiSupported()) {
                webView.onResume();
            }
        } else if (webView != null) {
            webView.onResumeCompat();
        }
    }

    /**
     * An index of -1 appends; any other index inserts right after that position, e.g. index 0 puts
     * the new page at position 1. The new page is then shown, and any exception is only logged.
     */
    public void addWebView(int index) {
        try {
            View webLayout = layoutInflater.inflate(R.layout.webview, viewFlipper, false);
            // This fragment becomes the pull-to-refresh handler of each new page.
            ptrLayout = (PtrSlotFrameLayout) webLayout.findViewById(R.id.webview_ptr);
            ptrLayout.setPtrHandler(this);
            webView = (CustomWebView) webLayout.findViewById(R.id.webview);
            configureWebView();
            // The list and the flipper are changed together under one lock so their orders stay
            // matched.
            synchronized (viewFlipper) {
                if (index != -1) {
                    webViews.add(index + 1, webView);
                    viewFlipper.addView(webLayout, index + 1);
                } else {
                    webViews.add(webView);
                    viewFlipper.addView(webLayout);
                }
                viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(webLayout));
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    public void loadUrl(String hostName, String urlString) {
        if (webView != null) {
            Map<String, String> hostHeader = new HashMap<>();
            // A Host header is sent only when hostName is non-empty; otherwise the header map
            // stays empty.
            if (!TextUtils.isEmpty(hostName)) {
                hostHeader.put("Host", hostName);
            }
            webView.loadUrl(urlString, hostHeader);
            // The layer type is first set from the requested URL, and onPageCommitVisible sets it
            // again from the committed URL after redirects.
            updateLayerType(urlString);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        // 检测直播模式
        updateLayerType(url);
    }

    /**
     * Three cases, checked in order: "live_live" turns on the hardware layer (newer API only) and
     * live mode; "layer_software" turns on the software layer; anything else clears the layer
     * type. A URL containing both markers gets the hardware layer.
     */
    private void updateLayerType(String url) {
        if (url.contains("live_live")) { // 检测到直播模式才开启
            if (DeviceUtils.isNewApiSupported()) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            isLiveMode = true;
        } else if (url.contains("layer_software")) {
            if (DeviceUtils.isNewApiSupported()) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            isLiveMode = false;
        } else {
            isLiveMode = false;
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void configureWebView() {
        // Reads the controller field directly, so onViewCreated must have created it before any
        // web view is added.
        webView.setWebViewClient(new CustomWebViewClient(controller, this));
        webView.setWebChromeClient(new CustomWebChromeClient(controller, this));
        if (jsInterface != null) {
            webView.addJavascriptInterface(jsInterface, jsInterfaceName);
        }
        // Downloads the page starts are passed to the controller, which answers with
        // onDownloadIdAssigned once an id exists.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                controller.onDownloadStart(url, userAgent,
                        contentDisposition, mimetype,
                        contentLength);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 上传图片回调
        if (requestCode == ACTIVITY_OPEN_FILE_CHOOSER) {
            Logger.debug("onActivityResult--ACTIVITY_OPEN_FILE_CHOOSER::"
                    + controller.getFileUploadCallback());
            if (controller.getFileUploadCallback() != null) {
                // A null intent or a result other than OK sends null, which still answers the
                // pending chooser; the callback is cleared afterwards so it is not called twice.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                controller.getFileUploadCallback().onReceiveValue(result);
                controller.setFileUploadCallback(null);
            }
        } else if (requestCode == ACTIVITY_OPEN_FILE_CHOOSER_LOLLIPOP) {
            //Android Lollipop 上传
            handleFileChooserResult(resultCode, intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int resultCode, Intent intent) {
        // FileChooserParams.parseResult turns the result into a Uri array, or null when cancelled,
        // and the callback is cleared after that single delivery.
        if (controller.getFileUploadCallbackArray() != null) {
            controller.getFileUploadCallbackArray().onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            controller.setFileUploadCallbackArray(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Background web views go first; the release sits inside a try so that EventBus
        // unregistration still runs if it throws.
        if (jsBridge != null) {
            jsBridge.destroyBackgroundWebViews();
        }
        try {
            releaseWebView();
        } catch (Exception e) {
            Logger.warn(e.getMessage());
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 释放资源
     */
    private void releaseWebView() {
        // Only the current web view is released: form data is cleared from WebViewDatabase, the
        // view is detached from its parent, its children are removed, and it is destroyed and set
        // to null.
        if (this.webView != null) {
            this.webView.getSettings().setBuiltInZoomControls(true);
            WebViewDatabase instance = WebViewDatabase.getInstance(getContext());
            instance.clearFormData();
            ViewGroup p = (ViewGroup) this.webView.getParent();
            if (p != null) {
                p.removeView(this.webView);
            }
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
    }

    @Override
    public int onCreateContentView() {
        return R.layout.activity_webview;
    }

    @Override
    public void onInitViews() {
    }

    @Override
    public void onSetViewListeners() {
    }

    @Override
    public void onUiReady(Bundle savedInstanceState) {
    }

    @Override
    public ViewFinder getViewFinder() {
        return viewHelper;
    }

    @Override
    public WebViewParams getWebViewParams() {
        return params;
    }

    @Override
    public void goBack() {
    }

    @Override
    public ViewFlipper getViewFlipper() {
        return viewFlipper;
    }

    @Override
    public CustomWebView getWebView() {
        return webView;
    }

    @Override
    public boolean isLeftButtonHidden() {
        return false;
    }

    @Override
    public boolean isShareButtonHidden() {
        return false;
    }

    @Override
    public boolean isHomeButtonHidden() {
        return false;
    }

    @Override
    public void setTitleBarVisibility(String flag) {
        // A null or empty flag, or a missing container, is ignored; "0" calls setGone with false,
        // and every other value calls it with true.
        if (!StringUtils.isEmpty(flag) && webViewContainer != null) {
            if ("0".equals(flag)) {
                WidgetUtils.setGone(webViewContainer, false);
            } else {
                WidgetUtils.setGone(webViewContainer, true);
            }
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Pulling is allowed only for web client URLs, and only when PtrDefaultHandler reports
        // that the current web view can be pulled down.
        if (canRefresh) {
            return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, getWebView(), header);
        }
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Reloading starts a new page load, and onPageFinished calls refreshComplete to end the
        // pull.
        getWebView().reload();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Progress is reset on each start; the bar is shown only when the initial params URL, not
        // the URL now starting, is a native client URL.
        progressBar.setProgress(0);
        if (ClientTypeUtil.isNativeClientUrl(params.getUrl())) {
            showView(progressBar);
        }
    }

    public void reloadWebView() {
        if (webView != null) {
            getWebView().reload();
        }
    }

    /**
     * 通知listener当前webview的加载状态
     */
    private void notifyListener() {
        if (listener != null) {
            listener.onLoadFinished();
            // The back-history state of the controller is what the listener receives as its
            // refresh-enabled flag.
            listener.onRefreshEnabledChanged(getController().hasBackHistory());
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        notifyListener();
        // The script plays each video that has autoplay set and sends to fullscreen those whose
        // fullScreen attribute is "true".
        if (isLiveMode) {
            // 自动播放直播视频
            webView.loadJavascript("javascript:" +
                    "(function() {" +
                    " var videos = document.getElementsByTagName('video');" +
                    " for(var i=0;i<videos.length;i++){" +
                    "  if(videos[i].autoplay){" +
                    "  videos[i].play();" +
                    "   if(videos[i].getAttribute('fullScreen') == 'true'){\n" +
                    "      videos[i].webkitEnterFullscreen();" +
                    "              }\n" +
                    " }" +
                    " }" +
                    " }" +
                    " )(); ");
        }
        // Ends any pull-to-refresh that a reload started.
        if (ptrLayout != null) {
            ptrLayout.refreshComplete();
        }
        progressBar.setProgress(100);
        hideView(progressBar);
        setupShareButton();
        updateTopBarTitle();
        // The params' runJs is run again after every page finish, redirects included.
        if (params.getRunJs() != null) {
            getController().loadJsUrl(params.getRunJs(), true);
        }
        if (AppManager.getInstance().getSettings() != null) {
            List<String> jsDomainList = AppManager.getInstance().getSettings().getJsDomain();
            String jsCode = AppManager.getInstance().getSettings().getJsCode();
            // The configured jsCode runs once for each domain substring found in the URL, so a URL
            // that matches two domains runs it twice.
            for (String tempJsDomain : jsDomainList) {
                if (url.contains(tempJsDomain)) {
                    getController().loadJsUrl(jsCode, true);
                }
            }
        }
        // Called last so that pause and resume use the live-mode choice made for this page.
        resumeWebView();
    }

    /**
     * 更新标题
     */
    private void updateTopBarTitle() {
        JSImageTitle jsImageTitle = getController().getImageTitle();
        // The title is updated only when the controller holds an image title, the web view has a
        // URL and a TopBarController exists.
        if (jsImageTitle != null && !TextUtils.isEmpty(getWebView().getUrl()) && topBarHelper != null) {
            topBarHelper.showTitle(isCurrentUrl(jsImageTitle.getUrl()), jsImageTitle, pageTitle);
        }
    }

    /**
     * 判断当前url和重定向的地址是否一样
     */
    private boolean isCurrentUrl(String url) {
        // Exact string match; an empty value on either side counts as not current.
        return (!TextUtils.isEmpty(getWebView().getUrl()) && !TextUtils.isEmpty(url) && getWebView().getUrl().equals(url));
    }

    /**
     * 设置分享按钮
     */
    public void setupShareButton() {
        // No activity or intent means no share button is set up; the fragment arguments supply the
        // log URL and title, and exceptions such as a missing bundle are only printed.
        if (getActivity() == null || getActivity().getIntent() == null) {
            return;
        }
        if (topBarHelper != null) {
            Bundle bundle = getArguments();
            try {
                // The URL is captured at page finish, but the pageTitle fallback is read when the
                // button is clicked, so a later title is used.
                final String url = webView.getUrl();
                final String logUrl = bundle.getString("template_logurl");
                final String title = bundle.getString("title");
                RichImageNumberView share = topBarHelper.getShareButton();
                share.setIcon(R.drawable.product_detail_topbar_share_btn);
                // An empty URL installs no new listener and leaves any earlier one in place.
                if (!TextUtils.isEmpty(url)) {
                    share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareContent(url, logUrl,
                                    StringUtils.isEmpty(title) ? pageTitle : title);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 分享当前页面
     *
     * @param url      页面地址
     * @param imageUrl 页面分享所使用的图片
     * @param name     页面分享的标题
     */
    private void shareContent(String url, String imageUrl, String name) {
        // content starts empty, so the default description is used unless the page's share config
        // gives one.
        ShareData shareData = buildShareData(url, imageUrl, name, "");
        ShareDialog shareDialog = new ShareDialog(getActivity());
        shareDialog.share(shareData);
    }

    private ShareData buildShareData(String url, String imageUrl, String name, String content) {
        // The page's share JSON overrides each non-empty field, but only when its orgUrl equals
        // the current URL. Example: a matching orgUrl with title "A" and an empty link keeps the
        // passed URL and uses name "A".
        final String pageShareParams = getController().getPageParams();
        if (!StringUtils.isEmpty(pageShareParams)) {
            final ShareConfig shareConfig = JsonUtils.parseObject(pageShareParams, ShareConfig.class);
            if (shareConfig != null && shareConfig.getOrgUrl().equals(getWebView().getUrl())) {
                if (!StringUtils.isEmpty(shareConfig.getLink())) {
                    url = shareConfig.getLink();
                }
                if (!StringUtils.isEmpty(shareConfig.getImgUrl())) {
                    imageUrl = shareConfig.getImgUrl();
                }
                if (!StringUtils.isEmpty(shareConfig.getTitle())) {
                    name = shareConfig.getTitle();
                }
                if (!StringUtils.isEmpty(shareConfig.getDesc())) {
                    content = shareConfig.getDesc();
                }
            }
        }
        // Empty name and content fall back to fixed defaults, so the share always has text.
        name = StringUtils.isEmpty(name) ? "样例精选专题" : name;
        content = StringUtils.isEmpty(content) ? "「样例商城，完美的购物体验，你值得拥有！」" : content;
        return new ShareData(name, imageUrl, url, content, 0);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Without a TopBarController, as in the search layout, titles are dropped and pageTitle
        // stays unset.
        if (topBarHelper != null) {
            topBarHelper.setTitle(title); // 更新标题
            pageTitle = title;
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
    }

    @Override
    public void onUrlLoading(String url) {
    }

    /**
     * 接收html js中的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JSParams param) {
        jsBridge.callBack(param.getMethod(), param.getCode(), param.getValue());
    }

    @Override
    public void showLoadingDialog() {
        // The dialog is created lazily and reused; dismissing sets it to null, so the next show
        // creates a fresh one.
        if (loadingDialog == null) {
            loadingDialog = new AnimatedLoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
