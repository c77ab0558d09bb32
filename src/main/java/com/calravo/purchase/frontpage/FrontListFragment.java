/*
 * Shows one category's product list in a pull-to-refresh list and acts as the view side of
 * FrontListPresenter. The presenter is given the model when dataHolder is set, restores saved
 * state, and then drives the list through callbacks such as setAdapter, setHeaderView,
 * addLastPageView and showCount. The content view is inflated once and cached, so list wiring and
 * the first initList happen only on the first onViewCreated. Scroll statistics go through
 * StatisticListener, whose page name the presenter builds. Between onResume and onPause the
 * fragment listens on EventBus for outer-page refreshes, filter requests and price-sort events;
 * filter choices come back through onActivityResult.
 */
package com.calravo.purchase.frontpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.pulltorefresh.library.PullToRefreshListView;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Filter;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.FooterViewHelper;
import com.calravo.purchase.categorynew.CategoryResponse;
import com.calravo.purchase.event.FilterEvent;
import com.calravo.purchase.frontpage.brand.CategoryListFragment;
import com.calravo.purchase.frontpage.brand.ListViewOptions;
import com.calravo.purchase.frontpage.event.FrontPageEvent;
import com.calravo.purchase.newsearch.screening.ScreeningActivity;
import com.calravo.purchase.statistic.ScrollTracker;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页列表
 */
@Deprecated
public class FrontListFragment extends BaseCoreMVPFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnBackWardPositionVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>, FrontListPresenter.FrontListView {

    /**
     * The pull-to-refresh wrapper; listView is the ListView inside it, taken from
     * getRefreshableView during the first onViewCreated.
     */
    private PullToRefreshListView pullRefreshListView;
    private ListView listView;
    private BaseAdapter adapter;
    /**
     * Set only by setHeaderView while no adapter has been attached yet.
     */
    private View headerView = null;
    /**
     * Non-null means a last-page footer is attached. addLastPageView and clearList both use it as
     * that flag, so at most one footer is ever added.
     */
    private View footerView = null;
    /**
     * Read from the "categoryId" argument and defaulting to 0. It chooses the model's first
     * statistics event key and is reported through getCategoryId.
     */
    private int categoryId = 0;
    private EmptyView emptyView;
    private StatisticListener statisticListener = new StatisticListener();
    // 外层的ScrollView页面
    FrontScrollFragment scrollFragment = null;
    private ArrayList<Filter> filterList;
    /**
     * The last non-empty count string passed to showCount. It is kept so the count can be shown
     * again when this tab becomes visible.
     */
    String searchKeyword;
    /**
     * Cached so that a second createContentView returns the same view tree. This is why
     * onViewCreated can skip re-wiring when pullRefreshListView is already set.
     */
    private View contentView;
    /**
     * Read once during the first onViewCreated. When true, the empty view gets the light grey
     * background.
     */
    private boolean emptyBackgroundTinted;
    //数据模型

    private ListViewOptions dataHolder;

    /**
     * Both the page view and the presenter callback are this fragment. Subclasses can override
     * getPresenterCallback or newPresenter to swap either one.
     */
    @Override
    protected RefreshablePage getPageView() {
        return getPresenterCallback();
    }

    protected FrontListPresenter.FrontListView getPresenterCallback(){
        return this;
    }

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    protected FrontListPresenter newPresenter() {
        return new FrontListPresenter(this);
    }

    /**
     * The model is handed to the presenter before the base class's onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (dataHolder != null) {
            ((FrontListPresenter)getPresenter()).setModel(dataHolder);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Presenter state is written after the base class has saved its own state.
        super.onSaveInstanceState(state);
        ((FrontListPresenter)getPresenter()).saveState(state);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The model is set again here and the presenter restores from the bundle. On a first
        // creation the bundle is null.
        if (dataHolder != null) {
            ((FrontListPresenter)getPresenter()).setModel(dataHolder);
        }
        ((FrontListPresenter)getPresenter()).restoreFromBundle(savedInstanceState);
        // Inflates only once; later calls reuse the cached view.
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.fragment_frontlist, container, false);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Because the view is reused, the lookups, listeners and initList(true) run only the first
        // time. Later onViewCreated calls keep the existing wiring and data.
        if (pullRefreshListView == null) {
            pullRefreshListView = (PullToRefreshListView) viewHelper.findView(R.id.pull_refresh_list);
            // Position 4 is passed to the list as the trigger for onBackWardPositionVisible. That
            // callback asks the presenter, through checkRefresh, whether to load more.
            pullRefreshListView.setBackWardPosition(4);
            pullRefreshListView.setOnBackWardPositionVisibleListener(this);
            pullRefreshListView.setOnRefreshListener(this);
            listView = pullRefreshListView.getRefreshableView();
            listView.setOnItemClickListener(this);
            emptyView = (EmptyView) viewHelper.findView(R.id.emptyView);
            emptyView.setListView(getListView());
            if (emptyBackgroundTinted)
                emptyView.setBackgroundColor(getResources().getColor(R.color.color_f7f7f7));
            ((FrontListPresenter)getPresenter()).setEmptyView(emptyView);
            // Without arguments categoryId stays 0.
            if (getArguments() != null) {
                categoryId = getArguments().getInt("categoryId", 0);
            }
            // This must follow the categoryId read, because the initial statistics key is looked
            // up for that id on the presenter's model.
            setupCategoryScroll(pullRefreshListView, categoryId);
            ((FrontListPresenter)getPresenter()).initList(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    protected void onViewInflated() {
        super.onViewInflated();
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }


    /**
     * 添加列表顶部header view
     */
    @Override
    public void setHeaderView(View view) {
        // Headers are accepted only before an adapter is set; once setAdapter has run, later calls
        // are ignored. Two calls before that add two headers, and headerView keeps the last one.
        if (adapter == null) {
            headerView = view;
            listView.addHeaderView(headerView);
            Logger.d("[FrontListFragment]", "setHeaderView for Banner");
        }
    }

