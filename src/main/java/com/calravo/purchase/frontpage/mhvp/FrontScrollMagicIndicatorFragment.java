/*
 * A fragment that shows a pager of pages below a collapsible header, with a MagicIndicator tab
 * row. A FrontScrollPresenter loads the data and calls back into this fragment as its view. The
 * options object given before onCreate is passed to the presenter and decides the header variant,
 * the tab height and background, and whether tab titles can open a popup sort list. The content
 * view and the header pager are built once and reused if the view is created again. A sort picked
 * in the popup arrives as an EventBus SortBean on the main thread, renames the tapped tab and
 * moves the pager to it. The page-change listener then reposts the sort for the pages to handle.
 */
package com.calravo.purchase.frontpage.mhvp;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.widget.ColumnModeUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.core.widget.PagerSlidingTabStrip;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.SortBean;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.mhvp.FoldedMagicHeaderViewPager;
import com.calravo.purchase.app.view.mhvp.MagicHeaderViewPager;
import com.calravo.purchase.banner2.BannerTitleAdapter;
import com.calravo.purchase.categorynew.KeywordDetailActivity;
import com.calravo.purchase.categorynew.adapter.SortAdapter;
import com.calravo.purchase.frontpage.FrontScrollPresenter;
import com.calravo.purchase.frontpage.FrontScrollPresenter.FrontScrollView;
import com.calravo.purchase.frontpage.scrollviewoptions.BaseScrollViewOptions;
import com.calravo.purchase.frontpage.scrollviewoptions.BrandListOptions;
import com.calravo.purchase.frontpage.scrollviewoptions.CategoryOptions;
import com.calravo.purchase.frontpage.scrollviewoptions.JkjScrollViewOptions;
import com.calravo.purchase.frontpage.scrollviewoptions.TodayBuyScrollViewOptions;
import com.calravo.purchase.social.image.ImageUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.tabindicator.magicIndicator.MagicIndicator;
import com.calravo.tabindicator.magicIndicator.MagicIndicatorHelper;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

/**
 * 带MagicIndicator标签栏的多页Fragment
 * Use EventBus
 */
public class FrontScrollMagicIndicatorFragment extends BaseCoreMVPFragment<FrontScrollPresenter, FrontScrollView> implements View.OnClickListener, PopupWindow.OnDismissListener, BannerTitleAdapter.OnTitleClickListener,MagicHeaderViewPager.OnInnerListScrollListener,MagicHeaderViewPager.RefreshListener,FrontScrollView{

    /**
     * The value found in onViewCreated, after initHeaderPager, is the one given this fragment as
     * click listener.
     */
    public ImageButton switchModeButton;
    /**
     * 内部标志
     */
    private boolean initialized = false;
    /**
     * 上一次的position
     */
    private int lastPosition = -1;
    /**
     * 保存好的position
     */
    private int savedPosition = -1;
    LinearLayout headerLayout;
    /**
     * 标记位
     */
    private boolean loading = false;


    /**
     * Reaches the presenter only in onCreate, and only when options were set before that.
     */
    private  boolean headerMode=false;
    //空控件
    EmptyView emptyView;

    /**
     * The cached root view lets createContentView return the same view later, so the pager built
     * in onViewCreated survives a view rebuild.
     */
    private View contentView;

    private View popupView;

    /**
     * Delegates to createPresenter, which builds a presenter bound to this fragment as its view.
     */
    protected FrontScrollPresenter onCreatePresenter() {
        return createPresenter();
    }

    @Override
    protected FrontScrollView getPageView() {
        return asPresenterView();
    }

    private MagicHeaderViewPager headerViewPager;

    private PopupWindow popupWindow;

    private BaseScrollViewOptions scrollOptions;

    private TextView brandTimeView;

    private RelativeLayout brandNoticeContainer;

    private PageSelectCallback pageCallback;

    private SortAdapter popAdapter;
    /**
     * Time of the last accepted tab-title click. It starts at 0, so the first click always passes
     * isTooFrequent.
     */
    private long lastClickTime;
    private RelativeLayout tabHeaderLayout;
    private View tabDivider;

    /**
     * Passed to the presenter as its container id in onCreate.
     */
    private int columnMode;

    private CommonNavigator navigator;

