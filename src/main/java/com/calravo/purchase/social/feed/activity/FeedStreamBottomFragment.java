/*
 * Shows a feed list inside a scrollable fragment, backed by FeedListPresenter with the fragment
 * itself as the view. Once the activity is created the presenter is asked to refresh. Its
 * callbacks hideLoading and refreshList build a header/footer wrapped adapter on the first data
 * and only notify it afterwards, while setLoading drives the footer loading view. Scrolling near
 * the end asks for the next page, and throttled scroll positions and item visibility are passed to
 * the presenter. The scroll direction toggles a go-to-top button on the empty view, and showing
 * the fragment again after it was hidden refreshes the topic.
 */
package com.calravo.purchase.social.feed.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.recycler.LoadMoreScrollListener;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.recycler.HeaderFooterAdapter;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.social.feed.adapter.AnimatedFeedAdapter;
import com.calravo.purchase.social.feed.baseview.ScrollAbleFragment;
import com.calravo.purchase.social.feed.baseview.ScrollChecker;
import com.calravo.purchase.social.feed.presenter.FeedListPresenter;
import com.calravo.purchase.social.feed.view.FooterLoadingView;
import com.calravo.purchase.statistic.culiustat.CalravoStat;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrDefaultHandler;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrFrameLayout;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrHandler;

public class FeedStreamBottomFragment
        extends ScrollAbleFragment
        implements LoadMoreScrollListener.LoadMoreListener, ScrollChecker.ScrollableViewProvider, FeedListPresenter.ListView2, PtrHandler {
    private EmptyView emptyView;
    private RecyclerView recyclerView;
    private HeaderFooterAdapter wrapperAdapter;
    private FooterLoadingView footerView;
    private LinearLayoutManager layoutManager;

    /**
     * Stores the query and tab position in the arguments bundle, which the framework keeps when
     * the fragment is re-created.
     */
    public static FeedStreamBottomFragment newInstance(String query, int position) {
        FeedStreamBottomFragment f = new FeedStreamBottomFragment();
        Bundle b = new Bundle();
        b.putString("query", query);
        b.putInt("tab_position", position);
        f.setArguments(b);

        return f;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The footer view is created together with the content view, so it exists before
        // hideLoading adds it to the adapter and before setLoading updates it.
        footerView = new FooterLoadingView(getActivity());
        return inflater.inflate(R.layout.social_recyclerview_bottom_content, container, false);
    }

    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void onInitViews() {
        //do nothing
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView = (EmptyView) viewHelper.find(R.id.emptyView);
        recyclerView = (RecyclerView) viewHelper.find(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Adds a divider decoration sized 9dp, converted to pixels, in the color_f3f3f3 color.
        recyclerView.addItemDecoration(new com.calravo.core.divider.DividerItemDecoration(getActivity(),
                1,
                DensityUtils.dip2px(9.0F),
                getResources().getColor(R.color.color_f3f3f3)));

        ((FeedListPresenter)getPresenter()).setEmptyView(emptyView);

        // The go-to-top button jumps to the first row and hides itself; onDirectionChanged can
        // show it again.
        emptyView.getGoPageTopBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutManager.scrollToPosition(0);
                emptyView.hideGoTopButton();
            }
        });

        // Scrolling near the end calls onLoadMore(), which loads the next page through the
        // presenter.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, 2,
                CalravoStat.getInstance().getEventLimit()));
    }

    @Override
    protected RefreshablePage getPageView() {
        return selfAsUi();
    }

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onSetViewListeners() {
        //do nothing
    }

    /**
     * Protected hook for subclasses; the presenter gets the fragment as its view through
     * selfAsUi(), which getPageView() also uses.
     */
    protected FeedListPresenter newPresenter() {
        return new FeedListPresenter(true, selfAsUi());
    }

    protected FeedListPresenter.ListView2 selfAsUi() {
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The first refresh starts here, after onViewCreated has set up the list and the empty
        // view.
        super.onActivityCreated(savedInstanceState);
        ((FeedListPresenter)getPresenter()).refreshFeeds();
    }

    @Override
    public void hideLoading() {
        // With no items only the empty view is shown and no adapter is made, so the adapter is
        // first built on the first non-empty result.
        if (((FeedListPresenter)getPresenter()).getFeedItems().size() == 0) {
            emptyView.showEmpty();
        } else {
            if (wrapperAdapter == null) {
                AnimatedFeedAdapter adapter = new AnimatedFeedAdapter(getActivity(), ((FeedListPresenter)getPresenter()).getFeedItems());
                adapter.setData(getPresenter());
                // The feed adapter is wrapped so that the loading footer sits after the feed rows.
                wrapperAdapter = new HeaderFooterAdapter<>(getActivity(), adapter);
                wrapperAdapter.addFooterView(footerView);
                recyclerView.setAdapter(wrapperAdapter);
            } else {
                wrapperAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean hasMore() {
        // More pages are reported only while isInvalid() returns false.
        return !isInvalid();
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void setLoading(boolean isLoading, boolean isFromStart) {
        if(footerView != null){
            footerView.setLoadingState(isLoading, isFromStart);
        }
    }

    @Override
    public void refreshList() {
        // A list refresh goes through the same path as the end of loading, including the empty
        // check.
        hideLoading();
    }

    @Override
    public void updateUnread() {

    }

    @Override
    public int getPageType() {
        return 2;
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only when the list can scroll no further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        ((FeedListPresenter)getPresenter()).refreshFeeds();
    }

    @Override
    public void onLoadMore() {
        ((FeedListPresenter)getPresenter()).loadFeeds();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again the topic is refreshed; hiding it triggers
        // nothing.
        if (!hidden) {
            ((FeedListPresenter)getPresenter()).refreshTopic();
        }
    }

    @Override
    public void onScrollThrottled(int firstPosition, int lastPosition) {
        ((FeedListPresenter)getPresenter()).trackStat(firstPosition, lastPosition);
    }

    @Override
    public void onScrollPosition(int firstPosition, int lastPosition, boolean isNeedScrollUpFlag) {
        ((FeedListPresenter)getPresenter()).onItemVisible(firstPosition, lastPosition, isNeedScrollUpFlag);
    }

    @Override
    public void onScrollDelta(RecyclerView recView, int deltaX, int deltaY) {

    }

    @Override
    public void onDirectionChanged(boolean visible) {
        // Shows or hides the go-to-top button on the empty view according to the visibility flag
        // passed in by the scroll listener.
        if (visible) {
            emptyView.showGoTopButton();
        } else {
            emptyView.hideGoTopButton();
        }
    }
}
