/*
 * Configures the front-page scroll view for a brand detail page: it supplies the request JSON, the
 * response model and a filter key for each tab, and after each detail response it keeps the brand
 * info and hooks the host activity's top-bar right view to a share dialog. onDataReceived stores
 * the brand before it calls bindShareClick, because bindShareClick reads that field. The click
 * handler then hands the same response to shareBrand, which builds the share card from its first
 * product.
 */
package com.calravo.purchase.frontpage.scrollviewoptions;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.Brand;
import com.calravo.purchase.app.model.BrandDetailResponse;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.brand.NewBrandInsidePageActivity;
import com.calravo.purchase.microshop.view.ShareDialog;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.ShareData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * BrandInfo向ScrollView的非标配置
 */
public class BrandInfoOptions extends BaseScrollViewOptions {

    private int selectedIndex = -1;
    /**
     * Brand of the latest detail response. It is null until one arrives, and bindShareClick does
     * nothing while it is null.
     */
    private Brand brand;

    /**
     * Scroll offset 1 and three tabs, in tab order: default, sales, price, which the page builds
     * itself on the brand's own query. The extra tag is read from application resources, so the
     * app context must exist before construction.
     */
    public BrandInfoOptions() {
        super();
        setHasMore(true);
        addTitle("人气");
        addTitle("销量");
        addTitle("价格");
        setScrollOffset(1);
        addExtraTag(CalravoApplication.getAppContext().getResources().getString(R.string.has_goods));
        addTabName("brand_list_default");
        addTabName("brand_list_sales");
        addTabName("brand_list_price");
    }

    @Override
    public Class<? extends ApiResponse> getModelClass() {
        return BrandDetailResponse.class;
    }

    @Override
    public String getTemplateName() {
        return "BRANDINFO";
    }

    @Override
    public String getRequestParams() {
        // Fixed JSON body, serialized by fastjson from the map. buildTabKey also uses it when it
        // gets no base query.
        Map<String, String> params = new HashMap<String, String>();
        params.put("module", "brand");
        params.put("function", "list");
        params.put("category", "picked");
        return JSON.toJSONString(params);
    }

    @Override
    public void applyDefaults(ApiResponse data) {
    }

    @Override
    public String buildTabKey(String baseQuery, int tabIndex) {
        // A null base query falls back to this page's own request JSON.
        if (baseQuery == null) {
            baseQuery = getRequestParams();
        }
        // Every tab passes the same sort string, favcount_desc, and an empty category query, so
        // tabs differ only by tabIndex.
        String url = UrlBuilder.buildFilterUrl(baseQuery, "favcount_desc", tabIndex, "", null, null, null, null);
        return url;
    }

    @Override
    public void onBannerList(ArrayList<Banner> bannerList) {
        super.onBannerList(bannerList);
    }

    @Override
    public void onDataReceived(ApiResponse data) {
        // 刷新brand
        if (data instanceof BrandDetailResponse) {
            // Replaced on every detail response, so sharing always uses the newest brand.
            brand = ((BrandDetailResponse) data).getData().getBrandInfo();
            bindShareClick(data);
        }
    }

    public void bindShareClick(final ApiResponse data) {
        if (brand != null) {
            final String shareUrl = brand.getShareUrl();
            // Wired only when the brand has a share URL and the response holds at least one
            // product, since shareBrand builds its card from the first product.
            if (data != null && !TextUtils.isEmpty(shareUrl) && !CommonUtils.isListEmpty(((BrandDetailResponse) data).getData().getProductList())) {
                if (getActivity() instanceof NewBrandInsidePageActivity) {
                    ((NewBrandInsidePageActivity) getActivity()).initShareButton();
                }
                ((NewBrandInsidePageActivity) getActivity()).getTopBarView().getRightView().setOnShopCartViewClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengStat.trackEvent(getActivity(), "brand_share");
                        shareBrand(shareUrl, data);
                    }
                });
            }
        }
    }

    /***
     * 呼出分享
     *
     * @param url 分享链接
     */
    public void shareBrand(String url, ApiResponse data) {
        // Image and commission come from the first product of the response captured when the
        // listener was bound, not from any later response.
        Product product = ((BrandDetailResponse) data).getData().getProductList().get(0);
        String title = ((BrandDetailResponse) data).getData().getBrandInfo().getTitle();
        if (product == null || TextUtils.isEmpty(url)) {
            return;
        }
        // An empty brand title gets a fixed promotional title instead.
        if (TextUtils.isEmpty(title)) {
            title = "星禾精选专题";
        }
        // The description is wrapped in the corner brackets U+300C and U+300D; the 0 and the
        // product commission go to ShareData as they are.
        ShareData shareData = new ShareData(title, product.getImgUrl(), url, "\u300c" + "星禾商城，完美的购物体验，你值得拥有！" + "\u300d", 0, product.getCommission());
        new ShareDialog(getActivity()).share(shareData);
    }

}
