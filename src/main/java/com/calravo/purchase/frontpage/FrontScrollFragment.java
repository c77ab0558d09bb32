/*
 * Hosts a sticky-header pull-to-refresh scroll view containing a header area, a tab strip and a
 * ViewPager of list pages, and acts as the view for FrontScrollPresenter. The presenter gets the
 * scroll options and saved state before the view exists, starts loading in onActivityCreated, and
 * calls back to add headers, attach the pager adapter and report loading. A pull reloads and also
 * posts this fragment on EventBus so the visible list reloads; that list later calls showEmptyView
 * to end the pull. Clicking the last tab toggles price order by posting FrontPageEvent. On page
 * index 0 the top bar cross-fades with scrolling and moves between containers during loading.
 */
package com.calravo.purchase.frontpage;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.ColumnModeUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.core.widget.PagerSlidingTabStrip;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.adapter.FrontPagerAdapter;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.view.StickyNavPullToRefreshScrollView;
import com.calravo.purchase.app.view.StickyNavScrollView;
import com.calravo.purchase.app.view.mhvp.MagicHeaderViewPager;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.frontpage.event.FrontPageEvent;
import com.calravo.purchase.frontpage.scrollviewoptions.BaseScrollViewOptions;
import com.calravo.purchase.frontpage.scrollviewoptions.JkjScrollViewOptions;
import com.calravo.purchase.frontpage.scrollviewoptions.TodayBuyScrollViewOptions;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.main.MainTopbarViewManager;
import com.calravo.purchase.statistic.analytics.UmengStat;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含折扣面额筛选搜索框的ScrollView
 *
 */
@Deprecated
public class FrontScrollFragment extends BaseCoreMVPFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<StickyNavScrollView>, PagerSlidingTabStrip.OnTabClickListener, StickyNavScrollView.OnScrollListener, FrontScrollPresenter.FrontScrollView {

    /**
     * Toggles single- and two-column mode. refreshList shows it only for pinned scroll options.
     */
    public ImageButton switchModeButton;
    private StickyNavPullToRefreshScrollView scrollView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private LinearLayout headerContainer;
    /**
     * When set before creation, it is handed to the presenter in onCreate and createContentView.
     * Its concrete type decides sort-arrow and count-view behaviour.
     */
    private BaseScrollViewOptions scrollOption;
    private TextView timeView;
    private RelativeLayout noticeContainer;
    private TopBarView topBar;
    private int pageIndex;// 页面序号，0为首页
    private FrameLayout topBarContainer;// topbar容器
    /**
     * A solid color whose alpha rises with scrolling. topBarBgDrawable gets the complementary
     * alpha. Both are created only for the first page.
     */
    private Drawable topBarColorDrawable;
    private Drawable topBarBgDrawable;
    private int alpha;
    /**
     * Time of the last accepted click, used for the 500 ms debounce in isClickTooFrequent.
     */
    private long lastClickTime;
    /**
     * The next insertion index in headerContainer. Headers go in call order ahead of the
     * container's own layout children.
     */
    private int childCount = 0;
    /**
     * The current price direction. It starts as descending, so the first accepted click switches
     * to ascending.
     */
    private boolean sortAscending = false;

    /**
     * Index of the last tab, which is the sort tab. It stays -1 until setAdapter runs, so no tab
     * matches before that.
     */
    private int lastTabIndex = -1;
    /**
     * Also serves as the top bar's parent once loading ends (see getContainer).
     */
    EmptyView emptyView;

    @Override
    protected RefreshablePage getPageView() {
        return getPresenterCallback();
    }

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    protected FrontScrollPresenter newPresenter() {
        return new FrontScrollPresenter(this);
    }

    protected FrontScrollPresenter.FrontScrollView getPresenterCallback(){
        return this;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        ((FrontScrollPresenter)getPresenter()).saveState(state);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Options go to the presenter before the base onCreate; the page index is read afterwards.
        if (scrollOption != null) {
            ((FrontScrollPresenter)getPresenter()).setScrollOptions(scrollOption);
        }
        super.onCreate(savedInstanceState);
        readPageIndex();
    }

