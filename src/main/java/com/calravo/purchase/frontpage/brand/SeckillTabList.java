/*
 * Drives a flash-sale list that pages PanicBuyResponse data and maps each bean's style id to a row
 * handler and a column count. It tags beans with analytics keys and reports how far the user
 * scrolls. onEventAfter mirrors the delivered groups into beanList, counts non-recommend beans
 * into loadedCount, and installs a single ScrollTracker whose onScroll feeds trackScrollDepth.
 * trackScrollDepth reads those counters together with tabViewEvent, which getUmengStatPvEvent
 * sets. A timer view captured in onGroupViewAdded is refreshed by onGroupPrepare for style-105
 * groups, so it must be added before such a group is prepared.
 */
package com.calravo.purchase.frontpage.brand;

import android.view.View;
import android.widget.AbsListView;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.adapter.group.BrandHandler;
import com.calravo.purchase.app.adapter.group.GroupBannerAdapter;
import com.calravo.purchase.app.adapter.group.PanicBuyOneProductAdapter;
import com.calravo.purchase.app.adapter.group.PanicBuyTwoProductAdapter;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.DataListStyle;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.PanicBuyResponse;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.util.GroupConverter;
import com.calravo.purchase.frontpage.GroupListEvent;
import com.calravo.purchase.panicbuy.TabTemplateCache;
import com.calravo.purchase.panicbuy.view.PanicBuyTimerView;
import com.calravo.purchase.statistic.ScrollTracker;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.List;

public class SeckillTabList extends ListViewOptions {
    
    /**
     * Stays null until onGroupViewAdded sees a PanicBuyTimerView; while it is null, onGroupPrepare
     * does nothing.
     */
    private PanicBuyTimerView timerView;//秒杀专用的倒计时
    
    private AbsListView.OnScrollListener scrollListener;
    /**
     * Beans in arrival order across groups; its indices are matched against the list's
     * firstVisibleItem. It is created lazily by getBeanList.
     */
    private List<BaseBean> beanList;

    private String tabViewEvent;//用于埋点浏览tab
    /**
     * 0 doubles as "not looked up yet", so updateUmengStats queries TabTemplateCache while the
     * index is 0. A template that really sits at index 0 is therefore looked up again for every
     * bean.
     */
    private int navigationIndex;//当前属于第几个模块，秒杀专用导航定位
    /**
     * Last position reported for each depth series, so repeated onScroll calls at the same
     * multiple of 20 report it only once. Both counters are reset on CLEAR_EVENT.
     */
    private int lastLoggedCount = 0;
    private int recommendLoggedCount = 0;
    /**
     * Number of non-recommend beans appended; trackScrollDepth treats positions up to this value
     * as regular rows.
     */
    private int loadedCount = 0;
    
    @Override
    public Class<? extends ApiResponse> getResponseClass() {
        return PanicBuyResponse.class;
    }

    @Override
    public String buildUrl(String originUrl, int page, int scheme) {
        // A null originUrl falls back to getDefaultParams before the page number is added.
        if (originUrl == null) {
            originUrl = getDefaultParams();
        }

        return UrlBuilder.buildPagedUrl(originUrl, page);
    }

    @Override
    public String getTemplateName() {
        return "SECKILL";
    }

