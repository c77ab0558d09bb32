/*
 * Configures the front-page scroll view for category and search listings, with behaviour switched
 * by the integer categoryType (1001, 2001, 3001, 4001, or -1 when unset). A response passes
 * through onPreResponse, onDataReceived and onPostResponse. onDataReceived inflates a header once,
 * fills its grid with a fresh category fragment and, for type 1001, collapses the host's tab
 * strip; the pre and post hooks may show a floating overlay, early for 4001 and late for 1001. Tab
 * callbacks recolour titles, flip pull-down arrows and mark SortBean selection, which
 * trackSortClick then reports. Neither constructor adds tab names, so setCategoryType has to run
 * to set them.
 */
package com.calravo.purchase.frontpage.scrollviewoptions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.SortBean;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.topbarview.TopBarMiddleView;
import com.calravo.purchase.categorynew.CategoryDetailActivity;
import com.calravo.purchase.categorynew.CategoryResponse;
import com.calravo.purchase.categorynew.KeywordsGridFragment;
import com.calravo.purchase.categorynew.fragment.NewCategoryGridFragment;
import com.calravo.purchase.event.MainTabEvent;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.main.MainEvent;
import com.calravo.purchase.search.IndexHolder;
import com.calravo.purchase.search.SearchActivity;
import com.calravo.purchase.search.SearchEvent;
import com.calravo.purchase.snow.SnowBean;
import com.calravo.purchase.snow.SnowDisplayLimiter;
import com.calravo.purchase.snow.SnowOverlay;
import com.calravo.purchase.social.image.ImageUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Category向ScrollView的非标配置
 */
public class CategoryOptions extends BaseScrollViewOptions {
    /**
     * 种类列表头部的view
     */
    private View headerView;

    private LinearLayout gridContainer;
    /**
     * 种类列表的查询语句
     */
    private String categoryQuery;

    /**
     * Holds the latest grid fragment; each showCategories call replaces it.
     */
    private NewCategoryGridFragment categoryFragment;
    /**
     * -1 until set by the int constructor or setCategoryType; the code compares it only against
     * 1001, 2001, 3001 and 4001.
     */
    public int categoryType = -1;
    /**
     * lastPosition and lastOffset hold the state of the previous intercepted scroll, so that type
     * 3001 posts IndexHolder(1) only on a real change. Both start at -1.
     */
    private int lastPosition = -1;
    private int lastOffset = -1;

    /**
     * This form always expands the grid. The click-state tag takes the category id from AppManager
     * once, at construction, so later changes to that id do not reach it.
     */
    public CategoryOptions() {
        super();
        setHasMore(true);
        addTitle("人气");
        addTitle("销量");
        addTitle("最新");
        addTitle("价格");
        // 默认展开grid
        this.setExpanded(true);
        groupHelper.setUmengClickState("category_Aclass_" + AppManager.getInstance().getCategoryId());
    }
    
    /**
     * Only types 1001 and 3001 call setExpanded(true); other types keep the base class's expanded
     * state.
     */
    public CategoryOptions(int categoryType) {
        super();
        setHasMore(true);
        addTitle("人气");
        addTitle("销量");
        addTitle("最新");
        addTitle("价格");
        this.categoryType = categoryType;
        // 默认展开grid
        if (categoryType == 1001
                || categoryType == 3001) {
            this.setExpanded(true);
        }
        groupHelper.setUmengClickState("category_Aclass_" + AppManager.getInstance().getCategoryId());
    }

    @Override
    public Class<? extends ApiResponse> getModelClass() {
        return CategoryResponse.class;
    }

    @Override
    public String getTemplateName() {
        return "CATEGORY_V3";
    }

    @Override
    public String getRequestParams() {
        // First page of a v3 category search. buildTabKey uses it when it is given no base query.
        Map<String, String> params = new HashMap<String, String>();
        params.put("module", "search");
        params.put("function", "v3");
        params.put("type", "category");
        params.put("page", "1");
        return JSON.toJSONString(params);
    }

