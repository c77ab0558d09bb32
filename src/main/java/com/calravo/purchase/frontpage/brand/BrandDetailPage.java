/*
 * Builds a paged, sortable product list for one brand on top of ListViewOptions. The constructor
 * turns on load-more, turns off pull-to-refresh and registers four sort keys as tab names, which
 * buildUrl later reads back for the active tab. Responses are parsed as BrandDetailResponse, and
 * onDataLoaded keeps the brand's status so getBrandStatus can return it afterwards. applyStyle and
 * updateUmengStats give each bean its view handler and statistics keys.
 */
package com.calravo.purchase.frontpage.brand;

import com.calravo.purchase.R;
import com.calravo.purchase.app.adapter.group.BannerHandler;
import com.calravo.purchase.app.adapter.group.BrandItemDelegate;
import com.calravo.purchase.app.adapter.group.GroupOneProductAdapter;
import com.calravo.purchase.app.adapter.group.TwoColumnProductDelegate;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Brand;
import com.calravo.purchase.app.model.BrandDetailResponse;
import com.calravo.purchase.app.model.DataListStyle;
import com.calravo.purchase.statistic.analytics.UmengStat;

/**
 * 品牌page
 */
public class BrandDetailPage extends ListViewOptions{

    /**
     * Brand status from the latest response that carried brand info; stays 0 until one does.
     */
    private int status;

    public BrandDetailPage(){
        // more
        setLoadMoreEnabled(true);
        // backgroundcolor
        setSecondaryColorRes(R.color.default_bg);
        // Y轴滑动下拉刷新
        setRefreshable(false);

        // Registration order sets the tab indices; buildUrl passes getTabName(curTabId) to
        // buildFilterUrl, so the active tab chooses which of these keys is sent.
        addTabName("favcount_desc");
        addTabName("soldQuantity_desc");
        addTabName("price_asc");
        addTabName("price_desc");
    }

    @Override
    public Class<? extends ApiResponse> getResponseClass() {
        return BrandDetailResponse.class;
    }

    @Override
    public void onDataLoaded(ApiResponse response) {
        // Other response types are ignored, and a response without brand info leaves status
        // unchanged, so getBrandStatus returns the last value seen.
        if (response instanceof BrandDetailResponse) {
            Brand data = ((BrandDetailResponse) response).getData().getBrandInfo();
            if (data != null) {
                status = data.getStatus();
            }
        }
    }

    /**
     * 品牌上架状态
     */
    public int getBrandStatus(){
        return status;
    }

    @Override
    public String buildUrl(String query, int pageNo, int curTabId) {
        // A null query falls back to getDefaultParams; the tab key, page number, filter tags,
        // filters and extra params are then combined into the URL, with the two remaining slots
        // passed as null.
        String url = query == null? getDefaultParams():query;
        return UrlBuilder.buildFilterUrl(url, getTabName(curTabId), pageNo, null, getFilterTags(),
                getFilters(), getExtraParams(), null);
    }

    @Override
    protected void applyStyle(BaseBean bean, DataListStyle dataListStyle){
        int columns = dataListStyle.getColumns();
        // Product styles choose the handler by column count (1 gives the single product adapter, 2
        // the two-column delegate); any other count, and any style that is not product, banner or
        // brand, leaves the bean's handler type unchanged.
        if (dataListStyle.isProductStyle()) {
            switch (columns) {
                case 1:
                    bean.setViewHandlerType(GroupOneProductAdapter.class.getName());
                    break;
                case 2:
                    bean.setViewHandlerType(TwoColumnProductDelegate.class.getName());
                    break;
                default:
                    break;
            }
        } else if (dataListStyle.isBannerStyle()){
            bean.setViewHandlerType(BannerHandler.class.getName());
        } else if (dataListStyle.isBrandStyle()){
            bean.setViewHandlerType(BrandItemDelegate.class.getName());
        }

    }

    @Override
    protected void updateUmengStats(BaseBean bean){
        // Cleared first so repeated calls do not stack keys; only beans with a template get keys,
        // tagged with the front page's category id.
        bean.getUmengList().clear();
        if(bean.getTemplate() != null) {
            bean.getUmengList().addAll(UmengStat.buildKeyList(
                    "total_buy_brand", "brand_tab_" + getFrontPageView().getCategoryId()));
        }
    }
}
