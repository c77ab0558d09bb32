/*
 * Flash-sale variant for sold-out items that pages a URL supplied from outside. After each
 * response it selects the second tab and posts SECKILL_SOLDOUT on the default EventBus. Product
 * stats use the navigation index passed in rather than a template cache lookup, and brand beans
 * get no navigation key.
 */
package com.calravo.purchase.frontpage.brand;

import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.panicbuy.view.PanicBuyEvent;
import com.calravo.purchase.statistic.analytics.UmengStat;

import org.greenrobot.eventbus.EventBus;

public class SoldOutSeckillTabList extends SeckillTabList {

    /**
     * Stays empty until setRequestUrl is called. buildUrl ignores originUrl and always pages this
     * value, so it must be set before the first load.
     */
    private String requestUrl = "";
    private int selectedTab;

    @Override
    public String buildUrl(String originUrl, int page, int scheme) {

        return UrlBuilder.buildPagedUrl(requestUrl, page);
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    public void onResponse(ApiResponse response) {
        // The base handling runs first, so the tab change and the event come after the response
        // has been processed.
        super.onResponse(response);
        //默认选中第二个标签
        setTabId(1);
        EventBus.getDefault().post(PanicBuyEvent.SECKILL_SOLDOUT);
    }

    @Override
    public boolean isAutoLoad() {
        return getHeaderCount() > -1;
    }

    /**
     * Only stores the index that appears, plus one, in the product stats key.
     */
    public void setNavigationIndex(int position) {
        selectedTab = position;

    }

    @Override
    protected void updateUmengStats(BaseBean bean) {
        bean.getUmengList().clear();
        if (bean.getTemplate() != null) {
            bean.getUmengList().addAll(UmengStat.buildKeyList("flashsale_all_total_buy", "flashsale_total_buy_tab" + (getFrontPageView().getCategoryId() + 1)));
            if (bean.isProduct()) {
                //添加推荐位的点击事件统计
                if (!StringUtils.isEmpty(bean.getGroupName()) && bean.getGroupName().contains("recommend")) {
                    bean.getUmengList().add("flashsale_recommend_click");
                }
                // For example, setNavigationIndex(0) yields "flashsale_navigation_1_total_buy".
                bean.getUmengList().add("flashsale_navigation_" + (selectedTab+1) + "_total_buy");

            }
        }
    }

}
