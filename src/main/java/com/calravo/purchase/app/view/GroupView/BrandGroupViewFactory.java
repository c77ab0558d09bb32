/*
 * Builds the brand page views from a Group's base beans. createBrandInfoView inflates a top
 * section and wires its CustomWebView to a BrandPopupHandler, a JS bridge and custom clients. It
 * then fills the banner image and announcement from the first bean when that bean is a Brand. If
 * the brand has a top URL, the banner image is hidden and loadTopUrl loads the URL with a progress
 * bar, replacing the web clients set earlier. createBrandListView stacks one row per Brand or
 * Banner bean into a vertical LinearLayout through the item delegates.
 */
package com.calravo.purchase.app.view.GroupView;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.device.ScreenUtils;
import com.calravo.core.webview.component.CustomWebChromeClient;
import com.calravo.core.webview.component.CustomWebView;
import com.calravo.core.webview.component.CustomWebViewClient;
import com.calravo.core.widget.CustomImageView;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.adapter.group.BrandItemDelegate;
import com.calravo.purchase.app.adapter.group.MoreBannerDelegate;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Brand;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.brand.BrandPopupHandler;
import com.calravo.purchase.brand.NewBrandInsidePageActivity;
import com.calravo.purchase.microshop.productdetailnew.EmptyWebViewCallback;
import com.calravo.purchase.webview.WebJsBridge;

import java.util.ArrayList;
import java.util.Collection;

public class BrandGroupViewFactory {

