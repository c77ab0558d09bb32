/*
 * Hosts a home-page screen with swipeable tabs: a MagicHeaderViewPager with a collapsible header
 * and a tab strip, placed inside an EmptyView, whose pages come from a FrontScrollPagerAdapter
 * that the presenter hands back through setAdapter. Options, restore flag and display mode must be
 * set before onCreate, which passes them to the FrontScrollPresenter. onViewCreated then builds
 * the pager once, and onActivityCreated starts loading. Tab taps on the price and in-stock tabs
 * flip local sort and filter state and broadcast it over EventBus. Lifecycle, visibility and
 * header-scroll changes are reported to the presenter as display events carrying a scroll offset
 * and a visible flag.
 */
package com.calravo.purchase.frontpage.mhvp;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.widget.ColumnModeUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.core.widget.PagerSlidingTabStrip;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.mhvp.MagicHeaderViewPager;
import com.calravo.purchase.brand.NewBrandInsidePageActivity;
import com.calravo.purchase.frontpage.FrontScrollPresenter;
import com.calravo.purchase.frontpage.event.DisplayEvent;
import com.calravo.purchase.frontpage.event.FrontPageEvent;
import com.calravo.purchase.frontpage.scrollviewoptions.BaseScrollViewOptions;
import com.calravo.purchase.frontpage.scrollviewoptions.BrandListOptions;
import com.calravo.purchase.frontpage.scrollviewoptions.JkjScrollViewOptions;
import com.calravo.purchase.frontpage.scrollviewoptions.TodayBuyScrollViewOptions;
import com.calravo.purchase.statistic.analytics.UmengStat;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 新首页 -- 横滑布局界面
 */