    @Override
    public String buildTabKey(String baseQuery, int tabIndex) {
        if (baseQuery == null) {
            baseQuery = getRequestParams();
        }
        // All tabs share the sort favcount_desc and pass getCategoryQuery as the category filter;
        // only tabIndex differs.
        String url = UrlBuilder.buildFilterUrl(baseQuery, "favcount_desc", tabIndex, getCategoryQuery(), null, null, null, null);
        return url;
    }

    @Override
    public void onDataReceived(ApiResponse data) {
        super.onDataReceived(data);
        // 刷新headerview
        if (data != null && data instanceof CategoryResponse) {
            CategoryResponse.Data d = ((CategoryResponse) data).getData();
            // The header holds the containers that the category grid and onEventList fill, so it
            // is added with any data; the title is set only when a title bar exists.
            if (d != null) {
                addHeader(d);
                if (d.hasCategoryList()) {
                    showCategories(d.getCategoryList());
                }
                if (d.getTitle() != null && getFrontPage().getAnimatedLoadingDialog() != null) {
                    getFrontPage().getAnimatedLoadingDialog().setTitle(d.getTitle());
                }
            }
            // Runs for any CategoryResponse, even one whose data is null, but acts only for type
            // 1001.
            adjustHeaderOffset();
        }
    }

    /**
     * Type 1001 only: moves the header pager up by 41 dp converted to px, hides the header and
     * gives the tab layout's parent RelativeLayout zero height. Nothing happens if the pager or
     * the tab layout is missing.
     */
    private void adjustHeaderOffset() {
        if (categoryType == 1001) {
            if (getFrontPageHost().getHeaderPager() != null && getFrontPageHost().getTabLayout() != null) {
                getFrontPageHost().getHeaderPager().setHeaderOffset(-DensityUtils.dip2px(41.0F));
                getFrontPageHost().setHeaderVisible(false);
                RelativeLayout layout = ((RelativeLayout) getFrontPageHost().getTabLayout().getParent());
                layout.getLayoutParams().height = 0;
            }
        }
    }

    @Override
    public void applyDefaults(ApiResponse data) {
        // Casts the payload to CategoryResponse.Data, so data must be a non-null CategoryResponse
        // whose payload is also non-null.
        CategoryResponse.Data d = (CategoryResponse.Data) data.getData();
        if (d.hasDefaultWordList()) {
            // Only the first default word is used. Its title becomes the hint, and its title,
            // template and query are saved to preferences.
            Banner curBanner = d.getDefaultWordList().get(0);
            String defaultWord = curBanner.getTitle();
            if (activity != null) {

                if (categoryType == 1001) {
                    // Type 1001 casts the activity to MainActivity, which throws
                    // ClassCastException under any other host.
                    TopBarMiddleView middleView = ((MainActivity) activity).getTopbar().getMiddleView();
                    if (middleView != null) {
                        middleView.setSearchHint(defaultWord);
                        // Preferences are written only when the middle view exists, so the hint
                        // and the stored word stay in step.
                        AppPreferences.getInstance().setCategoryMiddleText(activity, defaultWord);
                        AppPreferences.getInstance().setCategoryWordlistTemplate(activity, curBanner.getTemplate());
                        AppPreferences.getInstance().setCategoryWordlistQuery(activity, curBanner.getQuery());
                    }
                }

                if (categoryType == 2001) {
                    // Type 2001 likewise requires a CategoryDetailActivity host and saves under
                    // the category-detail keys.
                    TopBarMiddleView middleView = ((CategoryDetailActivity) activity).getTopBar().getMiddleView();
                    if (middleView != null) {
                        middleView.setSearchHint(defaultWord);
                        AppPreferences.getInstance().setCategoryDetailMiddleText(activity, defaultWord);
                        AppPreferences.getInstance().setCategoryDetailWordlistTemplate(activity, curBanner.getTemplate());
                        AppPreferences.getInstance().setCategoryDetailWordlistQuery(activity, curBanner.getQuery());
                    }
                }
            }
        }
    }

