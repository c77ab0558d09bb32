/*
 * Configures the front-page list for the 99 buy templates. It builds paged request URLs, parses
 * replies as Home99Response, and posts a done event in place of the base response handling. It
 * also picks view handlers and statistics keys for each bean. The template field, set by the
 * factory to JKJ, JKJ_RANK, JKJ_EXPOSURE or JKJ_EXCLUSIVE, selects the page-view and buy keys, and
 * any value other than the rank and exposure ones falls back to per-tab keys.
 */
package com.calravo.purchase.frontpage.brand;

import com.calravo.purchase.R;
import com.calravo.purchase.app.adapter.group.GroupOneProductAdapter;
import com.calravo.purchase.app.adapter.group.TwoColumnProductDelegate;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.BannerItem;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.DataListStyle;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.Home99Response;
import com.calravo.purchase.frontpage.GroupListEvent;
import com.calravo.purchase.main.MainEvent;
import com.calravo.purchase.statistic.analytics.UmengStat;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Description: 处理99购物的相关数据和事件处理. <br/>
 */
public class BuyListOptions extends ListViewOptions {

    @Override
    public String buildUrl(String params, int pageSize, int page) {
        // A null params string falls back to getDefaultParams, which this class inherits from
        // ListViewOptions without overriding.
        if (params == null) {
            params = getDefaultParams();
        }
        return UrlBuilder.buildPagedUrl(params, pageSize);
    }


    @Override
    public Class<? extends ApiResponse> getResponseClass() {
        return Home99Response.class;
    }

    @Override
    public void onResponse(ApiResponse apiResponse) {
        // Does not call super, so the base processResponse step is skipped here and only listeners
        // of MainEvent.EVENT_BUY_LIST_DONE are notified.
        EventBus.getDefault().post(MainEvent.EVENT_BUY_LIST_DONE);
    }

    /**
     * 返回每个刷新Tab在友盟中的页面流量统计信息
     */
    @Override
    public String getUmengStatPvEvent(int tabId) {
        String retVal;
        if ("JKJ_RANK".equals(template)) {
            retVal = "99_hot_view";
        } else if ("JKJ_EXPOSURE".equals(template)) {
            retVal = "99_manproduct_view";
        } else {
            // Tabs are numbered from one in the key, so tabId 0 gives 99_tab_1_view and tabId 2
            // gives 99_tab_3_view.
            retVal = "99_tab_" + (tabId + 1) + "_view";
        }
        return retVal;
    }

    @Override
    public ArrayList<String> getTotalBuyEvents(BannerItem bannerItem, int tabId) {
        // The banner item is not consulted; tabId 2 yields the two keys 99_total_buy and
        // 99_total_buy_tab_3.
        return UmengStat.buildKeyList("99_total_buy", "99_total_buy_tab_" + (tabId + 1));
    }

    @Override
    public String getFooterText(ListViewOptions listViewOptions) {
        return context.getString(R.string.footer_public);
    }

    @Override
    protected void updateUmengStats(BaseBean bean) {
        // Cleared first so repeated calls for the same bean do not stack keys; beans without a
        // template, and beans that are not products, end with an empty list.
        bean.getUmengList().clear();
        if (bean.getTemplate() != null) {
            if (bean.isProduct()) {
                if ("JKJ_RANK".equals(template)) {
                    bean.getUmengList().addAll(
                            UmengStat.buildBuyKeys("99_hot_total_buy"));
                } else if ("JKJ_EXPOSURE".equals(template)) {
                    bean.getUmengList().addAll(
                            UmengStat.buildBuyKeys("99_manproduct_total_buy"));
                } else {
                    // The tab number comes from the bound view's category id, shifted to start at
                    // one, so category 0 gives 99_total_buy_tab_1.
                    bean.getUmengList().addAll(
                            UmengStat.buildKeyList("99_total_buy",
                                    "99_total_buy_tab_"
                                            + (getFrontPageView().getCategoryId() + 1)));
                }

            }
        }
    }

    @Override
    protected void applyStyle(BaseBean bean, DataListStyle style) {
        if (bean != null) {
            if (bean.isProduct()) {
                // Replaces the base ViewHandlerAssigner entirely; style must be non-null for
                // products, and column counts other than 1 or 2 leave the handler type as it was.
                switch (style.getColumns()) {
                    case 2:
                        bean.setViewHandlerType(TwoColumnProductDelegate.class.getName());
                        break;
                    case 1:
                        bean.setViewHandlerType(GroupOneProductAdapter.class.getName());
                        break;
                }
            } else if (bean.isBanner()) {
                bean.setViewHandlerType(BannerItemHandler.class.getName());

            }
        }
    }

    @Override
    public void onGroupEvent(Group group, GroupListEvent event) {
        super.onGroupEvent(group, event);
    }

    public BuyListOptions() {
        // The factory adds load-more and a single column on top of these defaults.
        setRefreshable(true);
        setShowHeader(false);
    }
}