public class FrontScrollNewFragment extends BaseCoreMVPFragment implements
        View.OnClickListener, PagerSlidingTabStrip.OnTabClickListener, MagicHeaderViewPager.MagicHeaderScroller,
        MagicHeaderViewPager.OnInnerListScrollListener, MagicHeaderViewPager.ScrollStateChangedListener,
        MagicHeaderViewPager.RefreshListener, FrontScrollPresenter.FrontScrollView {

    /**
     * Screen-type strategy that picks the tab styling and tap behaviour; it is only replaced by a
     * non-null value.
     */
    private BaseScrollViewOptions scrollOptions;
    private MagicHeaderViewPager magicHeaderViewPager;
    private PagerSlidingTabStrip tabStrip;
    public ImageButton switchModeButton;
    /**
     * Time of the last accepted price-tab tap, used by isClickTooFast; starts at 0 so the first
     * tap always passes.
     */
    private long lastClickTime;
    /**
     * Page positions, stored as decimal strings, whose in-stock filter is on; created in
     * setAdapter only when the tab strip has extra tabs.
     */
    private ArrayList<String> tabsWithGoods;
    private TextView brandTimeView;
    private RelativeLayout brandNoticeContainer;
    /**
     * Category value in a banner's query JSON that marks the tab selected by default.
     */
    private final String defaultCategory = "today";
    private int pageIndex;
    private String searchString;
    /**
     * Handed to the presenter as its container id in onCreate.
     */
    private int displayMode;
    EmptyView emptyView;
    /**
     * Inflated view kept across view re-creation so the same hierarchy is returned each time.
     */
    private View contentView;
    LinearLayout headerLayout;

    public interface HeaderPositionListener {
        void onPositionChanged(int position, MagicHeaderViewPager headerPager);
    }
    /**
     *  排序，默认降序
     */
    private boolean priceAscending = false;

    /**
     * Tab index of the price-sort tab, or -1 when no banner is a price tab.
     */
    private int priceTabIndex = -1;
    /**
     * Tab index of the in-stock filter tab, set in setAdapter after the banner tabs plus the
     * options' scroll offset; -1 until then.
     */
    private int soldOutTabIndex = -1;
    private boolean soldOutTabSelected = false;
    /**
     * Passed to the presenter as its list-enabled flag in onCreate.
     */
    private boolean restoreFlag = false;
    private RelativeLayout headerRelativeLayout;
    
    /**
     * Receives header tab changes together with the pager; may stay null, in which case changes
     * are dropped.
     */
    private HeaderPositionListener mCallbacks;

    /**
     * Guards setupPageListener so that calling it from both initMagicHeader and onActivityCreated
     * registers only one page listener.
     */
    private boolean pageListenerAdded = false;
    
    @Override
    protected RefreshablePage getPageView() {
        return getPresenterView();
    }

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }
    
    protected FrontScrollPresenter newPresenter() {
        return new FrontScrollPresenter(this);
    }
    
    protected FrontScrollPresenter.FrontScrollView getPresenterView() {
        return this;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ((FrontScrollPresenter) getPresenter()).saveState(outState);
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Options set through setScrollOptions before the fragment is created are pushed to the
        // presenter ahead of super.onCreate, together with the restore flag and display mode.
        if (scrollOptions != null) {
            ((FrontScrollPresenter) getPresenter()).setScrollOptions(scrollOptions);
            ((FrontScrollPresenter) getPresenter()).setListEnabled(restoreFlag);
            ((FrontScrollPresenter) getPresenter()).setContainerId(displayMode);
        }
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments() {
        if (getArguments() != null) {
            // A missing pageIndex argument reads as -1; pageIndex is only used in log output here.
            pageIndex = getArguments().getInt("pageIndex", -1);
            searchString = getArguments().getString("searchString");
        }
    }
    
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Options are pushed again because the presenter may have been re-created since onCreate;
        // restoreState is called even when savedInstanceState is null.
        if (scrollOptions != null) {
            ((FrontScrollPresenter) getPresenter()).setScrollOptions(scrollOptions);
        }
        ((FrontScrollPresenter) getPresenter()).restoreState(savedInstanceState);
        // The first call inflates the layout; later calls return the cached view, so the layout is
        // inflated only once per fragment instance.
        return contentView == null ? (contentView = inflater.inflate(R.layout.fragment_frontscroll_new_in_mhvp,
                    container, false)) : contentView;
    }

	@Override
	public void onHeaderAttached(View headerView) {
		// Header views that arrive before the pager exists are ignored.
		if (magicHeaderViewPager != null) {
			// initMagicHeader blocks header measuring; it is unblocked when the first header is
			// attached before any adapter is set.
			if (magicHeaderViewPager.getViewPager().getAdapter() == null) {
				magicHeaderViewPager.setBlockHeaderMeasure(false);
			}
			magicHeaderViewPager.addHeaderView(headerView);
		}
	}
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The whole setup runs only on the first view creation, because createContentView returns
        // the same cached view later and its children are already wired.
        if (magicHeaderViewPager == null) {
            brandNoticeContainer = (RelativeLayout) viewHelper.findView(R.id.brand_notice_container);
            brandTimeView = (TextView) viewHelper.findView(R.id.brand_time);
            emptyView = (EmptyView) viewHelper.findView(R.id.emptyView);
            ((FrontScrollPresenter) getPresenter()).setEmptyView(emptyView);
            // initMagicHeader needs brandNoticeContainer and emptyView, so those lookups must come
            // first.
            initMagicHeader();
            // Inside the brand page the pager header is switched off, and a negative bottom
            // padding of 41dp pulls the empty view down by that amount.
            if (getActivity() instanceof NewBrandInsidePageActivity) {
                magicHeaderViewPager.setHeaderEnabled(false);
                emptyView.setPadding(0, 0, 0, -DensityUtils.dip2px(41.0F));
            }
            // These two screen types use fixed-width, unpadded tabs with mixed-case titles.
            if (scrollOptions instanceof TodayBuyScrollViewOptions
                    || scrollOptions instanceof BrandListOptions) {
                // tabStrip was assigned in the pager's onAddTabsArea callback, so this relies on
                // that callback having run inside initMagicHeader.
                tabStrip.setMode(PagerSlidingTabStrip.Mode.FIXED_WIDTH);
                tabStrip.setTabPaddingLeftRight(0);
                tabStrip.setShouldScale(true);
                tabStrip.setAllCaps(false);
            }
            // 初始化 mhvp 头部控件
            headerLayout = (LinearLayout) viewHelper.findView(R.id.frameLayoutHeader);
            // Replaces the reference set in onAddTabsArea with the view found through viewHelper;
            // the click listener and refreshList act on this one.
            switchModeButton = (ImageButton) viewHelper.findView(R.id.switchMode);
            switchModeButton.setOnClickListener(this);
            
            
            refreshList();
            // This styling applies to every screen type, and its setShouldScale(false) overrides
            // the true set in the branch above.
            tabStrip.setTextSize(13);
            tabStrip.setSelectedtabTextSize(13);
            tabStrip.setShouldScale(false);
            tabStrip.setTextColorResource(R.color.default_text);
            tabStrip.setSelectTextColor(getResources().getColor(R.color.color_red));
            tabStrip.setDividerColorResource(R.color.color_f2ffffff);
            tabStrip.setDividerWidth(0);
            tabStrip.setTabClickListener(this);
           
        }
    }

    /**
     * 初始化 mhvp
     */
    private void initMagicHeader() {
    	// Anonymous subclass that builds the tab area when the pager asks for it: a 39dp-high row
    	// holding the tab strip and the mode button, whose references are copied into this
    	// fragment's fields.
    	magicHeaderViewPager = new MagicHeaderViewPager(getActivity()) {
            @Override
			protected void onAddTabsArea(LinearLayout mHeaderTabLayoutl) {
            	ViewGroup header = (ViewGroup) getActivity().getLayoutInflater().inflate(com.calravo.purchase.R.layout.tab_layout_category, null);
            	headerRelativeLayout = (RelativeLayout) header.findViewById(com.calravo.purchase.R.id.headerRl);
            	tabView = header;
            	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, com.calravo.core.utils.device.DensityUtils.dpToPx(
                                getActivity(), 39.0F));
                mHeaderTabLayoutl.addView(header, layoutParams);
                PagerSlidingTabStrip pagerSlidingTabStrip =
                        (PagerSlidingTabStrip) header
                                .findViewById(com.calravo.purchase.R.id.pagerSlidingTabStrip);
                // Registers the tab row and strip with the pager, which the pager needs for its
                // own header handling.
                setTabsArea(header);
                setPagerSlidingTabStrip(pagerSlidingTabStrip);
                tabStrip = pagerSlidingTabStrip;
           
                switchModeButton = (ImageButton) header.findViewById(com.calravo.purchase.R.id.switchMode);
            }
        };
        
        magicHeaderViewPager.setmMagicHeaderScroller(this);
        // Header measuring stays blocked until onHeaderAttached unblocks it.
        magicHeaderViewPager.setBlockHeaderMeasure(true);
        magicHeaderViewPager.setBackgroundColor(getResources().getColor(R.color.default_bg));
        magicHeaderViewPager.setHeaderTallerThanScreen(true);
        magicHeaderViewPager.setOnInnerListScrollListener(this);
        magicHeaderViewPager.setScrollStateChangedListener(this);
        // Registered here, right after the pager is created; the later call in onActivityCreated
        // does nothing because of pageListenerAdded.
        setupPageListener();
        // 将mhvp作为控件加入到emptyView中
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Keeps the pager above the brand notice bar, so the bar stays visible below the list.
        layoutParams.addRule(RelativeLayout.ABOVE, brandNoticeContainer.getId());
        //添加mhvp
        emptyView.addView(magicHeaderViewPager,layoutParams);
        // Given a fixed id once it is added, so it can be found by R.id.mhvp.
        magicHeaderViewPager.setId(R.id.mhvp);
        //mhvp 上下滑动刷新
        magicHeaderViewPager.setOnReFreshListener(this);
    }
    
    @Override
    public void refreshList() {
         // The mode button is only updated for pinned options; otherwise its visibility is left as
         // set in the layout. Column mode 0 shows the single-column icon and any other value shows
         // the two-column icon.
         if (((FrontScrollPresenter) getPresenter()).getScrollOptions() != null
                && ((FrontScrollPresenter) getPresenter()).getScrollOptions().isPinned()) {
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
        // Has no effect when initMagicHeader already registered the listener; loading starts only
        // after the view setup above.
        setupPageListener();
        ((FrontScrollPresenter) getPresenter()).loadData();
    }
    
    @Override
    public void setAdapter(FragmentPagerAdapter mFragmentPagerAdapter) {
        // The adapter must be a FrontScrollPagerAdapter, because it is cast to read banners and to
        // get a back-reference to this fragment.
        headerRelativeLayout.setVisibility(View.VISIBLE);
        ((FrontScrollPagerAdapter) mFragmentPagerAdapter).setFragment(this);
        magicHeaderViewPager.setPagerAdapter(mFragmentPagerAdapter);
        // The tab strip is bound to the pager's inner ViewPager; 0.15f is passed to the strip's
        // optimized binding.
        tabStrip.setViewPagerWithOptimization(magicHeaderViewPager.getViewPager(), 0.15f);
        ArrayList<Banner> banners = ((FrontScrollPagerAdapter) mFragmentPagerAdapter).getBanners();
        // Every price-tab banner gets the ascending-sort background, and priceTabIndex ends up as
        // the last such position.
        for (int i = 0; i < banners.size(); i++) {
            if (banners.get(i).isPriceTab()) {
                tabStrip.setTabBackgroundByIndex(R.drawable.search_sort_asc, i);
                priceTabIndex = i;
            }
        }
        // With extra tabs, the in-stock tab sits at offset + banners - 1; for an offset of 1 and 4
        // banners, index 4 gets the default in-stock background.
        if (tabStrip.hasExtraTabs()) {
            if (tabsWithGoods == null) {
                tabsWithGoods = new ArrayList<String>();
            }
            int offset = scrollOptions.getScrollOffset();
            tabStrip.setTabBackgroundByIndex(R.drawable.search_sort_def_goods,
                    offset + banners.size() - 1);
            soldOutTabIndex = offset + banners.size() - 1;
        }
        
        // One tab hides the tab row, more than one shows it; both expand the header, and an empty
        // list leaves it as it was.
        int tabSize = banners.size();
        if(null != magicHeaderViewPager) {
	        if(scrollOptions instanceof TodayBuyScrollViewOptions
	                || scrollOptions instanceof BrandListOptions) {
	            if (magicHeaderViewPager.getPagerSlidingTabStrip() != null) {
	            }
				if (tabSize == 1) {
					magicHeaderViewPager.getmHeader().findViewById(R.id.headerRl).setVisibility(View.GONE);
	                magicHeaderViewPager.setHeaderCollapsed(false);
	            } else if(tabSize > 1) {
					magicHeaderViewPager.getmHeader().findViewById(R.id.headerRl).setVisibility(View.VISIBLE);
	                magicHeaderViewPager.setHeaderCollapsed(false);
	            }
	        }
        }
        
        // 选中 query 中 category 为 today 的 tab
        for (int i = 0; i < tabSize; i++) {
        	String jsonString = banners.get(i).getQuery();
            if(!StringUtils.isEmpty(jsonString)) {
            	String query = JSON.parseObject(jsonString).getString("category");
            	if (!TextUtils.isEmpty(jsonString) && defaultCategory.equals(query)) {
					magicHeaderViewPager.getViewPager().setCurrentItem(i);
            	}
            }
        }
    }

    @Override
    public FragmentManager getPagerFragmentManager() {
        return getChildFragmentManager();
    }
 
    /**
     * A null argument is ignored, so earlier options stay in place.
     */
    public void setScrollOptions(BaseScrollViewOptions options) {
        if (options != null) {
            this.scrollOptions = options;
        }
    }

    @Override
    public boolean isInvalid() {
        // True when detached, without an activity, or when the activity is finishing.
        return isDetachedFromActivity() || getActivity() == null || this.getActivity().isFinishing();
    }

    
    private void setupPageListener() {
        if (pageListenerAdded) {
            return;
        }
        pageListenerAdded = true;
        magicHeaderViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            // When the in-stock list exists, the filter tab's background shows whether the newly
            // selected page had the filter turned on, and soldOutTabSelected follows it.
            @Override
            public void onPageSelected(int position) {
                if (tabsWithGoods != null) {
                    if (tabsWithGoods.contains("" + position)) {
                        tabStrip.setTabBackgroundByIndex(R.drawable.search_sort_has_goods, soldOutTabIndex);
                        soldOutTabSelected = true;
                    } else {
                        tabStrip.setTabBackgroundByIndex(R.drawable.search_sort_def_goods, soldOutTabIndex);
                        soldOutTabSelected = false;
                    }
                }
                ((FrontScrollPresenter) getPresenter()).statTabClick(position);
            }
        });
    }

    @Override
    public void onRefresh() {
        ((FrontScrollPresenter) getPresenter()).reloadTodayBuy();
    }
    
    @Override
    public void showEmptyView() {
        
    }

    /*------------------ Implement OnTabClickListener interface. Begin --------------------*/
    /**
     * 排序 tab 和筛选 tab 的点击事件
     */

    @Override
    public void onTabClicked(int newIndex, int oldIndex) {
        // Today-buy and Jkj screens do not react to taps on the sort or filter tabs.
        if (!(scrollOptions instanceof TodayBuyScrollViewOptions
                || scrollOptions instanceof JkjScrollViewOptions)) {
            // 排序的index
            if(newIndex == priceTabIndex) {
                //排序
                if(!isClickTooFast()) {
                    // The background shows the direction being switched to: from ascending it
                    // becomes descending, and the matching EventBus event goes out after the flag
                    // flips.
                    if(priceAscending) {
                        tabStrip.setTabBackgroundByIndex(R.drawable.search_sort_desc, newIndex);
                    }else {
                        tabStrip.setTabBackgroundByIndex(R.drawable.search_sort_asc, newIndex);
                    }
                    priceAscending = (!priceAscending);
                    if(priceAscending) {
                        EventBus.getDefault().post(FrontPageEvent.EVENT_PRICE_ASC);
                    }else {
                        EventBus.getDefault().post(FrontPageEvent.EVENT_PRICE_DESC);
                    }
                }
            //只看有货的index
            }else if(newIndex == soldOutTabIndex) {
                // 只看有货
                if (!CommonUtils.isThrottled(1000L)) {
                    UmengStat.trackEvent(getActivity(), "brand_list_soldout");
                    // oldIndex is the page that was showing when the filter tab was tapped, so the
                    // filter state is recorded against that page, and onPageSelected restores the
                    // icon when the user returns to it.
                    if (soldOutTabSelected) { // 有货
                        if(tabsWithGoods.contains("" + oldIndex)){
                            tabsWithGoods.remove("" + oldIndex);
                        }
                        EventBus.getDefault().post(FrontPageEvent.EVENT_DEF_GOODS);
                        tabStrip.setTabBackgroundByIndex(R.drawable.search_sort_def_goods, newIndex);
                        soldOutTabSelected = false;
                    } else { // 无货
                        if(!tabsWithGoods.contains("" + oldIndex)){
                            tabsWithGoods.add("" + oldIndex);
                        }
                        EventBus.getDefault().post(FrontPageEvent.EVENT_HAS_GOODS);
                        tabStrip.setTabBackgroundByIndex(R.drawable.search_sort_has_goods, newIndex);
                        soldOutTabSelected = true;
                    }
                }
            }
        }
    }
    
    /**
     * tab 防双击事件
     */
    private boolean isClickTooFast() {
        // A tap counts as too fast when it comes within 500 ms of the last accepted one; rejected
        // taps do not move lastClickTime. After an accepted tap at 1000 ms, a tap at 1300 is
        // rejected and one at 1600 is accepted.
        boolean isClickFast;
        long currentTime = System.currentTimeMillis();
        if (500L > (currentTime - lastClickTime)) {
            isClickFast = true;
        } else {
            lastClickTime = currentTime;
            isClickFast = false;
        }
        return isClickFast;
    }
    /*---------------------------------- End ---------------------------------------*/
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switchMode :
                // The mode is read before switching, so trackSwitchMode receives the old mode;
                // without a network connection nothing changes.
                int mode = ColumnModeUtils.getColumnMode(CalravoApplication.getAppContext());
                boolean hasNetWork = NetworkUtils.isNetworkConnected(CalravoApplication.getAppContext());
                if (hasNetWork) {
                    // Mode 1 switches to 0 and shows the single-column icon; any other mode
                    // switches to 1 with the two-column icon.
                    if (mode == 1) {
                        switchModeButton.setImageResource(R.drawable.singlecol);
                        ColumnModeUtils.setColumnMode(CalravoApplication.getAppContext(), 0);
                    } else {
                        switchModeButton.setImageResource(R.drawable.twocol);
                        ColumnModeUtils.setColumnMode(CalravoApplication.getAppContext(), 1);
                    }
                    trackSwitchMode(mode);
                }
                break;
            default:
                break;
        }
    }
    private void trackSwitchMode(int mode){
        // Locks on the activity while sending one general event and two events for the switch
        // direction: a plain one and one with the gender suffix.
        synchronized(getActivity()){
            UmengStat.trackEvent(getActivity(), "category_and_search_switch");
            if (mode == 1) {
                UmengStat.trackEvent(getActivity(), "category_and_search_switch_doubletosingle");
                UmengStat.trackEvent(getActivity(),
                        "category_and_search_switch_doubletosingle"
                                + UmengStat.genderSuffix(getActivity()));
            } else {
                UmengStat.trackEvent(getActivity(), "category_and_search_switch_singletodouble");
                UmengStat.trackEvent(getActivity(),
                        "category_and_search_switch_singletodouble"
                                + UmengStat.genderSuffix(getActivity()));
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void setLoading(boolean loading) {
        
    }

    @Override
    public void setHeaderVisible(boolean visible) {
        // Controls whether the inner pager can be swiped; the header itself is not shown or hidden
        // here.
        magicHeaderViewPager.getViewPager().setScrollable(visible);
    }

    @Override
    public PagerSlidingTabStrip getTabLayout() {
        return tabStrip;
    }

    @Override
    public MagicHeaderViewPager getHeaderPager() {
        return magicHeaderViewPager;
    }
    
    @Override
    public com.calravo.core.page.ViewContainer getRefreshableView() {
        // This screen offers no separate refreshable container to the base class.
        return null;
    }

    @Override
    public void addHeaderView(View header) {
        // Headers from the presenter go through the same path as onHeaderAttached.
        onHeaderAttached(header);
    }

    @Override
    public void showBanners(ArrayList<Banner> banners) {
        if (scrollOptions != null) {
            // Banners are handed to the screen-type options; without options they are dropped.
            scrollOptions.onBannerList(banners);
        }
    }

    @Override
    public void showTabNames(List<String> newTabs) {
        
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

    @Override
    public void onHeaderButtonClicked(View v, int id) {
        switch (id) {
            case 0:
				// Button 0 starts the today-buy slide-in after 320 ms on the main thread; button 1
				// slides out at once.
				if (scrollOptions instanceof TodayBuyScrollViewOptions) {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							((TodayBuyScrollViewOptions) scrollOptions).slideIn();
						}
					}, 320);
				}
                break;
            case 1:
                if (scrollOptions instanceof TodayBuyScrollViewOptions) {
                    ((TodayBuyScrollViewOptions) scrollOptions).slideOut();
                }
                break;
            default:
                break;
        }
    }

    public void setHeaderCallback(HeaderPositionListener listener) {
        mCallbacks = listener;
    }

    public void setRestoreFlag(boolean flag) {
        this.restoreFlag = flag;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public void onHeaderTabChanged(int position) {
        if (mCallbacks != null) {
            // Listeners receive the pager as well as the position, so they can read header state.
            mCallbacks.onPositionChanged(position, magicHeaderViewPager);
        }
    }
    
    @Override
    public void onLoopPlayback(int headerOffset) {
        Logger.debug("sz[FrontScrollNewFragment]", "loopPlayback    headerOffset:" + headerOffset);
        ((FrontScrollPresenter) getPresenter()).postDisplayEvent(headerOffset,true);
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getPresenter() != null) {
            ((FrontScrollPresenter) (getPresenter())).postDisplayEvent(DisplayEvent.INVALIDATE_VALUE ,!hidden);
        }
        Logger.debug("sz[FrontScrollNewFragment]", hashCode()+":index"+pageIndex+ ":method onHiddenChanged -- frontScrollFragment's state is :"+ hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("sz[FrontScrollNewFragment]", "frontScrollFragment  onResume()");
        if (getPresenter() != null && getHeaderPager() != null) {
            ((FrontScrollPresenter) (getPresenter())).postDisplayEvent(getHeaderPager().getCurrentInnerListViewScrollY(),
                    !isHidden());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("sz[FrontScrollNewFragment]", "frontScrollFragment  onPause()");
        if (getPresenter() != null && getHeaderPager() != null) {
            ((FrontScrollPresenter) (getPresenter())).postDisplayEvent(getHeaderPager()
                    .getCurrentInnerListViewScrollY(), false);
        }
    }
}
