/*
 * Hosts a general web page screen: it resolves a WebViewParams object from the launching intent,
 * loads its url through the base class with a JavaScript bridge, and reacts to page callbacks to
 * drive the progress bar, title bar and share button. A "query" URI parameter is tried first, then
 * a "query" extra when the template is "WEB", otherwise the serialized "params" extra that start()
 * writes. A WebJsBridge and the ActivityWebViewHandler returned by createHost both act on the
 * page, and the bridge's isClickAble flag together with the inherited backEnabled flag gates the
 * back key. EventBus registration in onCreate and unregistration in onDestroy bracket the two
 * main-thread subscribers.
 */
package com.calravo.purchase.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.fastjson.JSON;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.webview.BaseWebViewActivity;
import com.calravo.core.webview.bean.JSImageTitle;
import com.calravo.core.webview.clienttype.ClientTypeUtil;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.model.Sex;
import com.calravo.purchase.app.model.ShareConfig;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.topbarview.RichImageNumberView;
import com.calravo.purchase.download.receiver.DownloadReceiver;
import com.calravo.purchase.microshop.view.ShareDialog;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.ShareData;
import com.calravo.purchase.thirdparty.ThirdParty;
import com.calravo.purchase.thirdparty.ThirdPartyManager;
import com.calravo.purchase.webview.handler.ActivityWebViewHandler;
import com.calravo.purchase.webview.handler.WebViewHost;
import com.calravo.purchase.webview.component.TitleButtonHost;
import com.calravo.purchase.webview.component.TopBarController;
import com.calravo.purchase.webview.component.WebViewParams;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自定义的通用WebView组件
 */
public class MyWebViewActivity extends BaseWebViewActivity implements WebViewHost, TitleButtonHost {

    /**
     * Looked up only in initParams when the params are valid; the page callbacks use it after
     * that.
     */
    private ProgressBar progressBar;

