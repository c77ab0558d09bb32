/*
 * Fragment base for a pull-to-refresh list screen driven by a BasePresenter.
 * RvFragment_ViewBinding fills the recycler view, empty view and refresh frame from the annotated
 * ids. onInitViews then sets the layout manager and picks the footer, and onSetViewListeners wires
 * load-more scrolling, pull handling and empty-view actions. The presenter drives the screen
 * through setDataList, getPullRefresh, getStatusView and getEmptyView. Gestures return to it as
 * requestNextPage and refreshIfNeeded.
 */
package com.calravo.purchase.qa.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.ViewContainer;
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

public abstract class RvFragment<T extends BaseLoadingPage<U>, U extends QaListView>
        extends BaseCoreMVPFragment<T, U> implements LoadMoreScrollListener.LoadMoreListener, EmptyViewActionListener,
        QaListView, PtrHandler {
    // -------detail view------
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.emptyView)
    protected EmptyView mEmptyView;
    // -------detail view------

    // 下拉刷新控件
    @BindView(R.id.store_house_ptr_frame)
    PtrSlotFrameLayout mPullRefreshView;

    // 是否可以刷新控制
    private boolean canRefresh;
    // recycler view 滑动过程中分发事件监听
    private LoadMoreScrollListener scrollListener;
    // 适配器
    private HeaderFooterAdapter adapter;

    /**
     * Protected and filled through getStatusView, so a subclass can supply its own LoadingView by
     * overriding that method.
     */
    protected LoadingView footerView;

    @Override
    public int onCreateContentView() {
        // This layout must contain all three bound ids, because the binding throws when a required
        // view is missing.
        return R.layout.social_recyclerview_basic_content;
    }

    @Override
    public void onInitViews() {
        mEmptyView.hideGoTopButton();
        // Going through getStatusView lets an overriding subclass choose the footer; by default it
        // is a FooterLoadingView.
        footerView = getStatusView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onSetViewListeners() {
        // Passing this fragment as the LoadMoreListener routes scroll events to onLoadMore,
        // onDirectionChanged and the three scroll hooks below.
        scrollListener = new LoadMoreScrollListener(this, 5,
                CalravoStat.getInstance().getEventLimit());
        mRecyclerView.addOnScrollListener(scrollListener);
        mPullRefreshView.setPtrHandler(this);
        mEmptyView.setGoPageTopBtnOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // scrollToPosition(0) jumps to the first item without animation.
                if (mRecyclerView != null) {
                    mRecyclerView.getLayoutManager().scrollToPosition(0);
                }
            }
        });
        // Passes this fragment as the EmptyViewActionListener, so the empty view's buttons call
        // onRefreshButtonClick and onGoMainButtonClick.
        EmptyViewHelper.bindEmptyView(getActivity(), mEmptyView, this);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts only when the presenter allows refreshing and the recycler view can be
        // pulled down from its top.
        return canRefresh && PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The load-more trigger is reset before the presenter is asked to refresh.
        if (scrollListener != null) {
            scrollListener.resetTrigger();
        }
        ((BasePresenter) getPresenter()).refreshIfNeeded();
    }

    @Override
    public PullRefresh getPullRefresh() {
        // Each call returns a new object, but all of them write the same canRefresh field and
        // finish the same frame.
        return new PullRefresh() {
            @Override
            public void onRefreshComplete() {
                if (mPullRefreshView != null)
                    mPullRefreshView.refreshComplete();
            }

            @Override
            public void updatePullRefreshStatus(boolean canRefresh) {
                // Only stores the flag, which takes effect at the next checkCanDoRefresh.
                RvFragment.this.canRefresh = canRefresh;
            }
        };
    }

    @Override
    public LoadingView getStatusView() {
        // The default footer is created on first use. Later calls return the same instance, so
        // setDataList and the presenter share one view.
        if (footerView == null) {
            footerView = new FooterLoadingView(getActivity());
        }
        return footerView;
    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public void onRefreshButtonClick(View v) {
        ((BasePresenter) getPresenter()).refreshIfNeeded();
    }

    @Override
    public void onGoMainButtonClick(View v) {
        // 点击去首页按钮，无需处理
    }

    @Override
    public void onDirectionChanged(boolean scrolledUp) {
        if (scrolledUp) {
            mEmptyView.showGoTopButton();
        } else {
            mEmptyView.hideGoTopButton();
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
     * Each call returns a new wrapper whose methods do nothing while mEmptyView is unbound.
     */
    @Override
    public EmptyView2 getEmptyView() {
        return new EmptyView2() {
            @Override
            public void showContent() {
                if (mEmptyView != null) {
                    mEmptyView.showContent();
                }
            }

            @Override
            public void showErrorView() {
                if (mEmptyView != null) {
                    mEmptyView.showError();
                }
            }

            @Override
            public void showAbnormalView() {
                if (mEmptyView != null) {
                    mEmptyView.showAbnormal();
                }
            }

            @Override
            public void showEmptyView() {
                if (mEmptyView != null) {
                    mEmptyView.showEmpty();
                }
            }
        };
    }

    /**
     * 设置列表数据
     */
    @Override
    public void setDataList(List<ViewTypeProvider> list) {
        // 首次设置数据时创建适配器，之后只刷新
        if (adapter == null) {
            // The first list becomes the adapter's data, and the presenter is handed to the
            // adapter through setData.
            MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(getActivity(), list);
            multiTypeAdapter.setData(getPresenter());
            adapter = new HeaderFooterAdapter(getActivity(), multiTypeAdapter);
            // footerView is set by onInitViews; calling setDataList before that throws
            // NullPointerException here.
            adapter.addFooterView(footerView.getView());
            mRecyclerView.setAdapter(adapter);
        } else {
            // Later lists are ignored, and only the first list instance is re-read on refresh.
            adapter.notifyDataSetChanged();
        }
    }
}