    private BannerTitleAdapter bannerAdapter;

    /**
     * Set by showBanners and handed to bannerAdapter. Title and fold edits made here show up after
     * notifyTitlesChanged.
     */
    private ArrayList<Banner> banners;

    private MagicIndicator magicIndicator;
    /**
     * 数据源索引
     */
    private int pageIndex;

    /**
     * 搜索词
     */
    private String searchString;

    /**
     * Holds a sort chosen in the popup until the page-change listener reposts it. It is then
     * cleared, so each sort is reposted once.
     */
    private SortBean selectedSort;
    /**
     * Compared in setAdapter with the "category" field of each banner's query JSON to pick the
     * start page.
     */
    private final String todayKey = "today";

    /**
     * Starts empty and is given to popAdapter. showPopList later swaps in the tapped banner's
     * list.
     */
    List<SortBean> sortList=new ArrayList<>();

    protected FrontScrollPresenter createPresenter() {
        return new FrontScrollPresenter(this);
    }

    protected FrontScrollView asPresenterView() {
        return this;
    }

    /**
     * The presenter state saved here is read back by restoreState in createContentView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getPresenter().saveState(outState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The options are pushed before super.onCreate, and only if setScrollOptions received a
        // non-null value earlier. Otherwise headerMode and columnMode never reach the presenter.
        if(scrollOptions!=null){
            getPresenter().setScrollOptions(scrollOptions);
            getPresenter().setListEnabled(headerMode);
            getPresenter().setContainerId(columnMode);
        }
        super.onCreate(savedInstanceState);
        readArguments();
    }

    /**
     * Missing keys give pageIndex -1 and searchString null. With no arguments bundle, both keep
     * their field defaults, 0 and null.
     */
    private void readArguments() {
        if (getArguments() != null) {
            pageIndex = getArguments().getInt("pageIndex", -1);
            searchString = getArguments().getString("searchString");
        }
    }
    
    
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set again here so the presenter has the options even if setScrollOptions was called
        // after onCreate.
        if(scrollOptions!=null){
            getPresenter().setScrollOptions(scrollOptions);
        }
        getPresenter().restoreState(savedInstanceState);
        View rootView =null;
        // Reusing the cached view keeps the pager instance. onViewCreated's null check on
        // headerViewPager then skips rebuilding it.
        if(contentView!=null){
           rootView= contentView;
        }else{
            rootView = inflater.inflate(R.layout.fragment_frontscroll_new_in_mhvp, container, false);
            contentView=rootView;
        }
        return rootView;

    }

    /**
     * 将外部传入的头部View添加到HeaderViewPager中
     *
     * @param iconView
     */
        @Override
        public void addHeaderView(View iconView) {
        // initHeaderPager blocks header measuring. It is unblocked only while the inner ViewPager
        // has no adapter, that is, before the presenter's data arrives.
        if (headerViewPager != null) {
            if(headerViewPager.getViewPager().getAdapter()==null){
                headerViewPager.setBlockHeaderMeasure(false);
            }
           headerViewPager.addHeaderView(iconView);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs once per fragment instance, because the pager lives in the reused content view.
        if (headerViewPager == null) {
            brandNoticeContainer = (RelativeLayout) viewHelper.find(R.id.brand_notice_container);
            brandTimeView = (TextView) viewHelper.find(R.id.brand_time);
            emptyView = (EmptyView) viewHelper.find(R.id.emptyView);
            getPresenter().setEmptyView(emptyView);
            initHeaderPager();
            headerLayout = (LinearLayout) viewHelper.find(R.id.frameLayoutHeader);
            switchModeButton = (ImageButton) viewHelper.find(R.id.switchMode);
            switchModeButton.setOnClickListener(this);
            // Sets the column-mode icon if the options are pinned.
            refreshList();
            // Only category options get a popup. Otherwise popupView stays null and showPopList
            // does nothing.
            if(scrollOptions instanceof CategoryOptions){
                initPopupWindow();
            }
        }
    }

    //初始化弹窗布局
    private void initPopupWindow() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_of_popup_view, null);
        initPopupList(popupView);
        // Sized to the full parent. On API 24 showPopWindow replaces the height before showing.
        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);
        popupWindow.setTouchable(true);
        // A non-null background lets outside touches and the back key dismiss the window on older
        // platform releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches outside the window dismiss it and are consumed. All other events pass
                // through to the popup.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    //消失当前正在展示的界面
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }
    //初始化展示列表
    private void initPopupList( View popupView){
        ListView popList = (ListView)popupView. findViewById(R.id.pop_of_list_view);
        // Tapping the shaded area below the list closes the popup. That fires onDismiss, which
        // unfolds the tab title.
        View  remainShade = popupView.  findViewById(R.id.view_remain_shade);
        remainShade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow!=null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
        //先传入空的sortList，弹窗展示之前再进行数据填充
        popAdapter = new SortAdapter(getContext(),sortList);
        popList.setAdapter(popAdapter);
    }

    //添加至HeaderViewPager的Tabs区域
    private void addTabsArea(final MagicHeaderViewPager magicHeaderViewPager, LinearLayout mLlartContainer, ViewGroup e) {
        // tabHeaderLayout is made visible in setAdapter once page data arrives.
        ViewGroup tabLayout = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.tab_layout_with_magicindicator, null);
        tabHeaderLayout = (RelativeLayout) tabLayout.findViewById(R.id.headerRl);
        // Tab row height is 40dp without options, otherwise the options' tab height.
        mLlartContainer.addView(tabLayout, new LinearLayout.LayoutParams(MATCH_PARENT,
                scrollOptions==null?
                        com.calravo.core.utils.device.DensityUtils.dip2px(getActivity(),40F):scrollOptions.getTabHeight(getContext())));
        magicIndicator = (MagicIndicator) tabLayout.findViewById(R.id.magicIndicator);

        if (scrollOptions != null) {
            magicIndicator.setBackgroundDrawable(scrollOptions.getTabBackground(magicIndicator));
        }

       // A 1-pixel white line at the bottom of the tab row. It is also the anchor that drops the
       // popup just below the tabs.
       tabDivider=new View(getContext());
       tabDivider.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
         RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(MATCH_PARENT,1);
         layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
         tabLayout.addView(tabDivider,layoutParams);
        magicHeaderViewPager.setTabsArea(tabLayout);
        magicHeaderViewPager.setPagerSlidingTabStrip(magicIndicator);
        //初始化switchModeBtn
        switchModeButton = (ImageButton) tabLayout.findViewById(R.id.switchMode);

    }

    /**
     * 初始化复合{@link MagicHeaderViewPager}实例
     */
    private void initHeaderPager() {
        // The folded pager variant is used only for category options inside KeywordDetailActivity.
        // Both variants send onAddTabsArea to addTabsArea, which fills magicIndicator and
        // tabHeaderLayout.
        if(scrollOptions!=null && scrollOptions instanceof CategoryOptions && getActivity()!=null
                && getActivity() instanceof KeywordDetailActivity) {
            headerViewPager = new FoldedMagicHeaderViewPager(getActivity()) {
                @Override
                protected void onAddTabsArea(LinearLayout container) {
                    addTabsArea(this,container, headerView);
                }
            };
        }else{
            headerViewPager = new MagicHeaderViewPager(getActivity()) {
                @Override
                protected void onAddTabsArea(LinearLayout container) {
                    addTabsArea(this,container, headerView);
                }
            };
        }

        // Stays blocked until addHeaderView unblocks it while no adapter is set.
        headerViewPager.setBlockHeaderMeasure(true);
        if(scrollOptions!=null &&  scrollOptions instanceof CategoryOptions){
            // Category pages keep up to 4 neighbouring pages loaded.
            headerViewPager.setViewPageLimit(4);
        }
        headerViewPager.setBackgroundColor(getResources().getColor(R.color.default_bg));
        headerViewPager.setHeaderTallerThanScreen(true);

        headerViewPager.setOnInnerListScrollListener(this);
        // Guarded by initialized, so this call and the one in onActivityCreated add a single
        // listener.
        setPageChangeListener();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT,
                MATCH_PARENT);
        // The pager fills the empty view above the notice container. brandNoticeContainer must
        // already be found, as onViewCreated does before calling this.
        layoutParams.addRule(RelativeLayout.ABOVE, brandNoticeContainer.getId());
        emptyView.addView(headerViewPager, layoutParams);
        headerViewPager.setId(R.id.mhvp);
        headerViewPager.setOnReFreshListener(this);

        //当为折叠的二级列表筛选页时，手动为header添加一个占位空背景
        if(scrollOptions!=null &&  scrollOptions instanceof CategoryOptions
                && getActivity()!=null && getActivity() instanceof KeywordDetailActivity){
            // The spacer is 48dp high. The activity also becomes the header's tab-move listener.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(MATCH_PARENT, DensityUtils.dip2px(48f));
            View view = new View(getContext());
            view.setLayoutParams(ll);
            headerViewPager.getmCustomHeaders().addView(view, ll);
            setTabMoveListener((KeywordDetailActivity) getActivity());
        }
    }
    
    /**
     * Builds the navigator from the banners field, which showBanners sets to the same list just
     * before. Without options, the indicator gets no navigator.
     */
    private void initIndicator(MagicIndicator magicIndicator, ViewPager viewPager, ArrayList<Banner> banners) {
        if (scrollOptions!=null) {
            navigator = new CommonNavigator(getContext());
            // Adjust mode follows the options' isHeaderEnabled.
            navigator.setAdjustMode(scrollOptions==null?true:scrollOptions.isHeaderEnabled());
            bannerAdapter = new BannerTitleAdapter(this.banners,scrollOptions);
            bannerAdapter.setOnTitleClickListener(this);
            navigator.setAdapter(bannerAdapter);
            magicIndicator.setNavigator(navigator);
            // Binds the indicator to the pager so swipes and tab selection stay in step.
            MagicIndicatorHelper.bind(magicIndicator, viewPager);
           if(scrollOptions!=null) {
                scrollOptions.attachHeader(magicIndicator,getContext());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are received only between resume and pause. The register/unregister pair must
        // stay balanced, since EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreshList() {
        // Column mode 0 shows the single-column icon and any other value the two-column one. When
        // the options are not pinned, the button is left as it is.
        if(getPresenter().getScrollOptions()!=null && getPresenter().getScrollOptions().isPinned()){
            switchModeButton.setVisibility(View.VISIBLE);
            if(ColumnModeUtils.getColumnMode(getActivity()) == 0){
                switchModeButton.setImageResource(R.drawable.singlecol);
            }else{
                switchModeButton.setImageResource(R.drawable.twocol);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A no-op if the listener is already attached. The presenter load starts only after the
        // listener is in place.
        setPageChangeListener();
        getPresenter().loadData();
    }
    @Override
    public void setAdapter(FragmentPagerAdapter adapter) {
        tabHeaderLayout.setVisibility(View.VISIBLE);      //当数据有加载回来的时候，展示顶部的Tabs
        // The pager is reset before the new adapter is attached.
        headerViewPager.reset();
        FrontScrollPagerAdapter tmpAdapter = (FrontScrollPagerAdapter) adapter;
        headerViewPager.setPagerAdapter(adapter);

        // The adapter must be a FrontScrollPagerAdapter, or this cast throws ClassCastException.
        ArrayList<Banner> banners = ((FrontScrollPagerAdapter)adapter).getBanners();
        int banHeaderSize = banners.size();
        // For these three option types, a single banner hides the tab row and more than one shows
        // it. With zero banners the row is left unchanged.
        if (headerViewPager != null && (scrollOptions instanceof TodayBuyScrollViewOptions || scrollOptions instanceof BrandListOptions || scrollOptions instanceof JkjScrollViewOptions)) {
            if (headerViewPager.getPagerSlidingTabStrip() != null) {
            }
            if (banHeaderSize == 1) {
                View barHeaderPager = headerViewPager.getmHeader().findViewById(R.id.headerRl);
                barHeaderPager.setVisibility(View.GONE);
                headerViewPager.updateHeader(false);
            } else if (banHeaderSize > 1) {
                View barHeaderPager = headerViewPager.getmHeader().findViewById(R.id.headerRl);
                barHeaderPager.setVisibility(View.VISIBLE);
                headerViewPager.updateHeader(false);
            }
        }
        // Picks the page whose query JSON has category "today". With several matches the last
        // wins, since each one calls setCurrentItem. Example: if only banner 2's query has
        // category "today", the pager opens on page 2.
        for (int i = 0; i < banHeaderSize; i++) {
            Banner tmpBanner = banners.get(i);
            String query = tmpBanner.getQuery();
            if (!StringUtils.isEmpty(query)) {
                JSONObject queryObj = JSON.parseObject(query);
                String category = queryObj.getString("category");
                if (!TextUtils.isEmpty(query)) {
                    if (todayKey.equals(category)) {
                        headerViewPager.getViewPager().setCurrentItem(i);
                    }
                }
            }

        }


    }



    @Override
    public FragmentManager getPagerFragmentManager() {
        return getChildFragmentManager();
    }

    /**
     * 设置ScrollView属性
     *
     * @param scrollOptions
     */
    public void setScrollOptions(BaseScrollViewOptions scrollOptions) {
        // A null argument is ignored, so earlier options are kept.
        if (scrollOptions != null) {
            this.scrollOptions = scrollOptions;
        }
    }

    @Override
    public boolean isInvalid() {
        return isDetachedFromActivity() || getActivity() == null || getActivity().isFinishing();
    }

    public MagicHeaderViewPager getHeaderViewPager() {
        return headerViewPager;
    }



    private void setPageChangeListener() {
        // Set before adding the listener, so repeated calls return at once.
        if (initialized) {
            return;
        }
        initialized = true;
        headerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                getPresenter().statTabClick(position);
                // Recorded so applySort can tell whether setCurrentItem will actually change the
                // page.
                currentPageIndex = position;
                // The pending sort is reposted with toOuterPage false, so this fragment's own
                // event handler ignores it. popListTabSelected is true when the selected page is
                // the tab the sort belongs to. Example: tab index 2 and position 2 give true.
                if(selectedSort!=null&&scrollOptions instanceof CategoryOptions) {
                        //重置其select为假
                         selectedSort.setToOuterPage(false);
                         selectedSort.setPopListTabSelected(selectedSort.getTabIndicatorIndex() == position);
                         EventBus.getDefault().post(selectedSort);
                        selectedSort=null;
                    }
                }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void onRefresh() {
            // Pull-to-refresh reloads through the presenter's reloadTodayBuy.
            getPresenter().reloadTodayBuy();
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

    /**
     * The last tapped tab title. Popup choices and onDismiss act on the banner at this index.
     */
    private int currentBannerIndex=0;
    /**
     * The last page reported by onPageSelected. It starts at 0, like the ViewPager's first item.
     */
    private int currentPageIndex=0;

    @Override
    public void onTitleClick(int index, int id) {

        // Clicks less than 500 ms after the last accepted click are dropped.
        if (isTooFrequent()) {
            return;
       }
        if (getHeaderPager() == null || getHeaderPager().getViewPager() == null) {
            return;
        }
        // For category options, a title that needs a pull-down list opens the popup instead of
        // switching pages. It is marked folded (1) until onDismiss resets it to 0. An empty banner
        // list, or an index past its end, just switches pages.
        if(scrollOptions instanceof CategoryOptions){

          if(!CollectionUtils.isEmpty(banners) && index<banners.size() ) {
              if (banners.get(index).isNeedShowPullDownList()) {
                  if (scrollOptions != null) {
                      scrollOptions.shouldInterceptScroll(true, index,id, -1);
                  }
                  showPopList(banners.get(index).getSortList());
                  banners.get(index).setIsFolded(1);
                  bannerAdapter.notifyTitlesChanged();
              } else {
                  if (scrollOptions != null) {
                      scrollOptions.shouldInterceptScroll(false, index,id, -1);
                  }
                  getHeaderPager().getViewPager().setCurrentItem(index);
              }
          }else{
              getHeaderPager().getViewPager().setCurrentItem(index);
          }
        }else{
            getHeaderPager().getViewPager().setCurrentItem(index);
        }

        // Recorded even when the popup opens instead, so the later choice and onDismiss target
        // this tab.
        currentBannerIndex = index;

    }

    /**
     * Does nothing when no popup was built or the list is null. Otherwise it replaces the adapter
     * data and shows the popup below tabDivider.
     */
    private void showPopList(List<SortBean> sortList) {
        if (popupView!=null) {
            if (sortList != null) {
                AnimationUtils.loadAnimation(getContext(),R.anim.popupwindow_slide_in_from_top);
                popAdapter.updateData(sortList);

                popAdapter.notifyDataSetChanged();
                showPopWindow(popupWindow,tabDivider);
            }
        }
    }

    //API 24 上手动设置弹窗高度为锚点View以下的屏幕剩余高度
    private void showPopWindow(PopupWindow popupWindow, View anchorView) {
        if(popupWindow!=null && anchorView!=null){
            // On API 24 only, the height becomes the screen height minus the anchor's bottom edge.
            // Example: heightPixels 1920 and rect.bottom 400 give 1520. Other releases keep
            // MATCH_PARENT.
            if(Build.VERSION.SDK_INT==Build.VERSION_CODES.N){
                Rect rect = new Rect();
                anchorView.getGlobalVisibleRect(rect);
                int sh = anchorView.getResources().getDisplayMetrics().heightPixels;
                popupWindow.setHeight(sh - rect.bottom);
            }
            popupWindow.showAsDropDown(anchorView);
        }
    }

    /**
     * Example: lastClickTime 10000 and now 10300 give a 300 ms gap, so it returns true and
     * lastClickTime stays the same. A burst is measured from the last accepted click.
     */
    private boolean isTooFrequent() {
        long now = System.currentTimeMillis();
        if (500 > now - lastClickTime) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    @Override
    public void onClick(View v) {
        // The stored mode toggles only when the network is available; offline clicks do nothing.
        // Mode 1 becomes 0 with the single-column icon, and any other value becomes 1. The report
        // gets the old mode.
        switch (v.getId()) {
            case R.id.switchMode: {
                int currentMode = ColumnModeUtils.getColumnMode(CalravoApplication.getAppContext());
                if (NetworkUtils.isNetworkAvailable(CalravoApplication.getAppContext())) {
                    if (currentMode == 1) {
                        // 切换为单列模式
                        switchModeButton.setImageResource(R.drawable.singlecol);
                        ColumnModeUtils.setColumnMode(CalravoApplication.getAppContext(), 0);
                    } else {
                        // 切换为双列模式
                        switchModeButton.setImageResource(R.drawable.twocol);
                        ColumnModeUtils.setColumnMode(CalravoApplication.getAppContext(), 1);
                    }
                    reportSwitchMode(currentMode);
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * Mode 1 means the switch went from double to single column. Each switch sends a general event
     * plus a direction event, with and without the gender suffix.
     */
    private void reportSwitchMode(int mode) {

        synchronized (getActivity()) {
            UmengStat.trackEvent(getActivity(), "category_and_search_switch");
            if (mode == 1) {
                UmengStat.trackEvent(getActivity(), "category_and_search_switch_doubletosingle");
                UmengStat.trackEvent(getActivity(),
                        "category_and_search_switch_doubletosingle" + UmengStat.genderSuffix(getActivity()));
            } else {
                UmengStat.trackEvent(getActivity(), "category_and_search_switch_singletodouble");
                UmengStat.trackEvent(getActivity(),
                        "category_and_search_switch_singletodouble" + UmengStat.genderSuffix(getActivity()));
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
        // Only toggles whether the inner ViewPager can be swiped. The header itself is not shown
        // or hidden.
        headerViewPager.getViewPager().setScrollable(visible);
    }

    @Override
    public PagerSlidingTabStrip getTabLayout() {
        return null;
    }

    @Override
    public MagicHeaderViewPager getHeaderPager() {
        return headerViewPager;
    }

    @Override
    public void showBanners(ArrayList<Banner> banners) {
        // Needs magicIndicator from addTabsArea and the built pager, since it goes straight into
        // initIndicator.
        this.banners = banners;
        initIndicator(magicIndicator, getHeaderViewPager().getViewPager(), banners);
    }

    @Override
    public void showTabNames(List<String> List) {
        if(magicIndicator!=null){
            // Replaces the tab row background with a left-to-right gradient built from the given
            // list, spanning the screen width and tab height. Needs scrollOptions set whenever
            // magicIndicator exists.
            magicIndicator.setBackgroundDrawable(ImageUtils.createGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,List,0F, CommonUtils.getScreenWidth(),
                    scrollOptions.getTabHeight(getContext()), 0F,0));
        }
    }

    public void notifyPageSelected(int position) {
        // A no-op when no callback has been set.
        if (pageCallback != null) {
            pageCallback.onPageSelect(position, headerViewPager);
        }
    }


    @Override
    public void onDismiss() {
        // Runs on every dismissal, including after a choice, and unfolds the title of the last
        // tapped tab.
        if (bannerAdapter != null && banners!=null && currentBannerIndex < banners.size()) {
            banners.get(currentBannerIndex).setIsFolded(0);
            bannerAdapter.notifyTitlesChanged();
        }
    }

    /**
     * Must be called before onCreate to reach the presenter.
     */
    public void setHeaderMode(boolean headMode) {
        this.headerMode = headMode;
    }

    /**
     * Must be called before onCreate to reach the presenter.
     */
    public void setColumnMode(int columnMode) {
        this.columnMode = columnMode;
    }

    public interface PageSelectCallback {
        /**
         * 页面切换回调
         *
         * @param index        页面index
         * @param headerPager  所处的HeaderPager
         */
        void onPageSelect(int index, MagicHeaderViewPager headerPager);
    }

    /**
     * Handles every SortBean posted on the bus. Any open popup is closed first. Only beans with
     * toOuterPage true are applied, so beans reposted by this fragment, which have it false, do
     * not loop back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SortBean sortBean) {
        if(popupWindow!=null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        if(sortBean!=null && sortBean.isToOuterPage()) {
            if(banners!=null && currentBannerIndex<banners.size() ) {
                boolean isSwitchTab = false;
                if (scrollOptions != null) {
                    isSwitchTab = scrollOptions.shouldInterceptScroll(true, -1, -1, sortBean.getTabIndex());
                }
                // When the options report a tab switch, the sort is applied 300 ms later via
                // emptyView. If emptyView is null, it is not applied at all.
                if(isSwitchTab) {                                                   //切换了Tab时延迟处理
                    if(emptyView!=null){
                        emptyView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                    applySort(sortBean);
                            }
                        }, 300);
                    }

                }else{
                    applySort(sortBean);
                }
            }
        }
    }

    /**
     * Needs banners, bannerAdapter and the pager to exist. The tapped tab takes the sort's name
     * and is marked active and unfolded.
     */
    private void applySort(SortBean sortBean) {
        selectedSort = sortBean;
        banners.get(currentBannerIndex).setTitle(sortBean.getName());
        banners.get(currentBannerIndex).setIsActive(1);
        banners.get(currentBannerIndex).setIsFolded(0);
        bannerAdapter.notifyTitlesChanged();
        if (popAdapter != null) {
            markSelectedSort(sortBean);
            popAdapter.notifyDataSetChanged();
        }
        // setCurrentItem on the page already shown does not fire onPageSelected, so that case
        // reposts here. Example: current page 2 and tab 2 repost directly; page 1 and tab 2 leave
        // it to the listener.
        boolean samePage = currentPageIndex == currentBannerIndex;
        getHeaderPager().getViewPager().setCurrentItem(currentBannerIndex);
        if (samePage) {
            selectedSort = null;
            sortBean.setToOuterPage(false);
            EventBus.getDefault().post(sortBean);
        }

    }

    /**
     * 单选Banner对应弹窗内的Sort状态
     * @param sortBean
     */
    private void markSelectedSort(SortBean sortBean) {
        // Single selection: the sort equal to the chosen one, by equals, is marked selected and
        // all others cleared. Nothing changes when the index is past the banner list or the tab
        // has no sorts.
        if (!CollectionUtils.isEmpty(banners) && currentBannerIndex < banners.size()) {
            Banner selectedBanner = banners.get(currentBannerIndex);
            List<SortBean> sorts = selectedBanner.getSortList();
            if (selectedBanner != null && !CollectionUtils.isEmpty(sorts)) {
                for(SortBean tmpSort : sorts) {
                    if(tmpSort.equals(sortBean)) {
                        tmpSort.setSelected(true);
                    } else {
                        tmpSort.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Ignored if the header pager has not been built yet.
     */
    public void setTabMoveListener(MagicHeaderViewPager.OnHeaderScrollListener tabMoveListener) {
        if(headerViewPager !=null){
            headerViewPager.setOnTabMoveListener(tabMoveListener);
        }
    }
}