    /**
     * Resolved once by initParams; null params or a null url make the screen show a toast and
     * finish.
     */
    private WebViewParams webViewParams;
    /**
     * Built in initParams, told whether the initial url is a native client url.
     */
    private TopBarController titleComponent;
    /**
     * The "template" extra; only the value "WEB" makes initParams read the "query" extra.
     */
    private String template;
    /**
     * Last title reported by onReceivedTitle; used as the share title fallback and handed to the
     * title bar.
     */
    private String currentTitle;
    private WebJsBridge jsBridge;
    private RelativeLayout contentLayout;
    private AnimatedLoadingDialog loadingDialog;
    /**
     * A value of "1" closes the screen at once; any other non-empty value steps back in page
     * history, or closes when there is none. Null or empty values are ignored, as is a null
     * webView.
     */
    public void goBackOrFinish(String hidden) {
        if (!StringUtils.isEmpty(hidden)) {
            if ("1".equals(hidden)) {// 关闭当前WebView
                finish();
            } else {
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * The base class gets its host here; routing through createWebViewHandler lets a subclass swap
     * the handler in one place.
     */
    @Override
    protected com.calravo.core.webview.WebViewHost createHost() {
        return createWebViewHandler();
    }

    /**
     * method:启动MyWebViewActivity
     *
     * @param context 上下文
     * @param title   标题
     * @param url     网页地址
     */
    public static void launch(Context context, String title, String url) {
        // Always shows the share button.
        start(context, title, url, false);
    }

    /**
     * Packs title, url and share flag into a WebViewParams under the "params" extra, which
     * initParams reads back. A null context does nothing, and the transition runs only when the
     * caller is an Activity.
     */
    public static void start(Context context, String title, String url, boolean hideShareBtn) {
        if (context != null) {
            Intent intent = new Intent(context, MyWebViewActivity.class);
            WebViewParams params = new WebViewParams();
            params.setTitle(title);
            params.setUrl(url);
            params.setHideShareBtn(hideShareBtn);
            intent.putExtra("params", params);
            DensityUtils.startActivity(context, intent);
            if (context instanceof Activity) {
                CommonUtils.applyActivityTransition((Activity) context, false);
            }
        }
    }

    // --------------------------------------生命周期---------------------------------------//

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DensityUtils.applyWindowFlags(this);
        DensityUtils.applyStatusBar(this);
        super.onCreate(savedInstanceState);
        // 设置bridge的host
        jsBridge = new WebJsBridge(getWebViewHost());
        // Looked up before initParams, which makes this layout visible.
        contentLayout = (RelativeLayout) findViewById(R.id.rl_webview);
        initParams();
        // 启动downloadService
        try {
            // The service action comes from a string resource and is limited to this package; a
            // failure is only logged so the screen still opens.
            startService(new Intent(getResources().getString(R.string.provider_action)).setPackage(getPackageName()));
        } catch (Exception e) {
            Logger.error("downloadService", "permission error: " + e.getMessage());
        }

        // Needed for both onEventMainThread subscribers; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Order matters: a URI "query" parameter wins over all extras. Example: data
     * "...?query={\"url\":\"u\"}" that parses makes parseIntentParams return true and the extras
     * are skipped; if that JSON fails to parse, the extras are tried instead.
     */
    private void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (parseIntentParams(getIntent())) {
            // do nothing
        } else {
            if (bundle != null) {
                String query = bundle.getString("query");
                template = bundle.getString("template");
                // With template "WEB" a non-empty "query" extra is parsed as JSON; a parse failure
                // leaves the params null, which ends in the toast and finish below.
                if (template != null && "WEB".equals(template)) {
                    // query为空的情况
                    if (TextUtils.isEmpty(query)) {
                        webViewParams = (WebViewParams) getIntent().getSerializableExtra("params");
                    } else {
                        try {
                            Logger.verbose("query---" + query);
                            webViewParams = JSON.parseObject(query, WebViewParams.class);
                        } catch (Exception e) {
                            webViewParams = null;
                            Logger.debug(e.getMessage());
                        }
                    }
                } else {
                    webViewParams = (WebViewParams) getIntent().getSerializableExtra("params");
                }
            } else {
                webViewParams = (WebViewParams) getIntent().getSerializableExtra("params");
            }
        }

        // Only this branch creates the progress bar and title controller, so the page callbacks
        // rely on initialization having taken it.
        if (webViewParams != null && webViewParams.getUrl() != null) {
            progressBar = (ProgressBar) mViewFinder.findView(R.id.pb_top);
            updateProgressStyle();
            // Same call setTitleBarVisibility makes for flag "0".
            WidgetUtils.setGone(contentLayout, false);
            titleComponent = new TopBarController(this, ClientTypeUtil.isNativeClientUrl(webViewParams.getUrl()));
            loadUrl();
        } else {
            ToastUtils.show(this, "传递的参数有误");
            finish();
        }
    }

    /**
     * The url is read from the webView at setup time, while logo url and title come from the
     * extras. The click listener is attached only when that url is non-empty; any exception is
     * printed and not rethrown.
     */
    public void setupShareButton() {
        final Bundle bundle = getIntent().getExtras();
        // 设置分享按钮
        try {
            final String url = webView.getUrl();
            final String logUrl = bundle != null ? bundle.getString("template_logurl") : null;
            final String title = bundle != null ? bundle.getString("title") : null;

            RichImageNumberView shareBtn = titleComponent.getShareButton();
            shareBtn.setIcon(R.drawable.share_btn_web_white);

            // 分享数据准备
            if (!TextUtils.isEmpty(url)) {
                shareBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The title extra wins; otherwise currentTitle is read at click time, not
                        // at setup time.
                        share(url, logUrl, StringUtils.isEmpty(title) ? currentTitle : title);
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page-supplied share config from the handler overrides fields only when its orgUrl equals the
     * current page url, and each field only when non-empty. Example: orgUrl equal to the current
     * url, link "L", empty title: url becomes "L" and the passed title stays, or falls back to the
     * default when it is empty too.
     */
    private ShareData buildShareData(String url, String logUrl, String title, String content) {
        ActivityWebViewHandler host = (ActivityWebViewHandler) getWebViewHost();
        String shareConfigJson = host.getPageParams();
        if (!StringUtils.isEmpty(shareConfigJson)) {
            ShareConfig shareConfig = JsonUtils.fromJson(shareConfigJson, ShareConfig.class);
            if (shareConfig != null && shareConfig.getOrgUrl() != null && shareConfig.getOrgUrl().equals(getWebView().getUrl())) {
                if (!StringUtils.isEmpty(shareConfig.getLink())) {
                    url = shareConfig.getLink();
                }
                if (!StringUtils.isEmpty(shareConfig.getImgUrl())) {
                    logUrl = shareConfig.getImgUrl();
                }
                if (!StringUtils.isEmpty(shareConfig.getTitle())) {
                    title = shareConfig.getTitle();
                }
                if (!StringUtils.isEmpty(shareConfig.getDesc())) {
                    content = shareConfig.getDesc();
                }
            }
        }
        if (StringUtils.isEmpty(title)) {
            title = "示例精选专题";
        }
        if (StringUtils.isEmpty(content)) {
            content = "「示例商城，完美的购物体验，你值得拥有！」";
        }
        return new ShareData(title, logUrl, url, content, 0);
    }

    private void share(String url, String logUrl, String title) {
        // Content is always passed empty, so it ends up as the page description or the default
        // text.
        ShareData shareData = buildShareData(url, logUrl, title, "");
        final ShareDialog dialog = new ShareDialog(this);
        dialog.share(shareData);
    }

    /**
     * Returns true only when the URI carries a non-empty "query" parameter that parses; the url
     * and title parameters are only logged.
     */
    private boolean parseIntentParams(Intent intent) {
        boolean result = false;
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        Logger.trace("webview[MyWebViewActivity]", "intent-->" + intent + "; scheme-->" + scheme + "; uri-->" + uri);
        if (uri != null) {
            String host = uri.getHost();
            String path = uri.getPath();
            String dataString = intent.getDataString();
            String queryString = uri.getQuery();
            String url = uri.getQueryParameter("url");
            String title = uri.getQueryParameter("title");
            String query = uri.getQueryParameter("query");
            Logger.trace("webview[MyWebViewActivity]", "host-->" + host + "; path-->" + path + "; dataString-->" + dataString
                    + "; queryString-->" + queryString + "; url-->" + url + "; title-->" + title);
            if (!TextUtils.isEmpty(query)) {
                try {
                    webViewParams = JSON.parseObject(query, WebViewParams.class);
                    result = true;
                } catch (Exception e) {
                    webViewParams = null;
                    Logger.error("webview[MyWebViewActivity]", e.getMessage());
                }
            }
        }
        return result;
    }

    private void loadUrl() {
        Logger.info("webview[MyWebViewActivity]", "WebView loadUrl-->" + webViewParams.getUrl());
        // Cookies are synced before the page is opened when the host contains ".shopping.example".
        String host = NetworkUtils.getDomain(webViewParams.getUrl());
        if (host.contains(".shopping.example")) {
            ThirdPartyManager.getInstance().syncCookies();
        }
        // Pages reach the bridge through the JavaScript name "CcjJSBridgeInstance".
        open(null, webViewParams.getUrl(), jsBridge, "CcjJSBridgeInstance");
    }

    /**
     * Any stored sex other than the girl value, including none, gets the boy drawable.
     */
    private void updateProgressStyle() {
        // 判断是否是女生账号
        Sex sex = AppPreferences.getInstance().getSex(this);
        if (sex == Sex.SEX_GIRL) {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.webview_progressbar_bg_girl));
        } else {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.webview_progressbar_bg_boy));
        }
    }

    // ---------------------------------接口覆盖------------------------------------------//

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void onBackPressed() {
        Logger.debug("tttt", jsBridge.isClickAble + "==========" + backEnabled);
        // Once the bridge sets isClickAble, back is enabled for the rest of this activity's life.
        if (jsBridge.isClickAble) {
            backEnabled = true;
        }

        // While back is disabled the key press is swallowed. A showing full-screen custom view is
        // closed first; only when none is showing does the default back run.
        if (backEnabled) {
            boolean closeVideo = ((ActivityWebViewHandler) getWebViewHost()).closeCustomViewIfShowing();
            if (!closeVideo) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onPause() {
        // Page tracking stops after the base pause; onResume starts it again.
        super.onPause();
        // 页面统计
        UmengStat.endPageTrack(getClass().getSimpleName());
        UmengStat.pauseTrack(this);
    }

    @Override
    public void onResume() {
        // Page tracking starts after the base resume and pairs with the calls in onPause.
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        filter.addAction("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
        // 页面统计
        UmengStat.startPageTrack(getClass().getSimpleName());
        UmengStat.resumeTrack(this);
    }

    @Override
    public void setBackEnabled(Boolean backEnabled) {
        if (backEnabled) {
            jsBridge.isClickAble = false;
            this.backEnabled = true;
        }
    }

    @Override
    public void onDownloadIdAssigned(long downloadId) {
        // Each assigned download id gets its own new DownloadReceiver registered with the app-wide
        // receiver.
        AppManager.getInstance().getDownloadReceiver().registerListener(downloadId, new DownloadReceiver(true));
    }

    // ---------------------------------生命周期和基类方法重写----------------------------------------//
    @Override
    public void onDestroy() {
        // After the base teardown, the trade SDK and the bridge's background webviews are released
        // and EventBus registration ends.
        super.onDestroy();
        AlibcTradeSDK.destory();
        jsBridge.destroyBackgroundWebViews();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.debug("webview[MyWebViewActivity]", "onPageStarted(), url--" + url);
        // Reset on each page start; the bar is shown only when the initial params url, not the
        // loading url, is a native client url.
        progressBar.setProgress(0);
        if (ClientTypeUtil.isNativeClientUrl(webViewParams.getUrl())) {
            show(progressBar);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.debug("webview[MyWebViewActivity]", "onPageFinished(), url--" + url);
        progressBar.setProgress(100);
        hide(progressBar);
        // The share button is wired unless the params hide it or the initial url contains
        // "isTaoBaoKe".
        if (webViewParams != null && !webViewParams.isHideShareBtn()
                && !webViewParams.getUrl().contains("isTaoBaoKe")) {
            setupShareButton();
        }
        // 更新分享标题
        updateTitleBar();
        // 注入js
        if (webViewParams.getRunJs() != null) {
            ((ActivityWebViewHandler) getWebViewHost()).loadJsUrl(webViewParams.getRunJs(), true);
        }

        // The configured script is injected once for every configured domain substring the
        // finished url contains, so two matching domains inject it twice.
        if (AppManager.getInstance().getSettings() != null) {
            List<String> urls = AppManager.getInstance().getSettings().getJsDomain();
            String jsCode = AppManager.getInstance().getSettings().getJsCode();
            for (String str : urls) {
                if (url.contains(str)) {
                    ((ActivityWebViewHandler) getWebViewHost()).loadJsUrl(jsCode, true);
                }
            }
        }

        // Runs after the title update and all script injections.
        resumeWebView();
    }

    /**
     * The handler's image title is shown only when the page has a url and the title controller
     * exists; isCurrentUrl tells the controller whether that title belongs to this page.
     */
    private void updateTitleBar() {
        // 更新分享标题
        JSImageTitle imageTitle = ((ActivityWebViewHandler) getWebViewHost()).getImageTitle();
        if (imageTitle != null && !TextUtils.isEmpty(getWebView().getUrl()) && titleComponent != null) {
            titleComponent.showTitle(isCurrentUrl(imageTitle.getUrl()), imageTitle, currentTitle);
        }
    }

    /**
     * False when either url is empty, so two empty urls never match.
     */
    private boolean isCurrentUrl(String url) {
        return !TextUtils.isEmpty(getWebView().getUrl()) && !TextUtils.isEmpty(url)
                && getWebView().getUrl().equals(url);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Each title change updates both the bar and the share fallback.
        titleComponent.setTitle(title);
        currentTitle = title;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
    }

    /**
     * Passes this activity to the handler twice, as the two constructor arguments.
     */
    protected ActivityWebViewHandler createWebViewHandler() {
        return new ActivityWebViewHandler(this, this);
    }

    // -----------------------------------TitleButtonHost的方法实现-------------------------//
    @Override
    public ViewFinder getViewFinder() {
        return mViewFinder;
    }

    @Override
    public WebViewParams getWebViewParams() {
        return webViewParams;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    /**
     * Each of the three button-hidden queries returns true regardless of params; the share button
     * is wired separately by setupShareButton.
     */
    @Override
    public boolean isLeftButtonHidden() {
        return true;
    }

    @Override
    public boolean isShareButtonHidden() {
        return true;
    }

    @Override
    public boolean isHomeButtonHidden() {
        return true;
    }

    // ---------------------------------事件订阅------------------------------------------//

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JSParams params) {
        // Bridge results posted through EventBus are forwarded to the bridge on the main thread.
        jsBridge.callBack(params.getMethod(), params.getCode(), params.getValue());
    }

    /**
     * Only the CANCEL_LOGIN event acts, by calling the page's cancelLogin function.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThirdParty thirdParty) {
        // 处理取消登录事件
        if (getWebViewHost() != null && thirdParty != null && thirdParty == ThirdParty.CANCEL_LOGIN) {
            ((ActivityWebViewHandler) getWebViewHost()).loadJsUrl("javascript:cancelLogin()", true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void showLoadingDialog() {
        // Created lazily; dismissLoadingDialog drops it, so the next show builds a fresh dialog.
        if (loadingDialog == null) {
            loadingDialog = new AnimatedLoadingDialog(this);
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

    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {

    }

    @Override
    public void onUiReady(Bundle bundle) {

    }

    /**
     * "0" makes the layout visible, any other non-empty flag hides it, and a null or empty flag
     * changes nothing.
     */
    @Override
    public void setTitleBarVisibility(String flag) {
        if (!StringUtils.isEmpty(flag)) {
            if ("0".equals(flag)) {
                WidgetUtils.setGone(contentLayout, false);
            } else {
                WidgetUtils.setGone(contentLayout, true);
            }
        }
    }
}
