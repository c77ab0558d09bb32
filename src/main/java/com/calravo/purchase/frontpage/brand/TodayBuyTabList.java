/*
 * Configures the refreshable today-buy list, with the loading indicator shown and the header
 * hidden. It pages BuyResponse data from the default params when no URL is given. It supplies the
 * page-view and total-buy event names and the footer text, and tags each bean with keys by kind
 * using the front page's category id.
 */
package com.calravo.purchase.frontpage.brand;

import com.calravo.purchase.R;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.BannerItem;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

/**
 * TodayBuyTab列表
 */
public class TodayBuyTabList extends ListViewOptions {

    public TodayBuyTabList() {
        setRefreshable(true);
        setShowLoading(true);
        setShowHeader(false);
    }

    @Override
    public Class<? extends ApiResponse> getResponseClass() {
        return BuyResponse.class;
    }

    @Override
    public String buildUrl(String originUrl, int page, int scheme) {
        if (originUrl == null) {
            originUrl = getDefaultParams();
        }
        return UrlBuilder.buildPagedUrl(originUrl, page);
    }

    @Override
    public String getUmengStatPvEvent(int tabId) {
        // tabId 0 gives "zdm_tab_1_view".
        return "zdm_tab_" + (tabId + 1) + "_view";
    }

    @Override
    public ArrayList<String> getTotalBuyEvents(BannerItem bannerItem, int tabId) {
        // tabId 2 gives "zdm_total_buy" and "zdm_total_buy_tab_3".
        return UmengStat.buildKeyList("zdm_total_buy", "zdm_total_buy_tab_" + (tabId + 1));
        }

    @Override
    public String getFooterText(ListViewOptions options) {
        // Relies on the inherited context being set by the time the footer text is requested.
        return this.context.getString(R.string.footer_todayBuy);
    }

    @Override
    protected void updateUmengStats(BaseBean bean) {
        // The kind checks are independent, so a bean matching several adds every matching key.
        // Category id 0 gives "zdm_total_buy_tab_1" for products and "zdm_brand_tab_1" for brands.
        bean.getUmengList().clear();
        if (bean.getTemplate() != null) {
            if (bean.isProduct()) {
                bean.getUmengList().addAll(UmengStat.buildKeyList("zdm_total_buy", "zdm_total_buy_tab_" + (getFrontPageView().getCategoryId()+ 1)));
            }
            if (bean.isBrand()) {
                bean.getUmengList().add("zdm_brand_tab_" + (getFrontPageView().getCategoryId() + 1));
            }
            if (bean.isBanner()) {
                bean.getUmengList().add("99_banner");
            }

        }
    }


}