    @Override
    protected void onPreResponse(ApiResponse data) {
        super.onPreResponse(data);
        if (data != null && data.getData() != null) {
            // Type 4001 shows its floater as soon as the response arrives. Type 1001 waits for
            // onPostResponse.
            if (data.getData().getFloater() != null && categoryType == 4001) {
                SnowBean floater = data.getData().getFloater();
                // SnowDisplayLimiter decides, from the activity, the floater and this page,
                // whether the overlay may show now.
                boolean show = SnowDisplayLimiter.shouldShow(getActivity(), floater, this);
                if (show) {
                    // The overlay gets the SearchActivity host when there is one, and null
                    // otherwise.
                    SearchActivity searchActivity = activity instanceof SearchActivity ? (SearchActivity) activity : null;
                    SnowOverlay overlay = new SnowOverlay(floater, activity, this, searchActivity);
                    overlay.show();
                }
            }
        }
    }

    @Override
    protected void onPostResponse(ApiResponse data) {
        super.onPostResponse(data);
        if (categoryType == 1001) {
            if (data != null && data.getData() != null) {
                if (data.getData().getFloater() != null) {
                    SnowBean floater = data.getData().getFloater();
                    boolean show = SnowDisplayLimiter.shouldShow(getActivity(), floater, this);
                    if (show) {
                        MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
                        SnowOverlay overlay = new SnowOverlay(floater, activity, this, mainActivity);
                        // Lifts the overlay by the bottom_bar_height dimension, cut to whole
                        // pixels by the int cast.
                        overlay.setBottomOffset((int) getActivity().getResources().getDimension(R.dimen.bottom_bar_height));
                        overlay.show();
                    }
                }
            }
        }
    }

    @Override
    public void showGroup(Group group) {
        super.showGroup(group);
        if (group != null && group.getStyle() != null) {
            int styleId = group.getStyle().getStyleId();
            // 点击跳转：若点击的模块样式为此模块样式，则点击可以跳转
            if (((categoryType == 4001) || (categoryType == 3001))
                    && styleId == 1) {
                // A blank template skips both the jump and the event. A null query is sent as an
                // empty string.
                String template = group.getTemplate();
                if (!StringUtils.isBlank(template)) {
                    String query = group.getQuery();
                    TemplateUtils.startTemplate(getActivity(), template, query == null ? "" : query);
                    // After the jump, type 4001 asks the search page to switch to its default UI,
                    // and type 3001 posts a bare MainTabEvent.
                    if (categoryType == 4001) {
                        SearchEvent searchEvent = new SearchEvent();
                        searchEvent.setSwitchSearchDefaultUI(true);
                        EventBus.getDefault().post(searchEvent);
                    } else if (categoryType == 3001) {
                        MainTabEvent tabEvent = new MainTabEvent();
                        EventBus.getDefault().post(tabEvent);
                    }
                }
            }
        }
    }

    /**
     * Clears the tab names before adding, so calling it again replaces them instead of appending.
     * 4001 gets search_list_* names; every other type, -1 included, gets category_list_*.
     */
    public void setCategoryType(int type) {
        this.categoryType = type;
        if (categoryType == 4001) {
            tabNames.clear();
            addTabName("search_list_default");
            addTabName("search_list_sales");
            addTabName("search_list_new");
            addTabName("search_list_price");
        } else {
            tabNames.clear();
            addTabName("category_list_default");
            addTabName("category_list_sales");
            addTabName("category_list_new");
            addTabName("category_list_price");
        }
    }
 
    @Override
    protected Group prepareGroup(Group group) {
        if (group != null && group.getDataListStyle() != null) {
            // Style 109 lists get padding 10 on every type; styles 401 and 402 get it only on type
            // 2001. The group is changed in place and returned.
            if (group.getDataListStyle().getStyleId() == 109) {
                // 设置产品的decoration
                group.setViewPadding(10);
            }
            if (categoryType == 2001) {
                if ((group.getDataListStyle().getStyleId() == 401) || (group.getDataListStyle().getStyleId() == 402)) {
                    // 设置产品的decoration
                    group.setViewPadding(10);
                }
            }
        }
        return group;
    }

