/*
 * Hosts a row of tabs over a ViewPager for one front-page category and hands data and saved state
 * to FrontTabPresenter. The tabs are styled from a BaseFrontPageDelegate given through
 * setPageConfig. Call order matters: setPageConfig must come before onCreate and createContentView
 * so that the presenter receives the tab options and onViewCreated can find and style the views.
 * onActivityCreated then binds page-change listeners and asks the presenter to load; the presenter
 * calls back setPagerAdapter, setActivePosition or selectTab, and refreshView. Inner scrollers
 * register by page index and each is told which page is newly selected.
 */
package com.calravo.purchase.frontpage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.EmptyView;
import com.calravo.core.widget.PagerSlidingTabStrip;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.BitmapPagerSlidingTabStrip;
import com.calravo.purchase.app.view.mhvp.HeaderScrollListener;
import com.calravo.purchase.app.view.mhvp.InnerScroller;
import com.calravo.purchase.app.view.mhvp.PagerHeaderProvider;
import com.calravo.purchase.app.view.widget.PanicbuyPageSlidingTabStrip;
import com.calravo.purchase.frontpage.base.BaseFrontPageDelegate;
import com.calravo.purchase.panicbuy.tab.PanicBuySeckillTab;

/**
 * 首页分类FRAGMENT
 */
public class FrontTabFragment extends BaseCoreMVPFragment implements ViewPager.OnPageChangeListener, HeaderScrollListener, FrontTabPresenter.FrontTabView {

    private int currentTab = 0;

    private BitmapPagerSlidingTabStrip tabStrip;


    /**
     * 爆款秒杀tab
     */
    private PanicbuyPageSlidingTabStrip panicTabStrip;

    private ViewPager viewPager;


    /**
     * Read from the "pageIndex" argument in onCreate, with 0 when the key is absent.
     */
    private int pageIndex;
    /**
     * 不同页面配置
     */
    private BaseFrontPageDelegate pageConfig;

    /**
     * Inner scrollers keyed by page index, filled by registerInnerScroller and read in
     * onPageSelected.
     */
    private SparseArrayCompat<InnerScroller> innerScrollers = new SparseArrayCompat<InnerScroller>();

    @Override
    protected RefreshablePage getPageView() {
        return getPresenterView();
    }

    @Override
    protected Presenter createPresenter() {
        return createFrontTabPresenter();
    }

    /**
     * Subclasses can return their own presenter here; createPresenter goes through this method.
     */
    protected FrontTabPresenter createFrontTabPresenter() {

        return new FrontTabPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tab options reach the presenter before super.onCreate, and createContentView sets
        // them again.
        if (pageConfig != null) {
            ((FrontTabPresenter) getPresenter()).setTabOptions(pageConfig);
        }

        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so getArguments reflects the arguments attached to the
        // fragment.
        readPageIndex();
    }

