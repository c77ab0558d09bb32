/*
 * Activity base for a pull-to-refresh list screen driven by a BasePresenter. onInitViews finds the
 * recycler view, empty view and refresh frame and creates the footer loading view.
 * onSetViewListeners uses those views, so it must run after onInitViews. The presenter drives the
 * screen through setDataList, getPullRefresh, getStatusView and getEmptyView. Scroll, pull and
 * button events go back to it as requestNextPage and refreshIfNeeded.
 */
package com.calravo.purchase.qa.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calravo.core.recycler.HeaderFooterAdapter;
import com.calravo.core.recycler.LoadMoreScrollListener;
import com.calravo.core.recycler.MultiTypeAdapter;
import com.calravo.core.recycler.ViewTypeProvider;
import com.calravo.core.ultrapulltorefresh.PtrSlotFrameLayout;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.view.emptyview.EmptyViewActionListener;
import com.calravo.purchase.app.view.emptyview.EmptyViewHelper;
import com.calravo.purchase.qa.base.presenter.BasePresenter;
import com.calravo.purchase.qa.base.view.BaseActivity;
import com.calravo.purchase.qa.base.view.EmptyView2;
import com.calravo.purchase.qa.base.view.LoadingView;
import com.calravo.purchase.qa.base.view.PullRefresh;
import com.calravo.purchase.qa.base.view.QaListView;
import com.calravo.purchase.social.feed.view.FooterLoadingView;
import com.calravo.purchase.statistic.culiustat.CalravoStat;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrFrameLayout;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrHandler;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrDefaultHandler;

import java.util.List;

/**
 * The activity itself is the presenter's list view and the listener for load-more scrolling,
 * empty-view buttons and pulls.
 */
