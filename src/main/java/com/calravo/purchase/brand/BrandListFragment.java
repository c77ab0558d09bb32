/*
 * Shows one brand category as a pull-to-refresh list and hands all data work to a BrandPresenter
 * that receives this fragment as its BrandView. onViewCreated wires the list, the empty view and
 * the listeners and reads the "categoryId" argument; onViewInflated then asks the presenter to
 * load data. Pull-to-refresh, item clicks and reaching the backward position become presenter
 * calls. A ScrollTracker subclass reports page statistics whose names the presenter builds.
 * Visibility combines the stored hidden flag, isHidden() and the user-visible hint, and it
 * controls the scroll-stat reset in onResume and the page-visible report in onPause.
 */
package com.calravo.purchase.brand;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.pulltorefresh.library.PullToRefreshListView;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.statistic.ScrollTracker;

import java.lang.reflect.Field;

public class BrandListFragment extends BaseCoreMVPFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnBackWardPositionVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>,
        BrandPresenter.BrandView {

    private PullToRefreshListView refreshListView;

    private ListView listView;
    private View contentView;
    private EmptyView emptyView;
    private View footerView = null;
    /**
     * It stays -1 until onViewCreated reads the argument. Bundle.getInt returns 0 for a missing
     * key, and 0 is the value that selects the "brand_index_view" stat prefix.
     */
    int categoryId = -1; // 该fragment对应的品牌分类

    @Override
    protected RefreshablePage getPageView() {
        // The page view and the presenter both come from protected factory methods, so a subclass
        // can supply its own presenter or view callback.
        return getViewCallback();
    }

    @Override
    protected Presenter createPresenter() {
        return createBrandPresenter();
    }

    @Override
    public int onCreateContentView() {
        return 0;
    }
    
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {

    	// The content view is inflated only on the first call and returned again afterwards, so
    	// later lookups search the same view tree.
    	if(contentView==null)
    		contentView = inflater.inflate(R.layout.fragment_brandlist, container, false);

        return contentView;
    }


    @Override
    public void onInitViews() {
    }

    @Override
    public void onSetViewListeners() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshListView = (PullToRefreshListView) viewHelper.findViewById(R.id.pull_refresh_list);
        emptyView = (EmptyView) viewHelper.findViewById(R.id.emptyView); 

        // The empty view is reset and handed to the presenter here, so the presenter can show
        // loading and empty states on it.
        emptyView.reset();
        ((BrandPresenter) getPresenter()).setEmptyView(emptyView);

        // The value 4 is passed to setBackWardPosition. Reaching that position calls
        // onBackWardPositionVisible, which asks the presenter to load more items.
        refreshListView.setBackWardPosition(4);
        refreshListView.setOnBackWardPositionVisibleListener(this);
        // Only pulling from the start triggers a refresh. Paging is driven by the
        // backward-position callback instead.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);

        Bundle arguments = getArguments();
        // getArguments() must be non-null here, since it is read without a check.
        categoryId = arguments.getInt("categoryId");
        // This call comes after emptyView is assigned, because attachScrollListener picks its path
        // depending on whether emptyView has a delegate scroll listener.
        bindScrollListener(refreshListView, categoryId);
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        ((BrandPresenter) getPresenter()).loadData();
    } 
    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public ViewGroup getHeaderContainer() {
        return refreshListView.getRefreshableView();
    }

    @Override
    public void setHeaderView(View header) {
        refreshListView.getRefreshableView().addHeaderView(header);
    }

    protected BrandPresenter createBrandPresenter() {
        return new BrandPresenter(this);
    }

    protected BrandPresenter.BrandView getViewCallback() {
        return this;
    }

    @Override
    public void clearList() {
        // Clearing here only ends the refresh indicator; no rows are removed from the list.
        refreshListView.onRefreshComplete();
    }

    public FragmentManager getPageFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        ((BrandPresenter) getPresenter()).onRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((BrandPresenter) getPresenter()).onItemClick(position);
    }

    @Override
    public void onBackWardPositionVisible() {
        ((BrandPresenter) getPresenter()).loadMoreIfNeeded();
    }

    @Override
    public int getHeaderCount() {
        return listView.getHeaderViewsCount();
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }


    @Override
    public void hideFooter() {
        // Once the footer has been removed and the field set to null, further calls do nothing.
        if (footerView != null) {
            listView.removeFooterView(footerView);
            footerView = null;
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * onDetach在onDestroy之后
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // clear the child fragment manager so a re-attached fragment gets a fresh one
        try {
            // Reflection reads the private field of the support Fragment class by name. If the
            // field is absent or not accessible, the exception is rethrown as a RuntimeException
            // from onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * It is created when the field is initialized, so it exists before onViewCreated binds it and
     * before the resume and pause callbacks use it.
     */
    private StatsListener statsListener = new StatsListener();

    private void bindScrollListener(PullToRefreshListView listView, int categoryId) {

        // Only category 0 sets an event key prefix. Other categories keep whatever ScrollTracker
        // uses by default.
        if (categoryId == 0) {
            statsListener.setEventKeyPrefix("brand_index_view");
        }

        attachScrollListener(listView, statsListener);
    }

    /**
     * 添加ScrollListener的统一接口
     *
     * @param listView 被添加的listView
     * @param listener 待添加的Listener
     */
    private void attachScrollListener(PullToRefreshListView listView, AbsListView.OnScrollListener listener) {
        // With a delegate, the stats listener is added to the empty view's delegate, and that
        // delegate becomes the list's scroll listener, so both receive scroll events. The else
        // branch attaches the statsListener field, which is the same object that
        // bindScrollListener passes in.
        if (emptyView != null && emptyView.getDelegateScrollListener() != null) {
            emptyView.getDelegateScrollListener().addScrollListener(listener);
            emptyView.setListView(getListView());
            listView.setOnScrollListener(emptyView.getDelegateScrollListener());
        } else {
            listView.setOnScrollListener(statsListener);
        }
    }

    /**
     * 滚动监听：页面统计
     */
    private class StatsListener extends ScrollTracker {

        @Override
        public String buildPageName(int position, int visibleCount) {
            // Page names come from the presenter, keyed by the first visible position and the
            // visible item count.
            return ((BrandPresenter) getPresenter()).getStatData(position, visibleCount);
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // The scroll state resets only when the page is visible to the user. The adapter is
        // refreshed on every resume.
        if (isUserVisible()) {
            statsListener.resetScrollState();
        }
        ((BrandPresenter) getPresenter()).refreshAdapter();
        Log.i("resume", "resume");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        // The page is reported as viewed as it is left, but only if the user could see it.
        if (isUserVisible()) {
            statsListener.onPageVisible();
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible, for example inside a pager, also refreshes the adapter, as onResume
        // does. Becoming invisible does nothing here.
        if (isVisibleToUser) {
            ((BrandPresenter) getPresenter()).refreshAdapter();
        }
    }

 
    // last state reported by onHiddenChanged
    boolean hidden = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    @Override
    public boolean isUserVisible() {
        // All three must allow visibility: the flag stored by onHiddenChanged, isHidden(), and the
        // user-visible hint. Only then does the result depend on statsListener being set.
        if (hidden || isHidden() || !(getUserVisibleHint())) {
            return false;
        }

        return statsListener != null;
    }
}
