/*
 * Shows the live-stream list as a vertical RecyclerView with pull-to-refresh and load-more.
 * onViewCreated finds the views, adds a divider, hands the empty view to VideoLiveListPresenter,
 * registers this fragment as the pull handler and attaches a scroll listener. onActivityCreated
 * then starts the first refresh. The presenter answers through VideoLiveListView: refreshList
 * builds the adapter on the first result and only notifies it afterwards, updateFooter drives the
 * loading footer, and stopRefresh and canRefresh are called when a load reports back. Pulls and
 * scrolls near the end are forwarded to the presenter, which owns the data.
 */
package com.calravo.purchase.social.live.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.recycler.LoadMoreScrollListener;
import com.calravo.core.divider.DividerItemDecoration;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.recycler.HeaderFooterAdapter;
import com.calravo.core.ultrapulltorefresh.PtrSlotFrameLayout;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.social.feed.view.FooterLoadingView;
import com.calravo.purchase.statistic.culiustat.CalravoStat;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrDefaultHandler;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrFrameLayout;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrHandler;

/**
 * Description: 直播列表
 */
public class VideoLiveListFragment extends BaseCoreMVPFragment implements LoadMoreScrollListener.LoadMoreListener,
        VideoLiveListView, PtrHandler {

    // 空页面
    private EmptyView emptyView;

    // 下拉刷新控件
    private PtrSlotFrameLayout refreshLayout;

    // 列表RecyclerView
    private RecyclerView recyclerView;

    // RecyclerView Adapter
    private HeaderFooterAdapter adapter;

    // RecyclerView LayoutManager
    private LinearLayoutManager layoutManager;

    // 加载更多的FooterView
    private FooterLoadingView footerView;

    @Override
    protected RefreshablePage getPageView() {
        return getUiView();
    }

    @Override
    protected Presenter createPresenter() {
        return createController();
    }

    /**
     * Passes true as isDataLoader and this fragment as the view, so the presenter's view callbacks
     * land in the methods below.
     */
    protected VideoLiveListPresenter createController() {
        return new VideoLiveListPresenter(true, getUiView());
    }

    /**
     * This is protected. A subclass that overrides it changes the view that both getPageView and
     * createController hand out.
     */
    protected VideoLiveListView getUiView() {
        return this;
    }

    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        // Inflates with attachToRoot set to false, because the fragment framework adds the
        // returned view to the container itself.
        return inflater.inflate(R.layout.social_recyclerview_basic_content, container, false);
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

        emptyView = (EmptyView) viewHelper.findView(R.id.emptyView);

        recyclerView = (RecyclerView) viewHelper.findView(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The divider is 9dp high in the f3f3f3 color resource; the height is converted to pixels
        // for the current screen density.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL, DensityUtils.dip2px(9f), getResources().getColor(R.color.color_f3f3f3)));
        recyclerView.setLayoutManager(layoutManager);

        ((VideoLiveListPresenter) getPresenter()).setEmptyView(emptyView);

        // Registering this fragment as the handler makes checkCanDoRefresh decide when a pull is
        // allowed, and makes onRefreshBegin decide what a pull triggers.
        refreshLayout = (PtrSlotFrameLayout) viewHelper.findView(R.id.store_house_ptr_frame);
        refreshLayout.setPtrHandler(this);

        // 初始化FooterView
        footerView = new FooterLoadingView(getActivity());

        // 设置滚动监听
        recyclerView
                .addOnScrollListener(new LoadMoreScrollListener(this, 3, CalravoStat.getInstance()
                        .getEventLimit()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The first load starts here, after onViewCreated has run. The empty view, recycler view
        // and footer therefore exist before any result arrives.
        super.onActivityCreated(savedInstanceState);
        ((VideoLiveListPresenter) getPresenter()).refresh();
    }

    @Override
    public void refreshList() {
        // The adapter is built lazily on the first result, wrapping VideoLiveListAdapter in a
        // footer-capable wrapper. Later results only notify the existing wrapper, because the
        // model keeps filling the same list object it handed out the first time.
        if (adapter == null) {
            VideoLiveListAdapter mAdapter = new VideoLiveListAdapter(getActivity(), ((VideoLiveListPresenter) getPresenter()).getLiveList());
            mAdapter.setData(getPresenter());
            adapter = new HeaderFooterAdapter<>(getActivity(), mAdapter);
            // The footer is added only when the wrapper is created, so repeated refreshes never
            // stack extra footers.
            adapter.addFooterView(footerView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean canRefresh() {
        // The presenter returns this from isActive. It is false once the fragment is invalid.
        return !isInvalid();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is allowed only when the RecyclerView itself can no longer scroll up. The check
        // uses the list, not the content view passed in.
        return PtrDefaultHandler
                .checkContentCanBePulledDown(frame, recyclerView, header);
    }

    /**
     * A pull goes through the presenter's refresh, which is the same path as the first load.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        ((VideoLiveListPresenter) getPresenter()).refresh();
    }

    @Override
    public void onDirectionChanged(boolean flag) {

    }

    /**
     * LoadMoreScrollListener calls this as the list nears its end; the presenter then requests the
     * next page.
     */
    @Override
    public void onLoadMore() {
        ((VideoLiveListPresenter) getPresenter()).loadMore();
    }

    @Override
    public void onScrollThrottled(int scrollX, int scrollY) {

    }

    @Override
    public void onScrollPosition(int scrollX, int scrollY, boolean moved) {

    }

    @Override
    public void onScrollDelta(RecyclerView recyclerView, int scrollX, int scrollY) {

    }

    /**
     * The presenter sends (true, false) when a further page starts loading and (false, true) once
     * no more data is left.
     */
    @Override
    public void updateFooter(boolean showLoading, boolean showNoMore) {
        footerView.setLoadingState(showLoading, showNoMore);
    }

    @Override
    public void stopRefresh() {
        // Ends the pull-down animation. The presenter calls this from isActive.
        refreshLayout.refreshComplete();
    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

}
