/*
 * Shows a product's image and description page in a WebView, below an activity banner, a coupon
 * strip and a common description view that are filled from the fragment arguments. onCreate reads
 * the arguments and registers on EventBus, and onViewInflated binds the native views and sets up
 * the WebView around a single ProductDetailWebDelegate. That delegate is shared by the web client,
 * the chrome client, the JS bridge and the download listener. The URL is loaded lazily by
 * loadContentIfReady, which is reached from onActivityCreated or setUserVisibleHint while the
 * fragment is visible, or from a ScrollEndEvent. It loads only while the progress field is 0, and
 * the chrome callbacks move that field. onDestroy undoes the EventBus registration made in
 * onCreate.
 */
package com.calravo.purchase.microshop.productdetailnew.fragment;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.calravo.core.fragment.BaseCoreFragment;
import com.calravo.core.utils.bundle.BundleUtils;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.webview.WebViewCallback;
import com.calravo.core.webview.component.CustomWebChromeClient;
import com.calravo.core.webview.component.CustomWebView;
import com.calravo.core.webview.component.CustomWebViewClient;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.bean.ProductDetailActivityInfo;
import com.calravo.purchase.microshop.bean.response.DescriptionProductJson;
import com.calravo.purchase.microshop.productdetailnew.EmptyWebViewCallback;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.productdetailnew.activity.ScrollEndEvent;
import com.calravo.purchase.microshop.productdetailnew.adapter.CouponAdapter;
import com.calravo.purchase.microshop.productdetailnew.imagebrowse.ProductDetailWebDelegate;
import com.calravo.purchase.microshop.productdetailnew.view.ProductActivityView;
import com.calravo.purchase.microshop.productdetailnew.view.ProductDetailCommonView;
import com.calravo.purchase.microshop.productdetailnew.view.ProductDetailCouponRecyclerView;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.webview.WebJsBridge;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductImageFragment extends BaseCoreFragment implements WebViewCallback,
        CouponAdapter.CouponClickListener {
    private CustomWebView webView;


    /**
     * Page URL handed to the WebView by loadContentIfReady; it is read from the arguments in
     * onCreate.
     */
    private String imageUrl;
    private ProductDetailActivityInfo shopSignInfo;
    /**
     * Package-private and unchecked; it is passed as-is to couponView in onViewInflated.
     */
    ArrayList<Coupon> couponList;
    private DescriptionProductJson descriptionJson;
    private ProductActivityView activityView;
    private ProductDetailCouponRecyclerView couponView;
    private ProductDetailCommonView commonView;
    /**
     * Last reported load progress. Zero means nothing has loaded yet, and it is the only state in
     * which loadContentIfReady starts a load. onPageStarted resets it to 0 and
     * onPageFinished sets it to 100.
     */
    private int progress = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The later lines dereference getArguments() directly, so this fragment must be created
        // with arguments, as newInstance does.
        imageUrl = BundleUtils.getString(this.getArguments(), "product_image_url");
        shopSignInfo = (ProductDetailActivityInfo) getArguments().getSerializable("product_shop_sign_info");
        couponList = (ArrayList) getArguments().getSerializable("product_coupon_info");
        descriptionJson = (DescriptionProductJson) getArguments().getSerializable("product_detail_common_view");
        // A ScrollEndEvent can arrive before the view is inflated; loadContentIfReady then finds
        // webView null and does nothing.
        EventBus.getDefault().register(this);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        // The base class may already supply viewHelper; one is built over rootView only when it is
        // missing.
        if (viewHelper == null) {
            viewHelper = new ViewFinder(rootView);
        }
        this.activityView = (ProductActivityView) viewHelper.findView(R.id.product_detail_activity_view);
        this.couponView = (ProductDetailCouponRecyclerView) viewHelper.findView(R.id.product_detail_coupons);
        this.commonView = (ProductDetailCommonView) viewHelper.findView(R.id.product_detail_common_view);
        // This must run after activityView is looked up, because updateActivityBanner calls
        // methods on that view.
        updateActivityBanner(shopSignInfo);

        couponView.setData(couponList);
        commonView.setData(descriptionJson);

        webView = (CustomWebView) viewHelper.findView(R.id.webView);
        webView.setScrollbarFadingEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // On low-end devices the WebView drops to LAYER_TYPE_NONE; setLayerType needs API 11,
        // which the TargetApi annotation covers.
        if (DeviceUtils.isLowEndDevice()) {
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        // The cast requires the host activity to be ProductDetailActivity, or a ClassCastException
        // is thrown here.
        ProductDetailWebDelegate tmpDelegate = new ProductDetailWebDelegate((ProductDetailActivity) getActivity(),
                webView);
        // 屏蔽父类的onPageFinished
        CustomWebViewClient webViewClient = new CustomWebViewClient(tmpDelegate, new EmptyWebViewCallback()) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The only work done when a page finishes is a synthetic click, the same as the
                // fragment's own onPageFinished.
                webView.performClick();
            }
        };
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setUseWideViewPort(false);

        // The web client receives EmptyWebViewCallback, so the fragment gets its page callbacks
        // only through the chrome client set on the next line.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new CustomWebChromeClient(tmpDelegate, this));
        // 加入 JSInterface
        WebJsBridge jsInterface = new WebJsBridge(tmpDelegate);
        // Page scripts reach the bridge under this exact name, so renaming it breaks the calls
        // made from JavaScript.
        webView.addJavascriptInterface(jsInterface, "CcjJSBridgeInstance");
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Logger.info("url---" + url);
                // Downloads are not handled here; each one is logged and forwarded to the shared
                // delegate.
                tmpDelegate.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }


    @Override
    public void onCouponClick(View v, int position) {

    }

    /**
     * A null info leaves the banner in its layout state, a null or empty activity list hides it,
     * and any other list shows it with a 0.5dp bottom padding converted to pixels and records a
     * page-view event.
     */
    private void updateActivityBanner(ProductDetailActivityInfo shopSignInfo) {
        if (shopSignInfo == null) {
            return;
        }

        if (shopSignInfo.getActivity_info_array_new() == null || shopSignInfo
                .getActivity_info_array_new().size() <= 0) {
            activityView.setVisibility(View.GONE);
            return;
        }
        activityView.setPadding(0, 0, 0, DensityUtils.dip2px(0.5f));
        activityView.setData(shopSignInfo, 2, null, null, null, 2);
        activityView.setVisibility(View.VISIBLE);
        UmengStat.trackEvent(getContext(), "goods_campain_zhaopaibanner_pv");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isUserVisible()) {
            // Covers a fragment that is already visible when its activity is created, so no
            // visibility change follows to trigger the load.
            loadContentIfReady();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onViewInflated; webView is then still null and the load
        // waits for onActivityCreated or a ScrollEndEvent.
        if (isUserVisible()) {
            loadContentIfReady();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScrollEndEvent event) {
        loadContentIfReady();
    }

    private void loadContentIfReady() {
        // Example: the first visible trigger sees progress 0 and loads; once onProgressChanged
        // reports 30, or onPageFinished sets 100, a later ScrollEndEvent or visibility change
        // loads nothing.
        if (webView != null && progress == 0) {
            loadUrl(imageUrl);
        }
    }

    public static ProductImageFragment newInstance(Bundle args) {
        ProductImageFragment fragment = new ProductImageFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_image_view, container, false);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.debug("wj", "onPageStarted");
        // Resetting to 0 reopens the gate in loadContentIfReady.
        progress = 0;
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        webView.performClick();
        Logger.debug("wj", "onPageFinished");
        // 100 keeps loadContentIfReady from reloading a finished page.
        progress = 100;
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
    }

    @Override
    public void onUrlLoading(String url) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Logger.debug("wj", "onProgressChanged, progress-->" + newProgress);
        // Any nonzero value blocks further loads until onPageStarted resets the field.
        progress = newProgress;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no event is delivered to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public int onCreateContentView() {
        // The layout comes from createContentView, and this hook only returns 0.
        return 0;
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


}