    /**
     * 添加种类列表的头部
     */
    private void addHeader(CategoryResponse.Data d) {
        // Without a host nothing is inflated, so a later response can still build the header.
        if (getFrontPageHost() == null) {
            return;
        }
        // The header is inflated and added once and reused by later responses, so the done-event
        // check below runs only on the first build.
        if (headerView == null) {
            // Inflated with no parent, so the root's layout attributes become LayoutParams only
            // when addHeaderView attaches it.
            LayoutInflater layoutInflater = (LayoutInflater) CalravoApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            headerView = layoutInflater.inflate(R.layout.header_category_new, null, false);
            gridContainer = (LinearLayout) headerView.findViewById(R.id.gridLayerContainer);
            // By Java precedence this reads ((banner, tab or event list) and product list) or
            // (group list and type not 3001). So on 3001 a group list alone never posts the event,
            // but banners together with products still do.
            if ((d.hasBannerList() || d.hasTabList() || d.hasEventList()) && d.hasProductList() || (d.hasGroupList())
                    && categoryType != 3001) {
                EventBus.getDefault().post(MainEvent.EVENT_CATEGORY_NEW_DONE);
            }
            getFrontPageHost().addHeaderView(headerView);
        }
    }

    private void showCategories(ArrayList<Banner> bannerList) {
        // Each category list replaces the grid fragment with a new one. commitAllowingStateLoss lets
        // this commit after state is saved instead of throwing, though the change can then be
        // lost.
        FragmentManager manager = this.getFrontPageHost().getPagerFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        categoryFragment = new NewCategoryGridFragment();
        categoryFragment.setBanners(bannerList);
        fragmentTransaction.replace(R.id.categoryCategoriesContainer, categoryFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onEventList(ArrayList<Banner> bannerList) {
        // Like showCategories, replaces the keywords container's fragment on each call. The
        // season-hot row shows only on type 1001, and the fragment is told the type.
        FragmentManager manager = this.getFrontPageHost().getPagerFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        KeywordsGridFragment keywordsFragment = KeywordsGridFragment.newInstance();
        keywordsFragment.setBanners(bannerList);
        keywordsFragment.setSeasonHotVisible(categoryType == 1001);
        keywordsFragment.setListType(categoryType);
        fragmentTransaction.replace(R.id.categoryKeywordsContainer, keywordsFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void clear() {
        // Clearing here only records the category_banner analytics event.
        UmengStat.trackEvent(CalravoApplication.getAppContext(), "category_banner");
    }

    public String getCategoryQuery() {
        return categoryQuery;
    }

    public int getCategoryType() {
        return categoryType;
    }

    @Override
    public int getTabLayoutRes() {
        return R.layout.layout_of_categoty_tab;
    }

    @Override
    public Drawable getTabBackground(View item) {
        // Two equal white stops give a solid white background, sized to the screen width and the
        // tab height.
        return ImageUtils.createGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new ArrayList<String>(Arrays.asList("#ffffff", "#ffffff")), 0.0F,
                CommonUtils.getScreenWidth(), getTabHeight(item.getContext()),
                0.0F, 0);
    }

    @Override
    public void bindTab(View item, Context context, int position, ArrayList<Banner> bannerList) {
        super.bindTab(item, context, position, bannerList);

        CustomTextView titleView = (CustomTextView) item.findViewById(R.id.tv_tab_titles);
        //添加一个箭头
        ImageView indicatorIv = (ImageView) item.findViewById(R.id.iv_trigon_indicator);

        titleView.setText(bannerList.get(position).getTitle());

        // Expects bannerList to hold an entry for position. The arrow is shown and set only for
        // tabs with a pull-down list; otherwise it is hidden.
        Banner banner = bannerList.get(position);
        if (banner.isNeedShowPullDownList()) {
            // 显示箭头
            WidgetUtils.setGone(indicatorIv, false);
            updateArrow(indicatorIv, banner);
        } else {
            // 隐藏箭头
            WidgetUtils.setGone(indicatorIv, true);
        }
    }

    /**
     * 根据Banner的属性，切换tabIndicator的箭头方向
     *
     * @param indicatorIv indicator
     * @param banner      banner
     */
    private void updateArrow(ImageView indicatorIv, Banner banner) {
        // Picks one of four images from two flags: active selects the selected art, and folded
        // selects fold over unfold. For example, an inactive unfolded tab gets
        // indicator_arrow_unselected_unfold. Tabs without a pull-down list keep their current
        // image.
        if (banner.isNeedShowPullDownList()) {
            // 如果是当前Tab
            if (banner.isActive()) {
                // 如果是收起状态
                if (banner.isFolded()) {
                    indicatorIv.setImageResource(R.drawable.indicator_arrow_selected_fold);
                }
                // 如果是展开状态
                else {
                    indicatorIv.setImageResource(R.drawable.indicator_arrow_selected_unfold);
                }
            }
            // 如果不是当前Tab 右侧箭头需要做灰度处理
            else {
                // 如果是收起状态
                if (banner.isFolded()) {
                    indicatorIv.setImageResource(R.drawable.indicator_arrow_unselected_fold);
                }
                // 如果是展开状态
                else {
                    indicatorIv.setImageResource(R.drawable.indicator_arrow_unselected_unfold);
                }
            }
        }
    }

    @Override
    public void onTabSelected(int position, int oldPosition, View item, Context context, ArrayList<Banner> bannerList) {
        super.onTabSelected(position, oldPosition, item, context, bannerList);
        // 切换上面的TabBar的字体颜色和颜色
        int sortIndex = -1;
        if (item instanceof ViewGroup && ((ViewGroup) item).getChildCount() > 0) {
            // Child 0 is taken as the title and child 1 as the arrow; a tab with one child gets
            // null here and skips the arrow update.
            View tabTextBox = ((ViewGroup) item).getChildAt(0);
            View tabIconView = ((ViewGroup) item).getChildAt(1);
            if (tabTextBox instanceof TextView) {
                ((TextView) tabTextBox).setTextColor(context.getResources().getColor(R.color.color_fa2b5c));
            }
            // 判断Tab属性
            if (!CollectionUtils.isEmpty(bannerList) && position < bannerList.size()) {
                Banner banner = bannerList.get(position);
                if (banner.isNeedShowPullDownList()) {
                    if (tabIconView instanceof ImageView) {
                        // 切换Banner的状态
                        bannerList.get(position).setIsActive(1);
                        updateArrow((ImageView) tabIconView, banner);
                        // The tab's shown title is matched against this banner's sort names, and
                        // the matching entries are marked selected.
                        sortIndex = findSortIndex(bannerList, position, ((TextView) tabTextBox).getText().toString());
                    }
                }
            }
        }
        // Tracking runs on every selection, even when the item is not a ViewGroup.
        trackSortClick(position, bannerList, sortIndex);

    }

    @Override
    public void onTabUnselected(int position, int oldPosition, View item, Context context, ArrayList<Banner> bannerList) {
        super.onTabUnselected(position, oldPosition, item, context, bannerList);
        // 切换上面的TabBar的字体颜色和颜色
        if (item instanceof ViewGroup && ((ViewGroup) item).getChildCount() > 0) {
            View tabTextBox = ((ViewGroup) item).getChildAt(0);
            View tabIconView = ((ViewGroup) item).getChildAt(1);
            if (tabTextBox instanceof TextView) {
                ((TextView) tabTextBox).setTextColor(context.getResources().getColor(R.color.color_333333));
            }

            if (!CollectionUtils.isEmpty(bannerList) && position < bannerList.size()) {
                Banner banner = bannerList.get(position);
                if (banner.isNeedShowPullDownList()) {
                    if (tabIconView instanceof ImageView) {
                        // 切换Banner的状态
                        bannerList.get(position).setIsActive(0);
                        updateArrow((ImageView) tabIconView, banner);
                        clearSortSelection(bannerList);
                    }
                }
            }
        }
    }

    /**
     * Resets the selected flag on every SortBean of every pull-down banner in the list.
     */
    private void clearSortSelection(ArrayList<Banner> bannerList) {
        if (!CollectionUtils.isEmpty(bannerList)) {
            for (Banner bannerTmp : bannerList) {
                if (bannerTmp.isNeedShowPullDownList()) {
                    List<SortBean> copyList = bannerTmp.getSortList();
                    if (bannerTmp != null && !CollectionUtils.isEmpty(copyList)) {
                        for (SortBean sortBean : copyList) {
                            sortBean.setSelected(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void attachHeader(ViewGroup headerContainer, Context context) {
        super.attachHeader(headerContainer, context);
        if (headerContainer instanceof FrameLayout) {
            View divideView = new View(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
            lp.gravity = Gravity.BOTTOM;
            divideView.setBackgroundColor(context.getResources().getColor(R.color.color_eeeeee));
            headerContainer.addView(divideView, lp);
        }
    }

    @Override
    public boolean shouldInterceptScroll(boolean isExpanded, int scrollPosition, int lastCursor, int scrollOffset) {
        super.shouldInterceptScroll(isExpanded, scrollPosition, lastCursor, scrollOffset);
        // Intercepts only when collapsed with a position that differs from lastCursor, or when
        // expanded with both at -1. For example, collapsed at 3 with lastCursor 2 intercepts, and
        // expanded at 3 with lastCursor 3 returns false.
        if (!((!isExpanded && scrollPosition != lastCursor) || (isExpanded && scrollPosition == lastCursor && scrollPosition == -1))) {
            return false;
        }

        // Type 3001 posts IndexHolder(1) only if the position changed or the offset changed to a
        // value other than -1. Type 4001 posts IndexHolder(0) on every intercepted scroll.
        if (getCategoryType() == 3001) {
            if (scrollPosition != lastPosition || (scrollOffset != lastOffset && scrollOffset != -1)) {
                EventBus.getDefault().post(new IndexHolder(1));
            }
        } else if (getCategoryType() == 4001) {
            EventBus.getDefault().post(new IndexHolder(0));
        }
        // Updated on every intercepted scroll, whatever the type, but not when the method returns
        // false early.
        lastPosition = scrollPosition;
        lastOffset = scrollOffset;
        return true;
    }

    /**
     * 查找Sort的Index
     */
    private int findSortIndex(ArrayList<Banner> bannerList, int position, String key) {
        // Marks every SortBean whose name equals key as selected and returns the index of the last
        // match, or -1. With names [A, B, A] and key A, entries 0 and 2 are selected and 2 is
        // returned.
        int curIndex = -1;
        if (!CollectionUtils.isEmpty(bannerList) && position < bannerList.size() && !TextUtils.isEmpty(key)) {
            Banner banner = bannerList.get(position);
            List<SortBean> copyList = banner.getSortList();
            if (!CollectionUtils.isEmpty(copyList)) {
                for (int i = 0; i < copyList.size(); i++) {
                    SortBean sortBean = copyList.get(i);
                    if (key.equals(sortBean.getName())) {
                        sortBean.setSelected(true);
                        curIndex = i;
                    }
                }
            }
        }
        return curIndex;
    }

    /**
     * Event names use 1-based numbers. Position 1 with sort index 0 on type 2001 sends
     * category(3.11)_list_sort_2-1, and a plain tab at position 0 on type 4001 sends
     * search(3.11)_list_sort_1. Type 1001 and unset types send nothing.
     */
    private void trackSortClick(int position, ArrayList<Banner> bannerList, int sortIndex) {
        if (CollectionUtils.isEmpty(bannerList) || position >= bannerList.size()) {
            return;

        }
        // 如果是带有二级筛选属性的Tab
        if (bannerList.get(position).isNeedShowPullDownList()) {
            if (getCategoryType() == 2001
                    || getCategoryType() == 3001) {
                UmengStat.onEvent("category(3.11)_list_sort_" + (position + 1) + "-" + (sortIndex + 1));
            } else if (getCategoryType() == 4001) {
                UmengStat.onEvent("search(3.11)_list_sort_" + (position + 1) + "-" + (sortIndex + 1));
            }
        }
        // 如果无二级筛选属性
        else {
            if (getCategoryType() == 2001
                    || getCategoryType() == 3001) {
                UmengStat.onEvent("category(3.11)_list_sort_" + (position + 1));
            } else if (getCategoryType() == 4001) {
                UmengStat.onEvent("search(3.11)_list_sort_" + (position + 1));
            }
        }
    }
}