    protected FrontTabPresenter.FrontTabView getPresenterView() {
        return this;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter writes its state into outState, and createContentView hands the same
        // bundle back through restoreState.
        super.onSaveInstanceState(outState);
        ((FrontTabPresenter) getPresenter()).saveState(outState);

    }

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
        // Options are set again before restoreState, so the presenter holds the config whenever it
        // restores state.
        if (pageConfig != null) {
            ((FrontTabPresenter) getPresenter()).setTabOptions(pageConfig);
        }
        ((FrontTabPresenter) getPresenter()).restoreState(savedInstanceState);
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_fronttab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up only once and only with a pageConfig. Without setPageConfig before
        // this point, tabStrip, panicTabStrip and viewPager stay null for setPagerAdapter,
        // setActivePosition and refreshView.
        if (null == tabStrip && pageConfig != null) {
            tabStrip = (BitmapPagerSlidingTabStrip) viewHelper.findView(R.id.front_tabPage);
            panicTabStrip = (PanicbuyPageSlidingTabStrip) viewHelper.findView(R.id.front_tabPage_navigator);
            // 配置底部线高
            tabStrip.setUnderlineHeight(pageConfig.getSpanCount());
            // 首页支持单元素2行样式
            if (pageConfig.isLoaded()) {
                tabStrip.setEnableMaxLines(2);
            }
            if (pageConfig.isSelected()) {
                tabStrip.setTabSelectedBackgroundId(R.drawable.tab_bg_panic_selected);
            }

            if (!pageConfig.isShowTopbar()) {
                tabStrip.setBitmapIndicator(null);
            }

            if (pageConfig.isEnabled()) {
                tabStrip.setTabSelectedFirstBackgroundId(R.drawable.tab_bg_panic_selected);
            }

            if (pageConfig.isHidden()) {
                tabStrip.setTabSelectedLastBackgroundId(R.drawable.tab_bg_panic_selected);
            }

            tabStrip.setTabPaddingLeftRight(pageConfig.getTabPadding());
            tabStrip.setSelectedtabTextSize(pageConfig.getTabTextSize());
            tabStrip.setTabBackground(pageConfig.getTopOffset());
            tabStrip.setBackgroundColor(pageConfig.getBackgroundColor());

            // Only the seckill page takes its text size from the config; every other page uses a
            // fixed 15.
            if (pageConfig instanceof PanicBuySeckillTab){
                tabStrip.setTextSize(pageConfig.getTabTextSize());
            }else{
                tabStrip.setTextSize(15);
            }
            tabStrip.setShouldScale(true);
            tabStrip.setTextColorResource(pageConfig.getDefaultTextColor());
            // The highlight color is a resource id resolved here through getResources, while the
            // default text color is passed to the strip as a resource id.
            tabStrip.setSelectTextColor(getResources().getColor(pageConfig.getHighlightColor()));
            tabStrip.setDividerColorResource(R.color.color_dddddd);
            tabStrip.setDividerWidth(0.5f);

            viewPager = (ViewPager) viewHelper.findView(R.id.front_viewpager);
            // Top padding equal to the topbar height makes the pager content start below the
            // topbar.
            viewPager.setPadding(0, pageConfig.getTopbarHeight(), 0, 0);
            // The presenter receives the empty view so that it can show or hide it.
            EmptyView emptyView = (EmptyView) viewHelper.findView(R.id.emptyView);
            ((FrontTabPresenter) getPresenter()).setEmptyView(emptyView);
            // 设置mode
            PagerSlidingTabStrip.Mode mode = pageConfig.getTabMode();
            // A null mode leaves the strip's own default mode in place.
            if (mode != null) {
                tabStrip.setMode(mode);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // bindPageListeners does nothing when tabStrip was never found, that is, when no
        // pageConfig was set before onViewCreated.
        bindPageListeners();
        ((FrontTabPresenter) getPresenter()).loadData();
    }

    @Override
    public void showContent(boolean isLoading) {
    }

    @Override
    public void refreshView() {
        // Needs tabStrip, which exists only when a pageConfig was set before onViewCreated.
        tabStrip.notifyTabsChanged();
    }

    @Override
    public void setPagerAdapter(PagerAdapter adapter) {
        // 爆款秒杀Tab
        if (pageConfig instanceof PanicBuySeckillTab) {
            panicTabStrip.setVisibility(View.VISIBLE);
            viewPager.setAdapter(adapter);
            panicTabStrip.setViewPager(viewPager);
        } else {
            tabStrip.setVisibility(View.VISIBLE);
            viewPager.setAdapter(adapter);
            tabStrip.setViewPager(viewPager);
        }
        // An adapter that implements PagerHeaderProvider gets this fragment as its header pager,
        // which lets its pages call registerInnerScroller and unregisterInnerScroller.
        if (null != viewHelper && adapter instanceof PagerHeaderProvider && null != this) {
            PagerHeaderProvider mhvpAdapter = (PagerHeaderProvider) adapter;
            mhvpAdapter.setHeaderViewPager(this);
        }
    }

    @Override
    public void setActivePosition(int index) {
        // The panic strip is moved only once it is visible, which happens only through setPagerAdapter
        // for the seckill page.
        if (panicTabStrip.getVisibility() == View.VISIBLE) {
            panicTabStrip.setCurrentPosition(index);
        }
        // The pager moves in every case, whichever strip is shown.
        viewPager.setCurrentItem(index);
    }

    @Override
    public void selectTab(int index) {
        // Selecting a tab is the same operation as setting the active position.
        setActivePosition(index);
    }

    @Override
    public FragmentManager getTabFragmentManager() {
        return getChildFragmentManager();
    }

    /**
     * 设置首页tab的状态参数
     */
    public void setPageConfig(BaseFrontPageDelegate config) {
        // A null config is ignored and any earlier config is kept.
        if (config != null) {
            this.pageConfig = config;
        }
    }

    private void readPageIndex() {
        // Without arguments, pageIndex keeps its previous value, which starts as 0.
        if (getArguments() != null) {
            pageIndex = getArguments().getInt("pageIndex", 0);
            Logger.info("FrontTabFragment", "mPageIndex-->" + pageIndex);
        }
    }

    private void bindPageListeners() {
        if (tabStrip != null) {
            tabStrip.setOnPageChangeListener(this);
            // panicTabStrip is found together with tabStrip in onViewCreated, so checking tabStrip
            // covers both.
            panicTabStrip.setOnPageChangeListener(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // ignore
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // ignore
    }

    @Override
    public void onPageSelected(int position) {
        // 统计首页Tab点击
        ((FrontTabPresenter) getPresenter()).statTabClick(position);
        // For example, with scrollers registered at indexes 0 and 2, selecting page 1 calls
        // setCurrentSelectedPageIndex(1) on both.
        for (int i = 0; i < innerScrollers.size(); i++) {
            InnerScroller interScroller = innerScrollers.valueAt(i);
            if (interScroller != null) {
                interScroller.setCurrentSelectedPageIndex(position);
            }
        }
    }

    @Override
    public int onCreateContentView() {
        // The layout is inflated in createContentView, and this method returns 0.
        return 0;
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {

    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public int getHeaderHeight() {
        // Header height, visible height and inner scroller index are all reported as 0, and the
        // header callbacks are empty, so this fragment supplies no header geometry of its own.
        return 0;
    }

    @Override
    public int getHeaderVisibleHeight() {
        return 0;
    }

    @Override
    public void onHeaderAttached(View headerView, int headerHeight) {

    }

    @Override
    public void onScrollHeightChanged(int oldScrollHeight, int newScrollHeight) {

    }

    @Override
    public int getCurrentInnerScrollerIndex() {
        return 0;
    }

    @Override
    public void resetHeaderScroll() {

    }

    @Override
    public void registerInnerScroller(int index, InnerScroller innerScroller) {
        // A null scroller is skipped. Registering the same index again replaces the earlier one,
        // and unregisterInnerScroller removes the entry for its index.
        if (innerScroller != null) {
            // A null scroller is skipped, and registering the same index again replaces the
            // earlier scroller.
            innerScrollers.put(index, innerScroller);
        }
    }

    @Override
    public void unregisterInnerScroller(int index) {
        // Removing an index that was never registered leaves the array unchanged.
        innerScrollers.remove(index);

    }

    @Override
    public int getContentAreaMaxVisibleHeight() {
        return 0;
    }

    @Override
    public void setNestedScrolling(boolean isNested) {

    }

    @Override
    public void scrollToTab(int position) {
        // Forwards the tab position to the page config, so pageConfig must be set before this is
        // called.
        pageConfig.onHeaderOffsetChanged(position);
    }


}
