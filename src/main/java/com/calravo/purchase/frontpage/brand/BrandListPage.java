/*
 * Runs the brand index list: it requests the brand module list as paged JSON params, assigns each
 * bean a view handler by style id, and sets group padding and statistics keys. When a response
 * comes in, onResponse copies the first default search word into the top bar hint and
 * AppPreferences. onDataLoaded posts a list-done event on the EventBus and starts a favorite-brand
 * load that calls back into this page. A group with style 200 and more than two beans gets a
 * GroupFooterAdapter, whose mid footer click swaps beanList for footerGroup's full list. The first
 * child view of a style 305 group is kept as headerView and refilled in onGroupPrepare.
 */
package com.calravo.purchase.frontpage.brand;

import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.calravo.core.adapter.base.InsertedItemsAdapter;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.adapter.group.BrandItemDelegate;
import com.calravo.purchase.app.adapter.group.BrandThreeProductDelegate;
import com.calravo.purchase.app.adapter.group.GroupFooterAdapter;
import com.calravo.purchase.app.adapter.group.GroupMultiTypeAdapter;
import com.calravo.purchase.app.adapter.group.GroupOneProductAdapter;
import com.calravo.purchase.app.adapter.group.MoreBannerDelegate;
import com.calravo.purchase.app.adapter.group.MultiBannerHandler;
import com.calravo.purchase.app.adapter.group.TwoColumnProductDelegate;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Brand;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.app.model.DataListStyle;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.ProductListData;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.GroupConverter;
import com.calravo.purchase.app.view.HomePageHeaderView;
import com.calravo.purchase.app.view.topbarview.TopBarMiddleView;
import com.calravo.purchase.brand.NoticeCallback;
import com.calravo.purchase.brand.notice.FavoriteBrandIds;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.main.MainEvent;
import com.calravo.purchase.statistic.analytics.UmengStat;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 品牌Page
 */
public class BrandListPage extends ListViewOptions implements View.OnClickListener, NoticeCallback {

    /**
     * beanList, groupAdapter and footerGroup are shared by createGroupAdapter, which sets
     * groupAdapter, and onClick, which swaps the list only when footerGroup is non-null.
     */
    private List<BaseBean> beanList;
    private GroupFooterAdapter groupAdapter;
    private Group footerGroup;
    /**
     * Null until onGroupViewAdded sees a style 305 group; onGroupPrepare skips filling it while
     * null.
     */
    private HomePageHeaderView headerView;
    private boolean dataLoaded = false;

    public BrandListPage() {
        // 统计数据埋点
        groupViewFactory.setUmengClickState("99_activity_");
        // 默认打开 more支持
        setLoadMoreEnabled(true);
        // 默认关闭 header版块
        setHeaderEnabled(false);
        // backgroundcolor
        setPrimaryColorRes(R.color.default_bg);
    }

    @Override
    public String buildUrl(String query, int pageNo, int curTabId) {
        String url = query == null ? getDefaultParams() : query;
        // curTabId is not used; this list has no sort tabs, so only the page number is added to
        // the query.
        return UrlBuilder.buildPagedUrl(url, pageNo);
    }

    protected int getScrollTopType() {
        return 0;
    }

    @Override
    public String getDefaultParams() {
        // The default query holds module=brand, function=list, group=1 and page=1, written as a
        // JSON object string; the key order follows HashMap iteration and is not fixed.
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("module", "brand");
        queryMap.put("function", "list");
        queryMap.put("group", "1");
        queryMap.put("page", "1");
        return JSON.toJSONString(queryMap);
    }

    @Override
    public Class<? extends ApiResponse> getResponseClass() {
        return BuyResponse.class;
    }

    @Override
    public void onDataLoaded(ApiResponse response) {
        // The event is posted before the favorites load starts, so listeners hear about the
        // finished list whether or not that load succeeds.
        EventBus.getDefault().post(MainEvent.EVENT_BRAND_LIST_DONE);
        registerNoticeListener(response.getData());
    }


    @Override
    public void onResponse(ApiResponse response) {
        // Returns without change on a null response or data, and also when the default word list
        // is empty, so the previous search hint stays.
        if (response == null || response.getData() == null) {
            return;
        }
        if (response.getData().hasDefaultWordList()) {
            ArrayList<Banner> words = response.getData().getDefaultWordList();
            if (CommonUtils.isListEmpty(words)) {
                return;
            }

            // Applied only when hosted in MainActivity and only when the first word's title is
            // non-empty; the title then becomes the search hint, and the title, template and query
            // are saved for later use.
            if (context instanceof MainActivity) {
                TopBarMiddleView topBarMiddleView = ((MainActivity) context).getTopbar().getMiddleView();
                Banner word = words.get(0);
                String title = word.getTitle();
                if (!StringUtils.isEmpty(title)) {
                    topBarMiddleView.setSearchHint(words.get(0).getTitle());
                    AppPreferences.getInstance().setHomeMiddleTest(context, title);
                    AppPreferences.getInstance().setHomeWordlistTemplate(context, word.getTemplate());
                    AppPreferences.getInstance().setHomeWordlistQuery(context, word.getQuery());
                }
            }
        }
    }