public abstract class RvActivity<T extends BaseLoadingPage<U>, U extends QaListView>
        extends BaseActivity<T, U> implements LoadMoreScrollListener.LoadMoreListener, EmptyViewActionListener,
        QaListView, PtrHandler {
    // -------detail view------
    protected RecyclerView recyclerView;
    /**
     * Read by the go-to-top click and the EmptyView2 wrapper, both of which null-check it first.
     */
    protected EmptyView emptyView;
    // -------detail view------

    // 下拉刷新控件
    private PtrSlotFrameLayout pullRefreshView;

    // 是否可以刷新控制
    private boolean canRefresh;
    // recycler view 滑动过程中分发事件监听
    private LoadMoreScrollListener scrollListener;

    // 适配器
    private HeaderFooterAdapter adapter;

    /**
     * Created in onInitViews, returned by getStatusView and added as a footer when the adapter is
     * first built.
     */
    private FooterLoadingView footerLoadingView;

    @Override
    public void onInitViews() {
        super.onInitViews();
        recyclerView = (RecyclerView) mViewFinder.findView(R.id.recycler_view);
        emptyView = (EmptyView) mViewFinder.findView(R.id.emptyView);
        // The go-to-top button starts hidden and is then toggled by onDirectionChanged.
        emptyView.hideGoTopButton();
        pullRefreshView = (PtrSlotFrameLayout) mViewFinder.findView(R.id.store_house_ptr_frame);
        // Created before any data arrives, so getStatusView returns a view from the start.
        footerLoadingView = new FooterLoadingView(this);

        // The go-to-top click depends on this layout manager being set.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onSetViewListeners() {
        super.onSetViewListeners();
        // Passing this activity as the LoadMoreListener routes scroll events to onLoadMore,
        // onDirectionChanged and the three scroll hooks below.
        scrollListener = new LoadMoreScrollListener(this, 5, CalravoStat.getInstance()
                .getEventLimit());
        recyclerView.addOnScrollListener(scrollListener);
        pullRefreshView.setPtrHandler(this);
        emptyView.setGoPageTopBtnOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // scrollToPosition(0) jumps to the first item without animation.
                if (recyclerView != null) {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
            }
        });
        // Passes this activity as the EmptyViewActionListener, whose callbacks are
        // onRefreshButtonClick and onGoMainButtonClick below.
        EmptyViewHelper.bindEmptyView(this, emptyView, this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.social_recyclerview_basic_content;
    }

    @Override
    protected int getBottomBarLayoutId() {
        return 0;
    }

    @Override
    public PullRefresh getPullRefresh() {
        // Each call returns a new object, but all of them write the same canRefresh field and
        // finish the same frame.
        return new PullRefresh() {
            @Override
            public void onRefreshComplete() {
                // Ends the pull animation; the check covers calls made before onInitViews.
                if (pullRefreshView != null)
                    pullRefreshView.refreshComplete();
            }

            @Override
            public void updatePullRefreshStatus(boolean canRefresh) {
                // Only stores the flag, which takes effect at the next checkCanDoRefresh.
                RvActivity.this.canRefresh = canRefresh;
            }
        };
    }

    @Override
    public LoadingView getStatusView() {
        // Null until onInitViews has run.
        return footerLoadingView;
    }


    @Override
    public void onDirectionChanged(boolean scrolledUp) {
        // The go-to-top button is visible only while the last reported direction was upward.
        if (scrolledUp) {
            emptyView.showGoTopButton();
        } else {
            emptyView.hideGoTopButton();
        }
    }

    /**
     * The cast assumes getPresenter returns a BasePresenter; any other type throws
     * ClassCastException.
     */
    @Override
    public void onLoadMore() {
        ((BasePresenter) getPresenter()).requestNextPage();
    }

    // 下面3个方法不需要监听，不实现，在子类如果需要则可以直接重写，无影响
    @Override
    public void onScrollDelta(RecyclerView recyclerView, int deltaX, int deltaY) {

    }

    @Override
    public void onScrollThrottled(int deltaX, int deltaY) {

    }

    @Override
    public void onScrollPosition(int firstPosition, int lastPosition, boolean isScrollDown) {

    }

    /**
     * A pull starts only when the presenter allows refreshing and the recycler view can be pulled
     * down from its top. With canRefresh false, no pull begins even at the top.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return canRefresh && PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The load-more trigger is reset before the presenter is asked to refresh.
        if (scrollListener != null)
            scrollListener.resetTrigger();
        ((BasePresenter) getPresenter()).refreshIfNeeded();
    }


    /**
     * The first list becomes the adapter's data. Later calls only notifyDataSetChanged and ignore
     * their argument, so the presenter must keep changing that same list instance.
     */
    @Override
    public void setDataList(List<ViewTypeProvider> list) {
        // 首次设置数据时创建适配器，之后只刷新
        if (adapter == null) {
            MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(this, list);
            multiTypeAdapter.setData(getPresenter());
            adapter = new HeaderFooterAdapter(this, multiTypeAdapter);
            // Added once, so the footer stays attached for the adapter's whole life.
            adapter.addFooterView(footerLoadingView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The empty view's refresh button asks the presenter for the same refresh as a pull.
     */
    @Override
    public void onRefreshButtonClick(View v) {
        ((BasePresenter) getPresenter()).refreshIfNeeded();
    }

    @Override
    public void onGoMainButtonClick(View v) {

    }

    /**
     * Each call returns a new wrapper over emptyView. Every method null-checks it, so calls made
     * before onInitViews do nothing.
     */
    @Override
    public EmptyView2 getEmptyView() {
        return new EmptyView2() {
            @Override
            public void showContent() {
                if (emptyView != null) {
                    emptyView.showContent();
                }
            }

            @Override
            public void showErrorView() {
                if (emptyView != null) {
                    emptyView.showError();
                }
            }

            @Override
            public void showAbnormalView() {
                if (emptyView != null) {
                    emptyView.showAbnormal();
                }
            }

            @Override
            public void showEmptyView() {
                if (emptyView != null) {
                    emptyView.showEmpty();
                }
            }
        };
    }
}