    @Override
    protected void applyStyle(BaseBean bean, DataListStyle style) {
        if (style == null) return;

        int styleId = style.getStyleId();
        // Styles 1000, 1001, 1002 and 1008 choose single-product, banner or brand handlers. Style
        // 1003 chooses the two-product or banner handler and resets the tab id to 0. Any other
        // style leaves the bean's handler type unchanged.
        switch (styleId) {
            case 1000:
            case 1001:
            case 1002:
            case 1008:
                // Products also receive the style id, so the product adapter can tell the variants
                // apart.
                if (bean.isProduct()) {
                    Product product = (Product) bean;
                    product.setStyleId(styleId);
                    bean.setViewHandlerType(PanicBuyOneProductAdapter.class.getName());
                } else if (bean.isBanner()) {
                    bean.setViewHandlerType(GroupBannerAdapter.class.getName());
                } else if (bean.isBrand()) {
                    bean.setViewHandlerType(BrandHandler.class.getName());
                }
                break;
            case 1003:
                //设置标签
                setTabId(0);
                if (bean.isProduct()) {
                    Product product = (Product) bean;
                    product.setStyleId(styleId);
                    bean.setViewHandlerType(PanicBuyTwoProductAdapter.class.getName());
                } else if (bean.isBanner()) {
                    bean.setViewHandlerType(GroupBannerAdapter.class.getName());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        super.onResponse(response);
    }

    /**
     * A null style gives 1 column. Otherwise the style's own column count is used, except that
     * 1003 is forced to 2 to match the two-product handler chosen in applyStyle.
     */
    @Override
    protected int getColumnCount(DataListStyle mStyle) {
        int columns = 1;
        if (mStyle == null) {
            columns = 1;
        } else {
            columns = mStyle.getColumns();
            if (mStyle.getStyleId() == 1003) {
                columns = 2;
            }
        }
        return columns;
    }

    @Override
    protected void onBeanGroup(BaseBean bean, Group group) {
        super.onBeanGroup(bean, group);
        // Each bean inherits its group's style and countdown after the base handling has run.
        bean.setGroupStyle(group.getGroupStyle());
        bean.setCountdown(group.getCountdown());
    }

    @Override
    protected void updateUmengStats(BaseBean bean) {
        // The list is cleared first so repeated calls don't pile up keys. Beans without a template
        // end up with no keys, and category id 0 gives "flashsale_total_buy_tab1".
        bean.getUmengList().clear();
        if (bean.getTemplate() != null) {
            bean.getUmengList().addAll(UmengStat.buildKeyList("flashsale_all_total_buy", "flashsale_total_buy_tab" + (getFrontPageView().getCategoryId() + 1)));
            if (bean.isProduct()) {
                //添加推荐位的点击事件统计
                if (!StringUtils.isEmpty(bean.getGroupName()) && bean.getGroupName().contains("recommend")) {
                    bean.getUmengList().add("flashsale_recommend_click");
                }
                // The index is resolved lazily from the data source template; for example, index 2
                // yields "flashsale_navigation_2_total_buy".
                if (navigationIndex == 0) {
                    TabTemplateCache templateCache = TabTemplateCache.getInstance();
                    navigationIndex = templateCache.indexOfTemplate(getDataSource().getTemplate());
                }
                bean.getUmengList().add("flashsale_navigation_" + navigationIndex + "_total_buy");
            } else if (bean.isBrand()) {
                // Brand beans get the same lazy lookup but a "_brand_buy" suffix. Any other bean
                // kind gets only the two shared keys.
                if (navigationIndex == 0) {
                    TabTemplateCache templateCache = TabTemplateCache.getInstance();
                    navigationIndex = templateCache.indexOfTemplate(getDataSource().getTemplate());
                }
                bean.getUmengList().add("flashsale_navigation_" + navigationIndex + "_brand_buy");
            }
        }
    }

    @Override
    public String getUmengStatPvEvent(int tabId) {
        // Stored because trackScrollDepth uses it as the prefix of scroll-depth events. tabId 0 gives
        // "flashsale_tab_1_view".
        tabViewEvent = "flashsale_tab_" + (tabId+1) +"_view";
        return tabViewEvent;
    }

    @Override
    public boolean isAutoLoad() {
        // Returns true unless getHeaderCount reports a negative value.
        return getHeaderCount() > -1;
    }

    @Override
    protected void onGroupViewAdded(View v, Group group) {
        // Only the most recently added timer view is kept.
        if (v != null && v instanceof PanicBuyTimerView) {
            timerView = (PanicBuyTimerView) v;
        }
        if (v != null && v instanceof PanicBuyTimerView) {

        }
    }

    @Override
    protected void onGroupPrepare(Group group) {
        // Only groups with style 105 update the timer, after conversion to a banner group. If the
        // conversion or update throws, the timer keeps its previous state and preparation
        // continues.
        if (group != null && group.getDataListStyle() != null &&  timerView != null && group.getDataListStyle().getStyleId() == 105) {
            try {
                timerView.updateGroup(GroupConverter.toBannerGroup(group));
            } catch (Exception e) {

            }

        }
    }

    @Override
    protected void onEventAfter(GroupListEvent event, Group group) {
        super.onEventAfter(event, group);
        if (event != null && group != null) {
            // Pull-to-refresh is switched off each time a non-null event and group arrive.
            getFrontPageView().setPullRefreshEnabled(false);
            // getBeanList guarantees a non-null list before it is cleared or appended to.
            beanList = getBeanList();
            // On CLEAR_EVENT the list and counters are reset before this group's beans are
            // appended, so those beans start the new list.
            if (event == GroupListEvent.CLEAR_EVENT) {
                beanList.clear();
                loadedCount = 0;
                lastLoggedCount = 0;
                recommendLoggedCount = 0;
            }
            if (!CollectionUtils.isEmpty(group.getBaseBeanList())) {
                beanList.addAll(group.getBaseBeanList());
            }

            String groupName = group.getGroupName();
            // Recommend groups are appended to beanList but not counted. This is what lets
            // trackScrollDepth tell recommend rows apart.
            if (!isRecommendGroup(groupName) && !CollectionUtils.isEmpty(group.getBaseBeanList())) {
                loadedCount += group.getBaseBeanList().size();
            }

            // The tracker is built once and reused afterward. Its callbacks read the beanList
            // field when they run, so they see later appends and clears.
            if(scrollListener == null && getDataSource() != null && getFrontPageView() != null) {
                scrollListener = new ScrollTracker() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        super.onScrollStateChanged(view, scrollState);
                    }

                    /**
                     * Callback method to be invoked when the list or grid has been scrolled. This will be
                     * called after the scroll has completed
                     */
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                        // Positions outside beanList are ignored, so scrolling past the beans
                        // collected so far reports nothing.
                        if (getFrontPageView() != null && firstVisibleItem < beanList.size() && firstVisibleItem > -1) {
                            //当前所在的组
                            BaseBean bb = beanList.get(firstVisibleItem);

                            trackScrollDepth(firstVisibleItem);

                        }
                    }

                    @Override
                    public String buildPageName(int i, int i2) {
                        return null;
                    }

                    /**
                     * 判断是否应该上报浏览页面
                     */
                    @Override
                    public boolean shouldReportPage() {
                        return true;
                    }
                };


                // The tracker only starts receiving callbacks once it is registered on the front
                // page view.
                getFrontPageView().addScrollListener(scrollListener);
            }
        }
    }

    /**
     * Creates the list lazily, so callers never get null.
     */
    public List<BaseBean> getBeanList() {
        if(beanList == null) {
            beanList = new ArrayList<BaseBean>();
        }
        return beanList;
    }

    @Override
    public void onGroupEvent(Group group, GroupListEvent event) {
        super.onGroupEvent(group, event);
    }

    /**
     * A null or empty name is not treated as a recommend group.
     */
    public boolean isRecommendGroup(String groupName) {
        if (!StringUtils.isEmpty(groupName) && groupName.contains("recommend")) {
            return true;
        }
        return false;
    }

    /**
     * Rows are split only by position: indices up to loadedCount are regular rows, and later ones
     * are counted from loadedCount as recommend rows. This matches the real groups only when
     * recommend beans come after all counted beans. For example, with loadedCount 50 and
     * tabViewEvent "flashsale_tab_1_view", position 40 reports "flashsale_tab_1_view40", and
     * position 70 gives 20, reporting "flashsale_recommend_view20". Position 0 and offset 0 never
     * report.
     */
    private void trackScrollDepth(int firstVisibleItem) {
        if (loadedCount >= firstVisibleItem) {
            String trackerKey = tabViewEvent;
            if (firstVisibleItem > 0 && (firstVisibleItem % 20) == 0 && lastLoggedCount != firstVisibleItem) {
                lastLoggedCount = firstVisibleItem;
                //在当前页到达第x个的时候，上报一次。
                UmengStat.trackEvent(CalravoApplication.getAppContext(), trackerKey + firstVisibleItem);
            }
        } else {
            int curPosition = firstVisibleItem - loadedCount;
            if (curPosition > 0 && (curPosition % 20) == 0 && recommendLoggedCount != curPosition) {
                recommendLoggedCount = curPosition;
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "flashsale_recommend_view" + curPosition);
            }
        }
    }

}