    @Override
    protected void applyStyle(BaseBean bean, DataListStyle dataListStyle) {
        if(bean == null || dataListStyle == null) {
            return;
        }
        // Example: style 2002 with 2 columns gives a product the two-column delegate, while 1 or
        // any other column count falls back to the single product adapter. Unknown style ids give
        // every bean BrandItemDelegate, but a bean that matches no branch under 2001, 2002 or 2003
        // keeps its previous handler type.
        switch (dataListStyle.getStyleId()){
            case 2001:
                if(bean.isBrand()){
                    bean.setViewHandlerType(BrandItemDelegate.class.getName());
                }else if(bean.isBanner()){
                    bean.setViewHandlerType(MoreBannerDelegate.class.getName());
                }
                break;
            case 2002:
                if (bean.isProduct()) {
                    int columns = dataListStyle.getColumns();
                    if (columns == 2) {
                        bean.setViewHandlerType(TwoColumnProductDelegate.class.getName());
                    } else {
                        bean.setViewHandlerType(GroupOneProductAdapter.class.getName());
                    }
                } else if(bean.isBrand()){
                    bean.setViewHandlerType(BrandThreeProductDelegate.class.getName());
                }
                break;
            case 2003:
                if(bean.isBrand()) {
                    bean.setViewHandlerType(BrandItemDelegate.class.getName());
                }else if(bean.isContainer()){
                    bean.setViewHandlerType(MultiBannerHandler.class.getName());
                }
                break;
            default:
                bean.setViewHandlerType(BrandItemDelegate.class.getName());
                break;
        }
    }

    @Override
    protected Group decorateGroup(Group group) {
        // The group's DataListStyle must be non-null here; styles 109 and 303 both get padding 10,
        // and all others are returned unchanged.
        if(group.getDataListStyle().getStyleId() == 109){
            group.setViewPadding(10);
        }
        if(group.getDataListStyle().getStyleId() == 303){
            group.setViewPadding(10);
        }
        return group;
    }

    @Override
    public String getUmengStatPvEvent(int tabTagId) {
        return "brand_index_view";
    }

    private boolean hasMoreBrands(Group group) {
        // A group collapses only when its style is 200 and it has three or more beans; a style 200
        // group with two beans uses the default adapter.
        return group.getGroupStyle() == 200
                && group.getBaseBeanList().size() > 2;
    }

    @Override
    @NonNull
    protected InsertedItemsAdapter createGroupAdapter(GroupMultiTypeAdapter adapter, Group group) {
        InsertedItemsAdapter actualAdapter;
        if (!hasMoreBrands(group)) {
            actualAdapter = super.createGroupAdapter(adapter, group);
        } else {
            // groupAdapter keeps only the latest collapsible group's adapter, so if a second group
            // qualifies, onClick acts on that one.
            groupAdapter = new GroupFooterAdapter(context, adapter, group.getDivider(), group.getStartInfo(),
                    group.getStartBanner(), group.getEndInfo(), group.getEndBanner());
            groupAdapter.setFooterClickListener(this);
            actualAdapter = groupAdapter;
        }
        return actualAdapter;
    }

    /**
     * 展开更多品牌
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // The event is tracked on every click, using category id plus one, before the view id is
        // checked, so clicks on other footer views are counted too.
        UmengStat.trackEvent(v.getContext(), "brand_tab_" + (frontPageView.getCategoryId() + 1) + "_more");
        if (v.getId() == R.id.rl_footer_mid && footerGroup != null) {
            beanList.clear();
            beanList.addAll(footerGroup.getBaseBeanList());
            groupAdapter.removeMidFooter();
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Favorite give notice back
     */
    private void registerNoticeListener(ProductListData list){
        // Passes this page as the NoticeCallback: onSuccess redraws the list so favorite marks
        // show, and onFailure does nothing.
        FavoriteBrandIds.getInstance().ensureLoaded(this, 1, 0);
    }

    //************************** NoticeCallback ***********************

    @Override
    public void onSuccess() {
        // Guarded because the callback can arrive before a list adapter exists.
        if(listAdapter != null){
            Log.i("resume","notifyDataSetChanged");
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(String msg) {

    }

    @Override
    protected void onBannerGroupAdded(Group group) {
        DataListStyle style = group.getDataListStyle();
        ArrayList<BaseBean> beans = group.getBaseBeanList();
        if(style!= null && !CommonUtils.isListEmpty(beans)){
            // Only banner groups with style id 0 get the brand_banner key, added to each bean.
            if (style.getStyleId() == 0) {
                for (BaseBean baseBean : beans) {
                    baseBean.getUmengList().add("brand_banner");
                }
            }
        }
    }

    @Override
    protected void updateUmengStats(BaseBean bean){
        // Keys are rebuilt from scratch. Products get the buy key list plus banner_single. A brand
        // gets banner_blend when it carries products and brand_banner when it has none. The cast
        // relies on isBrand beans being Brand instances.
        bean.getUmengList().clear();
        if(bean.getTemplate() != null) {
            if(bean.isProduct()){
                bean.getUmengList().addAll(UmengStat.buildKeyList(
                        "total_buy_brand", "brand_list_total_buy_tab_" + (getFrontPageView().getCategoryId()+1)));
                bean.getUmengList().add("banner_single");
            }
            if(bean.isBrand()){
                if(!CollectionUtils.isEmpty(((Brand)bean).getProductList())) {
                    bean.getUmengList().add("banner_blend");
                }
                else{
                    bean.getUmengList().add("brand_banner");
                }
            }
        }
    }

    @Override
    protected void onGroupViewAdded(View view, Group group){
        if(view != null && group != null && group.getDataListStyle()!= null){
            if(group.getDataListStyle().getStyleId() == 305){
                // The style 305 view is expected to be a ViewGroup whose first child is a
                // HomePageHeaderView; any other layout throws a ClassCastException here.
                headerView = (HomePageHeaderView)  ((ViewGroup)view).getChildAt(0);
            }
        }
    }

    @Override
    protected void onGroupPrepare(Group group){
        if(headerView != null && group != null && group.getDataListStyle()!= null
                && group.getDataListStyle().getStyleId() == 305 ){
            // Each time a style 305 group is prepared, its content is turned into a banner group
            // and pushed into the header kept earlier.
            headerView.setData(GroupConverter.toBannerGroup(group));
        }
    }
}