    @Override
    public int getHeaderViewsCount() {
        return listView.getHeaderViewsCount();
    }

    /**
     * 添加列表尾部view
     */
    @Override
    public void addLastPageView(View view) {
        // A null view gets a default footer built from the footer_zdm string. A second call while
        // a footer is attached does nothing.
        if (footerView == null) {
            String notice;
            if (view == null) {
                notice = CalravoApplication.getAppContext().getString(R.string.footer_zdm);
                footerView = FooterViewHelper.createFooterView(getActivity(), listView, notice);
            } else {
                footerView = view;
            }
            listView.addFooterView(footerView);
        }
    }

    @Override
    public void clearList() {
        if (footerView != null) {
            listView.removeFooterView(footerView);
            footerView = null;
        }
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public void setAdapter(BaseAdapter adapter, int columnCount) {
        // columnCount is not used by this list.
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefreshComplete() {
        // Ends this list's pull animation, then lets the outer scroll fragment end its own refresh
        // (its showEmptyView calls onRefreshComplete).
        pullRefreshListView.onRefreshComplete();
        if (scrollFragment != null) {
            scrollFragment.showEmptyView();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        ((FrontListPresenter)getPresenter()).reloadList();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((FrontListPresenter)getPresenter()).onItemClick(position - getHeaderViewsCount());
    }

    @Override
    public void onBackWardPositionVisible() {
        ((FrontListPresenter)getPresenter()).checkRefresh();
    }

    @Override
    public void setEventKeyPrefix(String title) {
        // Replaces the key prefix first set by setupCategoryScroll.
        if (statisticListener != null) {
            statisticListener.setEventKeyPrefix(title);
        }
    }

    @Override
    public void setScrollStatisticsEnabled(boolean showLoading) {
        // The boolean is forwarded as the tracker's enabled flag.
        if (statisticListener != null) {
            statisticListener.setEnabled(showLoading);
        }
    }

    @Override
    public void setPrimaryBackgroundColor(int bgColorResId) {
        // The value goes straight to setBackgroundColor, so it is used as a color value, not a
        // resource id.
        emptyView.setBackgroundColor(bgColorResId);
    }

    @Override
    public void setSecondaryBackgroundColor(int bgColorResId) {
        pullRefreshListView.setBackgroundColor(bgColorResId);
    }


    private void setupCategoryScroll(PullToRefreshListView lv, int categoryId) {
        // The first event key prefix comes from the model for this category; setEventKeyPrefix may replace
        // it later.
        statisticListener.setEventKeyPrefix(((FrontListPresenter)getPresenter()).getModel().getUmengStatPvEvent(categoryId));
        // Attached through setScrollListener so it can share scroll events with the empty view.
        setScrollListener(lv, statisticListener);
    }
    private void setScrollListener(PullToRefreshListView pullRefreshBackwardListView, AbsListView.OnScrollListener onScrollListener) {
        // When the empty view has a delegate listener and the model is refreshable, the statistics
        // listener is added to that delegate and the delegate becomes the list's only scroll
        // listener, so both receive events. Otherwise the statistics listener is installed
        // directly.
        if (emptyView != null && emptyView.getDelegateScrollListener() != null && ((FrontListPresenter)getPresenter()).getModel().isRefreshable()) {
            emptyView.getDelegateScrollListener().addScrollListener(onScrollListener);
            emptyView.setListView(getListView());
            pullRefreshBackwardListView.setOnScrollListener(emptyView.getDelegateScrollListener());
        } else {
            pullRefreshBackwardListView.setOnScrollListener(onScrollListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the EventBus registration balanced,
        // so the subscriber methods below run only while the fragment is resumed.
        EventBus.getDefault().register(this);
        Log.i("test", "eventbus register");
        if (isUserVisible()) {
            // Scroll statistics restart each time a visible tab resumes.
            statisticListener.resetScrollState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        Log.i("test", "onpause unregister");
        if (isUserVisible()) {
            // The tracker is notified through onPageVisible when a visible tab pauses.
            statisticListener.onPageVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab becomes visible, the outer scroll view is reset and the cached count is
        // shown again before the model's tabs are reset.
        if (isUserVisible()) {
            Logger.d("[FrontListFragment]", "[setUserVisibleHint] categoryId-->" + categoryId);
            if (null != scrollFragment) {
                scrollFragment.resetScrollView();
                showCount(searchKeyword);
            }
            ((FrontListPresenter)getPresenter()).getModel().onTabsReset();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setColumnCount(int currentPage) {
        // The argument is forwarded as the tracker's column count.
        statisticListener.setColumnCount(currentPage);
    }

    @Override
    public void setPullRefreshEnabled(boolean refreshing) {
        // True allows pulling from the start only; false turns pulling off.
        if (refreshing) {
            pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public boolean isInvalid() {
        // Invalid when detached, without an activity, finishing, or before the list views exist.
        // The presenter can test this before touching the view.
        boolean isInvalid = isDetachedFromActivity() ||
                getActivity() == null || getActivity().isFinishing();
        if (!isInvalid) {
            // 检查下 listview 是否为空
            if (pullRefreshListView == null || listView == null) {
                isInvalid = true;
                Logger.e("[FrontListFragment]", "----------!!!-----NULL listview--------");
            }
        }
        return isInvalid;
    }

    @Override
    public int getCategoryId() {
        return categoryId;
    }

    /**
     * The page name for each tracked scroll is built by the presenter from the first and last
     * visible positions.
     */
    private class StatisticListener extends ScrollTracker {
        @Override
        public String buildPageName(int firstVisiblePosition, int lastVisibleIndex) {
            return ((FrontListPresenter)getPresenter()).buildStatUrl(firstVisiblePosition,
                    lastVisibleIndex);
        }
    }

    public void setScrollFragment(FrontScrollFragment scrollFragment) {
        this.scrollFragment = scrollFragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FrontScrollFragment scrollFragment) {
        if (isUserVisible() && (scrollFragment != null)) {
            this.scrollFragment = scrollFragment;
            ((FrontListPresenter)getPresenter()).reloadList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArrayList<Product> list) {
    }

    /**
     * 监听筛选事件，启动筛选页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FilterEvent e) {
        // Only the visible tab opens the screening page. It passes the filter list from the page
        // data, which must be a CategoryResponse, plus the filters already chosen, under request
        // code 100.
        if (isUserVisible()) {
            Log.i("test", "onEventMainThread---->FilterEvent");
            Intent i = new Intent(getActivity(), ScreeningActivity.class);
            i.putExtra("filterList", ((CategoryResponse)((FrontListPresenter)getPresenter()).getPageData()).getData().getFilterList());
            i.putExtra("SELECTED_FILTERS", AppManager.getInstance().getFilters());
            startActivityForResult(i, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked. On RESULT_OK, data must carry extras; a returned filter list
        // replaces the stored filters, the model (cast to CategoryListFragment) gets the stored
        // filters, and the list is reset and reloaded.
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("test", "test-->======================");
        switch (resultCode) {
            case Activity.RESULT_OK:
                filterList = (ArrayList<Filter>) data.getExtras().getSerializable("filterList");
                if (filterList != null) {
                    AppManager.getInstance().setFilters(filterList);
                }
                ((CategoryListFragment)((FrontListPresenter)getPresenter()).getModel()).setFilters(AppManager.getInstance().getFilters());
                ((FrontListPresenter)getPresenter()).resetAndReload(true);
                break;
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FrontPageEvent event) {
        // Only the visible tab reacts. EVENT_PRICE_ASC reloads with true and EVENT_PRICE_DESC with
        // false; any other event is ignored.
        if (isUserVisible() && event != null) {
            switch (event) {
                case EVENT_PRICE_ASC:
                    ((FrontListPresenter)getPresenter()).reloadWithMode(true);
                    break;
                case EVENT_PRICE_DESC:
                    ((FrontListPresenter)getPresenter()).reloadWithMode(false);
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public void showCount(String count) {
        // Works only while the model's isShowLoading is true. An empty string keeps the cached
        // value, so showCount("25") followed by showCount("") still shows 25. Without an outer
        // page, the parsed number goes to the empty view's own count view.
        if (((FrontListPresenter)getPresenter()).getModel().isShowLoading()) {
            if (!TextUtils.isEmpty(count)) {
                searchKeyword = count;
            }
            if (isUserVisible() && (!TextUtils.isEmpty(searchKeyword))) {
                if (scrollFragment != null) {
                    scrollFragment.updateCountView(searchKeyword);
                } else {
                    emptyView.setCountView(CommonUtils.parseIntSafe(searchKeyword), 9, 0);
                }
            }
        }
    }

    @Override
    public void showErrorView(View errorView, int errorType) {
    }

    @Override
    public void addScrollListener(AbsListView.OnScrollListener listener) {

    }

    @Override
    public void showGroup(Group group) {

    }

    @Override
    public void removeScrollListener(AbsListView.OnScrollListener listener) {

    }
}
