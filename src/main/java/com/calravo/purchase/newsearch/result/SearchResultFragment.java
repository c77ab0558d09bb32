/*
 * Shows search results in a pull-to-refresh inner list under a header area with sort tabs, and
 * acts as the view for SearchResultPresenter. The host activity must implement
 * IResultFragmentListener, which onAttach checks, and several view callbacks simply forward to it.
 * A tab click either opens a popup of sort options, when the tab has more than one, or applies the
 * tab's single sort params and has the presenter refresh. A popup choice comes back as a SortBean
 * event over EventBus, which is registered in onUiReady and unregistered in onDestroy. An empty
 * header placeholder in the list is resized to the top bar plus the header container, so the first
 * rows start below that overlay.
 */
package com.calravo.purchase.newsearch.result;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.DisplayUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.SortBean;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.emptyview.EmptyViewActionListener;
import com.calravo.purchase.app.view.emptyview.EmptyViewHelper;
import com.calravo.purchase.app.view.mhvp.InnerListView;
import com.calravo.purchase.app.view.mhvp.PullToRefreshInnerListView;
import com.calravo.purchase.app.view.mhvp.layout.SizeSensitiveLinearLayout;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.app.view.topbarview.TopbarViewLike;
import com.calravo.purchase.categorynew.adapter.SortAdapter;
import com.calravo.purchase.newsearch.SearchScrollHelper;
import com.calravo.purchase.newsearch.domain.ScreeningEvent;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.searchindicator.SearchIndicator;
import com.calravo.purchase.view.searchindicator.SearchIndicatorAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索结果页，支持列表
 */