    /**
     * mContext must be a NewBrandInsidePageActivity, because it is cast to one for the popup
     * handler before any data check. The result is the filled top view, or the unfilled top view
     * when the list is empty or its first bean is null. It is null when the first bean is not a
     * Brand.
     */
    public static View createBrandInfoView(Context mContext, final Group group) {

        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View mTopView = inflater.inflate(R.layout.group_brand_info_top_announcement, null, false);

        final CustomImageView bannerImage = (CustomImageView) mTopView.findViewById(R.id.brandImgBanner);
        final CustomTextView announcementTitle = (CustomTextView) mTopView.findViewById(R.id.announcementTitle);
        final CustomTextView announcementDes = (CustomTextView) mTopView.findViewById(R.id.announcementDes);
        final View dividerView = mTopView.findViewById(R.id.view_divider);
        final ProgressBar pb_top = (ProgressBar) mTopView.findViewById(R.id.pb_top);
        final CustomWebView webview = (CustomWebView) mTopView.findViewById(R.id.webview);
        // Callers can get the web view back from the returned view through this tag key.
        mTopView.setTag(R.id.braninfo_webview_tag, webview);

        webview.setScrollbarFadingEnabled(true);
        webview.setVerticalScrollBarEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // When DeviceUtils reports that software rendering is required, the web view gets no
        // layer.
        if (DeviceUtils.isSoftwareRenderingRequired()) {
            webview.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        EmptyWebViewCallback callback = new EmptyWebViewCallback();
        webview.getSettings().setSupportMultipleWindows(false);
        webview.getSettings().setUseWideViewPort(false);
        BrandPopupHandler mHandler = new BrandPopupHandler((NewBrandInsidePageActivity) mContext, webview);

        // When a page finishes, the web view performs a click on itself, and super is not called.
        // This client is kept only when no top URL is loaded later.
        webview.setWebViewClient(new CustomWebViewClient(mHandler, callback) {

            @Override
            public void onPageFinished(WebView view, String url) {
                webview.performClick();
            }
        });
        webview.setWebChromeClient(new CustomWebChromeClient(mHandler, callback));
        // Page scripts reach the handler under the name CcjJSBridgeInstance.
        webview.addJavascriptInterface(new WebJsBridge(mHandler), "CcjJSBridgeInstance");

        ArrayList<BaseBean> baseBeanList = group.getBaseBeanList();
        Brand mBrand = null;

        if (CommonUtils.isListEmpty(baseBeanList) || baseBeanList.get(0) == null ) {
            return mTopView;
        }

        if (baseBeanList.get(0).isBrand()) {
            mBrand = (Brand) baseBeanList.get(0);
        }

        if (null == mBrand) {
            return null;
        } else {
            if (!TextUtils.isEmpty(mBrand.getBannerImgUrl())) {
                // The image spans the screen width, and its height follows the brand's image
                // scale, so 1080 px and a scale of 3 give 360 px. The load callbacks do nothing.
                ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
                layoutParams.width = ScreenUtils.getScreenSize(CalravoApplication.getAppContext())[0];
                layoutParams.height = (int) (layoutParams.width * (1 / mBrand.getImgScale()));
                ImageLoader.getInstance().loadWithCallback(bannerImage, mBrand.getBannerImgUrl(),
                        R.drawable.loading_banner, new ImageLoader.ImageLoadCallback() {
                            @Override
                            public void onLoadStart() {
                            }

                            @Override
                            public void onLoadSuccess(Object o) {
                            }

                            @Override
                            public void onLoadFailed() {
                            }
                        });
                // The activity receives the brand only inside this branch, so only when a banner
                // image URL is present.
                if (mContext != null && mContext instanceof NewBrandInsidePageActivity) {
                    NewBrandInsidePageActivity mNewBrandinsidePageActivity = (NewBrandInsidePageActivity) mContext;
                    mNewBrandinsidePageActivity.setBrandData(mBrand);
                }
            }

            // An empty title hides the title view. An empty description hides both the description
            // and the divider.
            Banner mBanner = mBrand.getAnnouncement();
            if (mBanner != null) {
                mBanner.getTitle();
                String titleStr = mBanner.getTitle();
                String desStr = mBanner.getDescription();

                if (TextUtils.isEmpty(titleStr)) {
                    announcementTitle.setVisibility(View.GONE);
                } else {
                    announcementTitle.setText(titleStr);
                }

                if (TextUtils.isEmpty(desStr)) {
                    announcementDes.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                } else {
                    announcementDes.setText(desStr);
                }

            }

            // A non-empty top URL switches the section from the banner image to web content.
            String loadUrl = mBrand.getTopUrl();
            if (!TextUtils.isEmpty(loadUrl)) {
                bannerImage.setVisibility(View.GONE);
                loadTopUrl(pb_top, webview, loadUrl, mContext);
            }

        }
        return mTopView;
    }

    /**
     * load header url
     */
    private static void loadTopUrl(final ProgressBar pb_top,
                                   final WebView mWebView, String mLoadUrl, final Context mContext) {
        // A null URL does nothing. Otherwise the progress bar and web view are shown and both
        // clients are replaced: progress goes to pb_top, and the bar is hidden in a posted
        // runnable after the page finishes. The long-click listener returns false, so it does not
        // consume long presses.
        if (mLoadUrl != null) {
            pb_top.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return false;
                }
            });
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Posting with a delay of 0 hides the bar on a later pass of the message
                    // queue, after onPageFinished has returned.
                    mWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pb_top.setVisibility(View.GONE);
                        }
                    }, 0);
                }
            });
            mWebView.setWebChromeClient(new WebChromeClient() {

                public void onProgressChanged(WebView view, int progress) {
                    super.onProgressChanged(view, progress);// 更新滚动条进度
                    pb_top.setProgress(progress);
                }
            });
            mWebView.loadUrl(mLoadUrl);
        }
    }

    /**
     * Returns null for an empty bean list. Beans that are neither Brand nor Banner add no row.
     */
    public static View createBrandListView(Context mContext, Group group){

        //初始化LinearLayout
        LinearLayout linearLayout = null;
        if(CollectionUtils.isEmpty((Collection) group.getBaseBeanList()) || group.getBaseBeanList().size() == 0){
            return linearLayout;
        }

        linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

        linearLayout.setOrientation(LinearLayout.VERTICAL);

        for(int i = 0; i < group.getBaseBeanList().size(); i++){
            BaseBean baseBean = group.getBaseBeanList().get(i);
            // The index i counts every bean, banners included, so a brand at index 2 gets position
            // 2 and the tag brand_3. Each call appends a new tag to the brand's Umeng list, so
            // building the list twice for the same beans adds duplicates.
            if(baseBean instanceof Brand){
                BrandItemDelegate delegate = new BrandItemDelegate();
                ViewHolder holder = ViewHolder.obtain(mContext, null, linearLayout, delegate.getLayoutId());
                ((Brand) baseBean).setPositionStatus(i);
                // 初始化UM统计
                ((Brand) baseBean).getUmengList().add("brand_" + (i + 1));
                delegate.bindView(linearLayout, holder, (Brand) baseBean, i);
                linearLayout.addView(holder.getRootView());
            } else if(baseBean instanceof  Banner){
                MoreBannerDelegate delegate = new MoreBannerDelegate();
                ViewHolder holder = ViewHolder.obtain(mContext, null, linearLayout, delegate.getLayoutId());
                delegate.bindView(linearLayout, holder, (Banner) baseBean, i);
                linearLayout.addView(holder.getRootView());
            }
        }

        return linearLayout;
    }

}