    /**
     * 获得pageIndex
     */
    private void readPageIndex() {
        if (getArguments() != null) {
            // A missing argument gives -1, so isFirstPage is false.
            pageIndex = getArguments().getInt("pageIndex", -1);
            Logger.i("[FrontScrollFragment]", "mPageIndex-->" + pageIndex);
        }
    }
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Options are set again and presenter state is restored; the bundle is null on a first
        // creation.
        if (scrollOption != null) {
            ((FrontScrollPresenter)getPresenter()).setScrollOptions(scrollOption);
        }
        ((FrontScrollPresenter)getPresenter()).restoreState(savedInstanceState);
        return inflater.inflate(R.layout.fragment_frontscroll, container, false);
    }

    @Override
    public void addHeaderView(View header) {
        /**
         * 注意：adapter已经初始化时header view已经添加了，所以这里不用再加了
         */
        if (null == viewPager.getAdapter()) {
            // With an empty container the first header goes to index 0 and the second to index 1,
            // so headers keep their call order.
            headerContainer.addView(header, childCount);
            childCount++;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noticeContainer = (RelativeLayout) viewHelper.findView(R.id
                .brand_notice_container);

        tabStrip = (PagerSlidingTabStrip) viewHelper.findView(R.id.pagerSlidingTabStrip);
        switchModeButton = (ImageButton) viewHelper.findView(R.id.switchMode);
        switchModeButton.setOnClickListener(this);
        // Runs before the other views are looked up; it only needs switchModeButton and the
        // presenter's options.
        refreshList();
        tabStrip.setTextSize(13);
        tabStrip.setShouldScale(true);
        tabStrip.setTextColorResource(R.color.default_text);
        tabStrip.setSelectTextColor(getResources().getColor(R.color.color_red));
        tabStrip.setTabClickListener(FrontScrollFragment.this);
        viewPager = (ViewPager) viewHelper.findView(R.id.viewPager);
        timeView = (TextView) viewHelper.findView(R.id.brand_time);
        emptyView = (EmptyView) viewHelper.findView(R.id.emptyView);
        headerContainer = (LinearLayout) viewHelper.findView(R.id.frameLayoutHeader);
        scrollView = (StickyNavPullToRefreshScrollView) viewHelper.findView(R.id
                .pull_refresh_scrollview);
        scrollView.setOnRefreshListener(FrontScrollFragment.this);
        StickyNavScrollView navScrollView = (StickyNavScrollView) scrollView
                .getRefreshableView();
        // The empty view's go-to-top button is handed to the scroll view.
        navScrollView.setToTopView(emptyView.getGoPageTopBtn());
        ((FrontScrollPresenter)getPresenter()).setEmptyView(emptyView);

        topBar = (TopBarView) viewHelper.findView(R.id.frontTopbar);
        // Must come after emptyView is found, because removeTopBar uses it as the container.
        initTopBar(topBar, navScrollView);
    }

    @Override
    public void refreshList() {
        // The button is made visible only for pinned options. Column mode 0 shows the singlecol
        // icon; any other mode shows twocol.
        if (((FrontScrollPresenter)getPresenter()).getScrollOptions() != null && ((FrontScrollPresenter)getPresenter()).getScrollOptions().isPinned()) {
            switchModeButton.setVisibility(View.VISIBLE);
            if (ColumnModeUtils.getColumnMode(getActivity()) == 0) {
                switchModeButton.setImageResource(R.drawable.singlecol);
            } else {
                switchModeButton.setImageResource(R.drawable.twocol);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The page-change listener is installed before the presenter starts loading.
        setupPageChangeListener();
        ((FrontScrollPresenter)getPresenter()).loadData();
    }

    @Override
    public void setAdapter(FragmentPagerAdapter pagerAdapter) {
        ((FrontPagerAdapter) pagerAdapter).setScrollFragment(FrontScrollFragment.this);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPagerWithOptimization(viewPager);
        lastTabIndex = pagerAdapter.getCount() - 1;
        if (((FrontScrollPresenter)getPresenter()).getScrollOptions().isEnabled()) {
            tabStrip.setTabBackgroundByIndex(R.drawable.search_sort_asc, lastTabIndex);
        }
    }

    @Override
    public FragmentManager getPagerFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public boolean isInvalid() {
        // Invalid when detached, without an activity, or finishing.
        return isDetachedFromActivity() || getActivity() == null || getActivity().isFinishing();
    }

    private void setupPageChangeListener() {
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stat
                ((FrontScrollPresenter)getPresenter()).statTabClick(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase<StickyNavScrollView> refreshView) {
        ((FrontScrollPresenter)getPresenter()).reloadTodayBuy();
        EventBus.getDefault().post(this);
    }

    @Override
    public void showEmptyView() {
        // Despite the name, this only ends the pull-to-refresh animation.
        scrollView.onRefreshComplete();
    }

    /**
     * 切换排序方式
     */
    @Override
    public void onTabClicked(int index, int selectedTabIndex) {
        //今日抢购，剁手价不需要切换箭头颜色
        if (!(scrollOption instanceof TodayBuyScrollViewOptions) && !(scrollOption instanceof JkjScrollViewOptions)) {
            // Only the last tab toggles sorting, and only when the debounce accepts the click.
            // From the initial false state, a click shows the ascending arrow, sets sortAscending
            // to true and posts EVENT_PRICE_ASC.
            if (index == lastTabIndex && isClickTooFrequent() == false) {
                if (sortAscending == true) {
                    tabStrip.setTabBackgroundByIndex(R.drawable.search_sort_desc, index);
                } else {
                    tabStrip.setTabBackgroundByIndex(R.drawable.search_sort_asc, index);
                }
                sortAscending = !sortAscending;

                if (sortAscending) {
                    EventBus.getDefault().post(FrontPageEvent.EVENT_PRICE_ASC);//升序
                } else {
                    EventBus.getDefault().post(FrontPageEvent.EVENT_PRICE_DESC);//倒序
                }
            }
        }
    }

    /**
     * 防止误操作
     */
    private boolean isClickTooFrequent() {
        // Clicks within 500 ms of the last accepted click are rejected, and only accepted clicks
        // move the timestamp. For example, with one click accepted at 1000, a tap at 1300 is
        // rejected and a tap at 1600 is accepted.
        long currentTimeStamp = System.currentTimeMillis();
        long dist = currentTimeStamp - lastClickTime;
        if (500L > dist) {
            return true;
        } else {
            lastClickTime = currentTimeStamp;
            return false;
        }
    }

    /**
     * Moves the presenter's empty-view count view into the sticky scroll view with the given text.
     * Today-buy options keep one column with 10/10 dp button margins; all others switch to two
     * columns with 5/50 dp margins.
     */
    public void updateCountView(String searchKeyword) {
        ((StickyNavScrollView) scrollView.getRefreshableView()).setCountView(((FrontScrollPresenter)getPresenter()).getEmptyView().getCountView(),
                true, searchKeyword, 9);
        ((StickyNavScrollView) scrollView.getRefreshableView()).setColumnNumber(1);
        if(scrollOption instanceof  TodayBuyScrollViewOptions){
            ((FrontScrollPresenter)getPresenter()).getEmptyView()
                    .setActionButtonMargin(0, 0, DensityUtils.dpToPx(hostActivity, 10.0F), DensityUtils.dpToPx(hostActivity, 10.0F));
        }else {
            ((StickyNavScrollView) scrollView.getRefreshableView()).setColumnNumber(2);
             ((FrontScrollPresenter)getPresenter()).getEmptyView()
                     .setActionButtonMargin(0, 0, DensityUtils.dpToPx(hostActivity, 5.0F), DensityUtils.dpToPx(hostActivity, 50.0F));
        }
    }

    /**
     * 重置
     */
    public void resetScrollView() {
        ((FrontScrollPresenter) getPresenter()).getEmptyView().reset();
        ((StickyNavScrollView) scrollView.getRefreshableView()).resetScroll();
    }
    @Override
    public void onClick(View v) {
        // Only the switchMode button is handled. Nothing changes without a network. Stored mode 1
        // becomes 0 with the singlecol icon, any other mode becomes 1 with twocol, and the mode
        // that was stored before the click is tracked.
        switch (v.getId()) {
            case R.id.switchMode:
                int mode = ColumnModeUtils.getColumnMode(CalravoApplication.getAppContext());
                if (NetworkUtils.isNetworkAvailable(CalravoApplication.getAppContext())) {
                    if (mode == 1) {
                        switchModeButton.setImageResource(R.drawable.singlecol);
                        ColumnModeUtils.setColumnMode(CalravoApplication.getAppContext(), 0);
                    } else {
                        switchModeButton.setImageResource(R.drawable.twocol);
                        ColumnModeUtils.setColumnMode(CalravoApplication.getAppContext(), 1);
                    }
                    // 统计
                    trackSwitchMode(mode);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 统计
     * @param mode
     */
    private void trackSwitchMode(int mode) {
        // Always logs the generic switch event. The old mode then picks the direction event, which
        // is logged both plain and with the gender suffix.
        synchronized (getActivity()) {
            UmengStat.trackEvent(getActivity(), "category_and_search_switch");
            if (mode == 1) {
                UmengStat.trackEvent(getActivity(), "category_and_search_switch_doubletosingle");
                UmengStat.trackEvent(getActivity(), "category_and_search_switch_doubletosingle"
                        + UmengStat.genderSuffix(getActivity()));
            } else {
                UmengStat.trackEvent(getActivity(), "category_and_search_switch_singletodouble");
                UmengStat.trackEvent(getActivity(), "category_and_search_switch_singletodouble"
                        + UmengStat.genderSuffix(getActivity()));
            }
        }
    }

    @Override
    public void onScrollChanged(int scrollY, int oldScrollY , int x, int y) {
        // First page only. The limit is header height minus top bar height; with 600 and 150 it is
        // 450, so oldScrollY 225 gives 225/450*255 = 127 and anything from 450 up gives 255.
        // Negative scroll clamps to 0.
        if (isFirstPage()) {
            /**
             * 判断滚动到什么程度，topbar颜色才开始变淡
             */
            int scrollLimit = ((FrontScrollPresenter)getPresenter()).getScrollOptions().getHeaderHeight() - getTopBarView().getHeight();
            if (oldScrollY >= scrollLimit) {
                alpha = 0xFF;
            } else {
                /**
                 * 拿到当前的滚动的高度，转换成 alpha的值
                 */
                alpha = (int) ((float) Math.min(Math.max(oldScrollY, 0), scrollLimit) / scrollLimit * 255.0F);
            }

            // The solid color fades in while the background image fades out by the same amount,
            // and the icons and title follow the solid color's alpha.
            topBarColorDrawable.setAlpha(alpha);// 设置topBarColorDrawable的透明度
            topBarBgDrawable.setAlpha(0xFF - alpha);// 设置topBarBgDrawable的透明度
            getTopBarView().getLeftView().setImageViewAlpha(alpha);
            getTopBarView().getRightView().getShopCartView().setImageViewAlpha(alpha);
            getTopBarView().getMiddleView().setTopBarTitleTextViewAlpha(alpha);

        }
    }

    @Override
    public void setLoading(boolean loading) {
        // On the first page the bar is taken off its current parent first, because a view can have
        // only one parent. While loading it sits fully transparent in topBarContainer; afterwards
        // it goes opaque into emptyView.
        if (isFirstPage()) {
            if (loading) {
                removeTopBar();
                attachTopBar(topBarContainer, 0X00);
            } else {
                removeTopBar();
                attachTopBar(getContainer(), 0Xff);
            }
        }
        if (!loading) {
            // After loading, on any page, the empty view is told the top bar's id.
            emptyView.setTopViewId(getTopBarView().getId());
        }
    }

    @Override
    public void setHeaderVisible(boolean visible) {

    }

    @Override
    public PagerSlidingTabStrip getTabLayout() {
        return tabStrip;
    }

    @Override
    public MagicHeaderViewPager getHeaderPager() {
        return null;
    }

    @Override
    public void showBanners(ArrayList<Banner> data) {

    }

    @Override
    public void showTabNames(List<String> tabNames) {

    }

    /**
     * 初始化topBar
     *
     * @param topBarView
     * @param navScrollView
     */
    private void initTopBar(TopBarView topBarView, StickyNavScrollView navScrollView) {
        // Only the first page gets scroll callbacks, drawables and topBarContainer. attachTopBar
        // needs the drawable and is only reached from the first-page branch of setLoading.
        if (isFirstPage()) {
            navScrollView.setTopBarView(getTopBarView());
            navScrollView.setOnScrollListener(this);
            topBarColorDrawable = new ColorDrawable(getResources().getColor(R.color.webview_progressbar_bg_boy));
            topBarBgDrawable = getResources().getDrawable(R.drawable.topbar_home_page_bg);

            topBarContainer = (FrameLayout) viewHelper.findView(R.id.topbar_container);
        }
        // Inside MainActivity the shared manager sets up the bar for this page index; in any other
        // activity the bar is removed.
        if (getActivity() instanceof MainActivity) {
            MainTopbarViewManager.getInstance().updateTopBar((MainActivity) getActivity(), topBarView, getPageIndex(), null, null, false);
        } else {
            removeTopBar();
        }
    }

    /**
     * 删除topBar
     */
    private void removeTopBar() {
        // Removes the bar from both possible parents, so it is detached whichever one holds it.
        if (topBarContainer != null) {
            topBarContainer.removeView(getTopBarView());
        }
        getContainer().removeView(getTopBarView());
    }

    /**
     * 添加topBar
     *
     * @param parent
     * @param alpha
     */
    private void attachTopBar(ViewGroup parent, int alpha) {
        // The alpha is applied to the color drawable and the title, the drawable becomes the bar's
        // background, and the bar is inserted as the parent's first child.
        topBarColorDrawable.setAlpha(alpha);
        getTopBarView().getMiddleView().setTopBarTitleTextViewAlpha(alpha);
        WidgetUtils.setBackground(getTopBarView(), topBarColorDrawable);
        parent.addView(getTopBarView(), 0);
    }
    /**
     * emptyView is the container the top bar rests in after loading.
     */
    private ViewGroup getContainer() {
        return emptyView;
    }
    public TopBarView getTopBarView() {
        return topBar;
    }
    private int getPageIndex() {
        return pageIndex;
    }

    private boolean isFirstPage() {
        // Only index 0 counts as the first page; a missing argument (-1) does not.
        return pageIndex == 0;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment is shown again, the end-time coupon is shown against the top
        // bar's right view, which needs topBar set by onViewCreated.
        super.onHiddenChanged(hidden);
        //首页优惠券
        if (!hidden) {
            FloatingLayerState.getInstance().showEndtimeCoupon(topBar.getRightView());
        }
    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void onInitViews() {
    }
    @Override
    public void onSetViewListeners() {
    }
}