public class SearchResultFragment extends BaseCoreMVPFragment implements
        AbsListView.OnScrollListener, PopupWindow.OnDismissListener, PullToRefreshBase.OnBackWardPositionVisibleListener,
        PullToRefreshBase.OnPullRefreshListener, PullToRefreshBase.OnDoUpstairsListener, PullToRefreshBase.OnRefreshListener<InnerListView>, EmptyViewActionListener,
        SizeSensitiveLinearLayout.OnSizeChangedListener,
        SearchScrollHelper.Callback,
        SearchResultPresenter.SearchResultView {
    /**
     * Callbacks supplied by the host activity. onAttach throws if the activity does not implement
     * them, so listener is set before any view callback uses it.
     */
    public interface IResultFragmentListener {
        void onQueryLoad(String q);

        void showSort();

        void showFilter();

        void showBrand();

        TopBarView getTopBarView();

        void retryLoad();
    }

    /**
     * Receives the views passed to setHeaderViews; its size changes reach onSizeChanged, which
     * resizes headerPlaceholder to match.
     */
    private SizeSensitiveLinearLayout headerContainer;
    private ViewGroup indicatorContainer;
    private SearchScrollHelper scrollHelper;
    /**
     * Only one tip header is kept: addHeaderView removes the previous one from the list before
     * adding the new one.
     */
    private View headerView; // 记录header view，以便remove时使用
    private SearchIndicator tabIndicator;
    private ViewGroup topBarContainer;
    private RelativeLayout topTransAnimView;

    private PullToRefreshInnerListView pullToRefreshList;
    private InnerListView innerListView;
    private TopbarViewLike topBarViewLike;
    private EmptyView emptyView;
    private View popupView;
    private PopupWindow popupWindow;
    private IResultFragmentListener listener;

    /**
     * Backing list shared with categoryAdapter in the popup; setSortList changes it in place, so
     * the adapter shows new items after notifyDataSetChanged.
     */
    List<SortBean> sortList = new ArrayList<>();
    private SearchIndicatorAdapter tabAdapter;
    /**
     * Empty TextView that the list shows as a header; its height is set to topBarHeight so list
     * content starts below the top bar and header container.
     */
    private TextView headerPlaceholder;
    private SortAdapter categoryAdapter;
    private AnimatedLoadingDialog loadingDialog;
    private BaseAdapter adapter;
    private View footerView;
    /**
     * Height in pixels for headerPlaceholder: 92dp at init, then 93dp plus the header container's
     * height in onSizeChanged.
     */
    private int topBarHeight;
    /**
     * Banner of the tab whose popup was last opened or whose popup option was last applied;
     * onDismiss resets its fold flag.
     */
    private Banner selectedBanner;
    /**
     * Query map the presenter reads through getQueryParams; tab and popup selections replace it,
     * and the Banner event handler writes into it in place.
     */
    private Map<String, String> params;

    /**
     * Last clicked tab, returned by getTabIndex; the click and SortBean paths compare it with
     * sortIndex to skip a reload.
     */
    private int selectedTab = 0;
    /**
     * Tab whose sort was last applied, set only after a refresh has been requested.
     */
    private int sortIndex = 0;
    /**
     * Sub-option index inside a popup from the latest SortBean event, read by getCategoryTabIndex.
     */
    private int tabIndex = 0;
    private int sortPosition = 0;

    /**
     * The fragment is its own page view through asCallback, so overriding asCallback changes both
     * this and the presenter's view.
     */
    @Override
    protected RefreshablePage getPageView() {
        return asCallback();
    }

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * Attach fails fast here, so later calls such as showTopBar, getTopBar or onSearchBoxClick
     * never find listener null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getActivity() instanceof IResultFragmentListener) {
            this.listener = (IResultFragmentListener) getActivity();
        } else {
            throw new RuntimeException("The host activity must implement IResultFragmentListener");
        }
    }

    /**
     * Layout that must hold every id looked up in onInitViews.
     */
    @Override
    public int onCreateContentView() {
        return R.layout.fragment_newsearch_result;
    }

    @Override
    public void onInitViews() {
        // init distance
        topBarHeight = DisplayUtils.dipToPx(getContext(), 92.0F);

        // 获取视图
        emptyView = (EmptyView) viewHelper.findView(R.id.emptyView);
        // All of these views come from the layout; the casts fail if the layout uses other widget
        // types for these ids.
        topBarContainer = (ViewGroup) viewHelper.findView(R.id.top_bar_container);
        topBarViewLike = (TopbarViewLike) viewHelper.findView(R.id.topbarviewlike);
        tabIndicator = (SearchIndicator) viewHelper.findView(R.id.tab_indicator);
        indicatorContainer = (ViewGroup) viewHelper.findView(R.id.indicator_container);
        headerContainer = (SizeSensitiveLinearLayout) viewHelper.findView(R.id.header_container);
        topTransAnimView = (RelativeLayout) viewHelper.findView(R.id.top_trans_anim_view);

        // ptr
        pullToRefreshList = (PullToRefreshInnerListView) viewHelper.findView(R.id.pull_refresh_list);
        // Registers this fragment for the backward-position, refresh and upstairs callbacks, all
        // of which are empty in this class.
        pullToRefreshList.setBackWardPosition(4);
        pullToRefreshList.setOnBackWardPositionVisibleListener(this);
        pullToRefreshList.setShowIndicator(false);
        pullToRefreshList.setOnRefreshListener(this);
        pullToRefreshList.setOnDoUpstairsListener(this);
        // Pull gestures are off, so paging reaches the presenter through loadNextPage rather than
        // the refresh callbacks.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);

        innerListView = pullToRefreshList.getRefreshableView();

        // add header view placeholder
        headerPlaceholder = new TextView(getContext());
        // The placeholder is wrapped in a vertical LinearLayout so it gets
        // LinearLayout.LayoutParams, which setHeaderHeight casts its params to.
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(headerPlaceholder, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Added before any other header, so the placeholder stays the list's first row.
        innerListView.addHeaderView(ll); // add dynamic height view

        // set distance
        setHeaderHeight(topBarHeight);

        // empty view
        EmptyViewHelper.bindEmptyView(getActivity(), emptyView, this);
        // The empty view starts reset and hidden; showEmpty later installs the empty-search layout
        // into it.
        emptyView.reset();
        emptyView.hide();

        // init popup window
        initPopupWindow();
    }

    /**
     * Sets the placeholder height through post, so the change runs later on the UI thread's queue;
     * it does nothing if called before onInitViews has created the views. Example: onSizeChanged
     * with h = 120 at density 2 passes 186 + 120 = 306 px.
     */
    private void setHeaderHeight(final int height) {
        if (headerPlaceholder == null || innerListView == null) {
            return;
        }

        headerPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerPlaceholder.getLayoutParams();
                // If the placeholder has no params yet, new MATCH_PARENT params are made; in both
                // cases the height is overwritten just below.
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, height);
                }
                lp.height = height;
                headerPlaceholder.setLayoutParams(lp);
            }
        });
    }

    @Override
    public void onSetViewListeners() {
        // Uses views found in onInitViews; scrollHelper stays null until this runs, and the scroll
        // callbacks below drop events until then.
        headerContainer.setOnSizeChangedListener(this);
        scrollHelper = new SearchScrollHelper(getContext(), headerPlaceholder, topBarContainer,
                headerContainer, indicatorContainer, this);

        // The empty view's delegate becomes the list's only scroll listener and fans each event
        // out to this fragment, which forwards to scrollHelper, and to scrollListener.
        emptyView.getDelegateScrollListener().addScrollListener(this);
        emptyView.getDelegateScrollListener().addScrollListener(scrollListener);
        emptyView.setListView(getListView());
        pullToRefreshList.setOnScrollListener(emptyView.getDelegateScrollListener());
        // The go-to-top button posts the scroll, so it runs after any pending list updates.
        emptyView.setGoPageTopBtnOnClicklistener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (innerListView != null) {
                    innerListView.post(new Runnable() {
                        @Override
                        public void run() {
                            innerListView.scrollToTop();
                        }
                    });
                }
            }
        });
    }

    /**
     * Factory hooks: createPresenter and getPageView delegate to these, so a subclass can swap the
     * presenter or the view callback.
     */
    protected SearchResultPresenter newPresenter() {
        return new SearchResultPresenter(true, getContext(), this);
    }

    protected SearchResultPresenter.SearchResultView asCallback() {
        return this;
    }

    /**
     * Registration here pairs with the unregister in onDestroy; ScreeningEvent, SortBean and
     * Banner events reach this fragment only between the two, always on the main thread.
     */
    @Override
    public void onUiReady(Bundle state) {
        super.onUiReady(state);

        // register for events
        EventBus.getDefault().register(this);

        ((SearchResultPresenter) getPresenter()).showTopBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * 筛选结果消息回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventScreening(ScreeningEvent event) {
        ((SearchResultPresenter) getPresenter()).onScreeningResult(event);
        ((SearchResultPresenter) getPresenter()).onEvent("CHANGE_SCREENING");
    }

    /**
     * Builds a new tab adapter only for a non-empty list, so an empty or null list leaves the old
     * tabs shown; each tab is styled by bindTab after the base binding.
     */
    @Override
    public void setBaseBeans(List<BaseBean> baseBeans) {
        if (!CollectionUtils.isEmpty(baseBeans)) {
            tabAdapter = new SearchIndicatorAdapter<BaseBean>(tabIndicator, baseBeans) {
                @Override
                protected int getLayoutId() {
                    return R.layout.layout_of_categoty_tab;
                }

                @Override
                public void bindView(int position, BaseBean item, View view) {
                    super.bindView(position, item, view);
                    bindTab(item, view, position); // 更新指示器样式
                }
            };
            tabIndicator.setAdapter(tabAdapter);
        }
    }

    /**
     * An empty or null list is ignored and the previous sort options stay, rather than being
     * cleared.
     */
    public void setSortList(List<SortBean> sortBeans) {
        if (!CollectionUtils.isEmpty(sortBeans)) {
            sortList.clear();
            sortList.addAll(sortBeans);
        }
    }

    /**
     * Styles and wires a tab only for a Banner with at least one sort option; any other item gets
     * no title, colour or click listener here.
     */
    private void bindTab(BaseBean item, View v, final int position) {
        if (item != null && item instanceof Banner) {
            final Banner category = (Banner) item;

            final List<SortBean> sorts = category.getSortList();
            if (CollectionUtils.isEmpty(sorts)) {
                return;
            }

            TextView tvTitle = (TextView) v.findViewById(R.id.tv_tab_titles);

            String title = category.getTitle() == null ? "" : category.getTitle();
            tvTitle.setText(title);

            // Colour and arrow are updated only when the first option is non-null, but the click
            // listener below is set either way.
            SortBean subItem = sorts.get(0);
            if (subItem != null) {
                final ImageView trigon_indicator = (ImageView) v.findViewById(R.id.iv_trigon_indicator);

                if (category.isActive()) {
                    tvTitle.setTextColor(getContext().getResources().getColor(R.color.color_fa2b5c));
                } else {
                    tvTitle.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                }

                updateArrow(trigon_indicator, category);
            }

            // 设置点击popupWindow
            setTabClickListener(v, sorts, position);
        }
    }

    /**
     * Hides the arrow unless the banner wants a pull-down list; otherwise picks one of four
     * drawables from the active and folded flags.
     */
    private void updateArrow(ImageView tri, Banner banner) {
        if (banner.isNeedShowPullDownList()) {
            WidgetUtils.setGone(tri, false);
            if (banner.isActive()) {
                if (banner.isFolded()) {
                    tri.setImageResource(R.drawable.indicator_arrow_selected_fold);
                } else {
                    tri.setImageResource(R.drawable.indicator_arrow_selected_unfold);
                }
            } else {
                if (banner.isFolded()) {
                    tri.setImageResource(R.drawable.indicator_arrow_unselected_fold);
                } else {
                    tri.setImageResource(R.drawable.indicator_arrow_unselected_unfold);
                }
            }
        } else {
            WidgetUtils.setGone(tri, true);
        }
    }

    /**
     * With several options the click refreshes the popup adapter, remembers the banner and shows
     * the popup under the indicator, and the choice returns later as a SortBean event. With one
     * option it applies that option directly. Example: with sortIndex 0, a click on tab 2 sets
     * selectedTab to 2, applies sorts.get(0) params, refreshes, logs "search(3.11)_list_sort_3"
     * and sets sortIndex to 2.
     */
    private void setTabClickListener(View v, final List<SortBean> sorts, final int position) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sorts.size() > 1) { // popup window 弹层
                    categoryAdapter.notifyDataSetChanged();

                    selectedBanner = (Banner) ((SearchResultPresenter) getPresenter()).getBaseBeans().get(position);
                    popupWindow.showAsDropDown(indicatorContainer);
                } else { // 正常排序接口请求
                    setSelectedTab(position);

                    // Clicking the tab already sorted returns here, which also skips the banner
                    // marking and tab redraw below.
                    if (getSortIndex() == getTabIndex()) {
                        return;
                    }

                    setParams(sorts.get(0).getParams());
                    if (getPresenter() != null) {
                        ((SearchResultPresenter) getPresenter()).onEvent("CHANGE_TAB");
                        ((SearchResultPresenter) getPresenter()).refresh();
                        ((SearchResultPresenter) getPresenter()).refreshSortTabs();
                    }

                    // The stat event uses a 1-based tab number, so tab 0 logs "_1".
                    UmengStat.onEvent("search(3.11)_list_sort_" + (position + 1));
                    setSortIndex(position);
                }
                ((SearchResultPresenter) getPresenter()).markBannerSelection(((SearchResultPresenter) getPresenter()).getBaseBeans(), position, false);
                // Redraws every tab so bindTab reapplies colours and arrows for the new selection.
                tabAdapter.notifyDataChanged();//刷新tabView
            }
        });
    }

    /**
     * Keeps the caller's map itself, not a copy, so later writes through getQueryParams land in
     * that map.
     */
    private void setParams(Map<String, String> mValues) {
        this.params = mValues;
    }

    /**
     * Null until setQueryParams or a tab or popup selection has set it.
     */
    @Override
    public Map<String, String> getQueryParams() {
        return this.params;
    }

    @Override
    public EmptyView getEmptyView() {
        return emptyView;
    }

    @Override
    public void setQueryParams(Map<String, String> params) {
        setParams(params);
    }

    /**
     * Adds only views without a parent, so passing the same views again skips them instead of
     * making addView throw.
     */
    @Override
    public void setHeaderViews(List<View> views) {
        if (!CollectionUtils.isEmpty(views)) {
            for (View view : views) {
                if (view.getParent() == null) {
                    headerContainer.addView(view);
                }
            }
        }
    }

    /**
     * Replaces the tip header; below JELLY_BEAN_MR1 it acts only while no adapter is set, from MR1
     * up it always acts. The old header is removed only while its parent is a ListView.
     */
    @Override
    public void addHeaderView(final View tipView) {
        if (adapter == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (headerView != null
                    && headerView.getParent() != null
                    && headerView.getParent() instanceof ListView) {
                innerListView.removeHeaderView(headerView);
            }
            headerView = tipView;
            innerListView.addHeaderView(tipView);
        }

    }

    /**
     * Removes the tip header but keeps the reference; addHeaderView then removes it again only if
     * it is still inside a ListView.
     */
    @Override
    public void clearListViews() {
        if (headerView != null) {
            innerListView.removeHeaderView(headerView);
        }
    }

    @Override
    public void showList() {
        headerContainer.removeAllViews();
    }

    /**
     * Returns selectedTab, the last clicked tab, not the tabIndex field; that one is read by
     * getCategoryTabIndex.
     */
    @Override
    public int getTabIndex() {
        return selectedTab;
    }

    /**
     * Only scrolls the list back to its first row, posted after pending updates; the empty view
     * itself is left as it is.
     */
    @Override
    public void hideEmptyView() {
        if (innerListView != null) {
            innerListView.post(new Runnable() {
                @Override
                public void run() {
                    innerListView.setSelection(0);
                }
            });
        }
    }

    /**
     * Returns unless both this fragment's adapter and the list's inner adapter are set; it then
     * installs the empty-search layout as the list's custom empty view and notifies the adapter so
     * the list redraws.
     */
    @Override
    public void showEmpty() {
        if (adapter == null || innerListView.getInnerAdapter() == null || emptyView == null) {
            return;
        }
        emptyView.setEmptyView(R.layout.empty_search, true);

        WidgetUtils.setGone(emptyView.getEmptyView(), false);
        innerListView.setCustomEmptyView(emptyView.getEmptyView());
        innerListView.setCustomEmptyViewHeight(-1, 0);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else if (innerListView.getInnerAdapter() != null) {
            innerListView.getInnerAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Keeps a single footer: later calls are ignored until refreshList clears footerView. The view
     * is measured with an unspecified spec (0, 0) to get its natural height, which becomes the
     * list's content offset; on JELLY_BEAN_MR2 and below it is first wrapped in a LinearLayout and
     * the wrapper is stored and added instead.
     */
    @Override
    public void addFooterView(View view) {
        // footer view 已经添加，直接return
        if (footerView != null) {
            return;
        }

        if (view == null) {
            return;
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            LinearLayout ll = new LinearLayout(hostActivity);
            ll.addView(view);

            ll.measure(0, 0);
            innerListView.setContentAutoCompletionViewOffset(ll.getMeasuredHeight());
            innerListView.addFooterView(ll);
            footerView = ll;
        } else {
            view.measure(0, 0);
            innerListView.setContentAutoCompletionViewOffset(view.getMeasuredHeight());
            innerListView.addFooterView(view);
            footerView = view;
        }
    }

    /**
     * Removes the footer and resets the offset to 0 and the empty view height, so addFooterView
     * will take a new footer.
     */
    @Override
    public void refreshList() {
        if (footerView != null && innerListView != null) {
            innerListView.removeFooterView(footerView);
            footerView = null;

            innerListView.setContentAutoCompletionViewOffset(0);
            innerListView.setCustomEmptyViewHeight(-1, 0);
        }
    }

    /**
     * Forwards to the host's retryLoad rather than touching the top bar itself.
     */
    @Override
    public void showTopBar() {
        listener.retryLoad();
    }

    private void setSelectedTab(int position) {//标记当前切换点击的位置
        selectedTab = position;
    }

    private void setSortIndex(int tabPosition) {//标记当前排序位置
        sortIndex = tabPosition;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * The popup fills the screen and is focusable and outside-touchable; an ACTION_OUTSIDE touch
     * dismisses it, and every dismissal calls onDismiss, which resets the banner's fold flag.
     */
    private void initPopupWindow() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_of_popup_view, null);
        initPopupList(popupView);

        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setOnDismissListener(this);
        popupWindow.setTouchable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // 如果触摸位置在窗口外面则销毁
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * 初始化分类列表
     */
    private void initPopupList(View popupView) {
        // The shade area around the list closes the popup; the list uses sortList, so setSortTabs
        // changes what it shows.
        ListView listView = (ListView) popupView.findViewById(R.id.pop_of_list_view);
        View shade = popupView.findViewById(R.id.view_remain_shade);
        shade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        categoryAdapter = new SortAdapter(getContext(), sortList);
        listView.setAdapter(categoryAdapter);
    }

    /**
     * Stores the adapter, which showEmpty and addHeaderView test, and gives it to the list with
     * the type the list derives from it.
     */
    @Override
    public void setListAdapter(BaseAdapter adapter, int divideHeight) {
        this.adapter = adapter;
        innerListView.setAdapter(adapter, innerListView.getAdapterType(adapter));
        innerListView.setDividerHeight(divideHeight);
    }

    @Override
    public TopbarViewLike getTopbarView() {
        return topBarViewLike;
    }

    @Override
    public TopBarView getTopBar() {
        return listener.getTopBarView();
    }

    /**
     * These view callbacks map to host calls with other names: search box to showSort,
     * clearKeyword to showFilter, filter to showBrand, query text to onQueryLoad.
     */
    @Override
    public void onSearchBoxClick() {
        listener.showSort();
    }

    @Override
    public void clearKeyword() {
        listener.showFilter();
    }

    @Override
    public void onFilterClick() {
        listener.showBrand();
    }

    @Override
    public void setQueryText(String keyword) {
        listener.onQueryLoad(keyword);
    }

    @Override
    public void setSortTabs(List<SortBean> banners) {
        setSortList(banners);
    }

    /**
     * Creates the dialog lazily and only while the activity is alive; hideLoading drops it, so the
     * next showLoading builds a new one.
     */
    @Override
    public void showLoading() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new AnimatedLoadingDialog(getActivity());
            }
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Runs whenever the popup closes, also after a choice; it sets the selected banner's fold flag
     * to 0 and redraws the tabs so its arrow updates.
     */
    @Override
    public void onDismiss() {
        if (selectedBanner != null) {
            selectedBanner.setIsFolded(0);
            if (tabAdapter != null) {
                tabAdapter.notifyDataChanged();
            }
        }
    }

    /**
     * Both empty-view buttons hand the clicked view to the presenter.
     */
    @Override
    public void onRefreshButtonClick(View view) {
        ((SearchResultPresenter) getPresenter()).onRefreshClick(view);
    }

    @Override
    public void onGoMainButtonClick(View view) {
        ((SearchResultPresenter) getPresenter()).onHomeClick(view);
    }

    /*PopupWindowView选中的Tab消息处理*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SortBean cat) {
        // Popup choice handler: closes the popup, records the tab and sub-option, and returns
        // early when both equal the last applied pair. Otherwise it retitles and unfolds the
        // banner, selects it in the presenter, applies the option's params and refreshes. Example:
        // choosing option 2 on tab 1 gives indices 1 and 2; if sortIndex is 1 and sortPosition is
        // 2 nothing reloads, otherwise both are stored and "search(3.11)_list_sort_2-3" is logged.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (cat != null && getPresenter() != null && !CollectionUtils.isEmpty(((SearchResultPresenter) getPresenter()).getBaseBeans())) {
            int position = cat.getTabIndicatorIndex();
            setSelectedTab(position);
            setTabIndex(cat.getTabIndex());

            if (getSortIndex() == getTabIndex() && getCategoryTabIndex() == getSortPosition()) {
                return;
            }

            // position must be a valid index into getBaseBeans().
            selectedBanner = (Banner) ((SearchResultPresenter) getPresenter()).getBaseBeans().get(position);
            // The tab takes the chosen option's name as its title, so bindTab shows it on the next
            // redraw.
            selectedBanner.setTitle(cat.getName());
            selectedBanner.setIsFolded(0);

            ((SearchResultPresenter) getPresenter()).selectBanner(cat.getTabIndicatorIndex());
            tabAdapter.notifyDataChanged();//刷新tabView
            if (categoryAdapter != null) {
                ((SearchResultPresenter) getPresenter()).onSortSelected(cat);
                categoryAdapter.notifyDataSetChanged();
            }
            // Params must be set before refresh, because the presenter reads them through
            // getQueryParams.
            setParams(cat.getParams());

            ((SearchResultPresenter) getPresenter()).onEvent("CHANGE_SORT");
            ((SearchResultPresenter) getPresenter()).refresh();

            // Stored only after the refresh, so the early-return check compares against the last
            // applied choice.
            setSortIndex(position);
            setSortPosition(cat.getTabIndex());
            UmengStat.onEvent("search(3.11)_list_sort_" + (cat.getTabIndicatorIndex() + 1) + "-" +
                    (cat.getTabIndex() + 1));
        }
    }

    /**
     * tabIndex holds the popup sub-option index, read back through getCategoryTabIndex.
     */
    private void setTabIndex(int position) {
        tabIndex = position;
    }

    private int getCategoryTabIndex() {
        return tabIndex;
    }

    /**
     * Acts only on a banner with a non-empty query: adds its value as a keyword, writes the query
     * into the current params and reloads. Params must already be set, since the map is written in
     * place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Banner banner) {
        if (banner != null && !StringUtils.isEmpty(banner.getQuery())) {
            ((SearchResultPresenter) getPresenter()).addKeyword(banner.getValue());
            getQueryParams().put("query",
                    banner.getQuery());
            ((SearchResultPresenter) getPresenter()).reload();
        }
    }

    /**
     * Paging path: the list asks for the next page here and the presenter loads more.
     */
    @Override
    public void loadNextPage() {
        Logger.log("requese next page");
        ((SearchResultPresenter) getPresenter()).loadMore();
    }

    /**
     * These pull-to-refresh callbacks are empty, since the list's mode is DISABLED.
     */
    @Override
    public void onPullDownRefresh(PullToRefreshBase refreshView) {
        // ignore
    }

    @Override
    public void onPullUpRefresh(PullToRefreshBase refreshView) {
        // ignore
    }

    @Override
    public void onBackWardVisible(PullToRefreshBase refreshView) {
        // ignore
    }

    @Override
    public void onRefresh(PullToRefreshBase<InnerListView> refreshView) {
        // ignore
    }

    /**
     * Returns null; the list is exposed through getListView.
     */
    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public ListView getListView() {
        return innerListView;
    }

    /**
     * Recomputes the placeholder height as 93dp plus the header container's new height and gives
     * the list the same outer header height. Example: at density 3 with h = 150, 279 + 150 = 429
     * px.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        Logger.logWithTag("sizechanged", "h:" + h);
        topBarHeight = DisplayUtils.dipToPx(getContext(), 93.0F) + h;
        setHeaderHeight(topBarHeight);

        if (innerListView != null) {
            innerListView.setOuterHeaderHeight(topBarHeight);
        }
    }

    /**
     * Both scroll callbacks go to scrollHelper once onSetViewListeners has created it and are
     * dropped before that.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollHelper != null) {
            scrollHelper.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollHelper != null) {
            scrollHelper.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Sub-option index last applied from the popup, compared in the SortBean handler to skip
     * repeat choices.
     */
    public void setSortPosition(int position) {
        sortPosition = position;
    }

    public int getSortPosition() {
        return sortPosition;
    }

    /**
     * Second listener on the empty view's delegate; its onScroll runs checkGoTopButton on every
     * scroll event.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // ignore
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            checkGoTopButton();
        }

        // Returns early until the list, the empty view and its go-to-top button all exist.
        private void checkGoTopButton() {
            if (innerListView == null || emptyView == null || emptyView.getGoPageTopBtn() == null) {
                return;
            }

            ((View) (emptyView.getGoPageTopBtn().getParent())).getTop();
        }
    };
}
