/*
 * Shows one refund page, the after-sale list (1) or the refund application page (2) chosen by
 * page_type, in a pull-to-refresh expandable list backed by RefundExpandableAdapter. onEnter must
 * run before the view is created: onViewCreated hands pageType to the RefundListPresenter and asks
 * for the first page, and initViews picks the empty-state text from it. Pull-to-refresh and the
 * backward-position listener set the refreshing and loadingMore flags and call the presenter. The
 * presenter answers through showRefundData, which reads those flags to replace or append data and
 * then expands every group.
 */
package com.calravo.purchase.microshop.orderefund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.pulltorefresh.library.PullToRefreshExpandableListView;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.bean.RefundBean;
import com.calravo.purchase.microshop.orderefund.presenter.RefundListPresenter;

public class RefundFragment extends BaseCoreMVPFragment implements PullToRefreshBase.OnBackWardPositionVisibleListener,
        PullToRefreshBase.OnRefreshListener<ExpandableListView>, RefundListPresenter.RefundView {

    private PullToRefreshExpandableListView refreshView;
    private ExpandableListView listView;
    private EmptyView emptyView;
    /**
     * Set only by onEnter; it picks the empty text, the presenter tab type and the adapter's page
     * behaviour.
     */
    private int pageType;
    private RefundExpandableAdapter adapter;
    /**
     * These flags record which request is in flight, so showRefundData knows whether to append or
     * replace; each is reset when its result is shown.
     */
    private boolean loadingMore = false;
    private boolean refreshing = false;

    @Override
    protected RefreshablePage getPageView() {
        return getPresenterView();
    }

    @Override
    protected Presenter createPresenter() {
        return createRefundPresenter();
    }

    @Override
    public void onEnter(Bundle bundle) {
        super.onEnter(bundle);
        // Needs a "page_type" entry; onViewCreated reads pageType, so this call has to come first.
        pageType = bundle.getInt("page_type");
    }

    protected RefundListPresenter createRefundPresenter() {
        // The presenter receives this fragment as its view through getPresenterView.
        return new RefundListPresenter(true, getPresenterView());
    }

    protected RefundListPresenter.RefundView getPresenterView() {
        return this;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_list_pager, container, false);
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindListeners();
        ((RefundListPresenter) getPresenter()).setTabType(pageType);
        ((RefundListPresenter) getPresenter()).requestRefundList();
    }

    private void bindListeners() {
        refreshView.setOnRefreshListener(this);
        refreshView.setBackWardPosition(5);
        refreshView.setOnBackWardPositionVisibleListener(this);

        // 分组头点击不收起
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    private void initViews() {
        refreshView = (PullToRefreshExpandableListView)viewHelper.findView(R.id.order_list_pulltorefreshview);
        refreshView.setPadding(DensityUtils.dip2px(10f), 0, DensityUtils.dip2px(10f), 0);
        listView = refreshView.getRefreshableView();
        listView.setGroupIndicator(null);
        emptyView = (EmptyView)viewHelper.findView(R.id.emptyView);
        ((RefundListPresenter) getPresenter()).setEmptyView(emptyView);
        View view = View.inflate(getActivity(), R.layout.order_list_chuchu_empty, null);
        // The shared empty layout is reused with its small notice hidden and its big text set by
        // page type; other page types keep the layout's default text.
        view.findViewById(R.id.order_empty_notice_small).setVisibility(View.GONE);
        TextView emptyBigText = (TextView)view.findViewById(R.id.order_empty_notice_big);
        if (pageType == 1) {
            emptyBigText.setText(R.string.refund_no_records);
        } else if (pageType == 2) {
            emptyBigText.setText(R.string.refund_no_orderproducts);
        }
        emptyView.setEmptyView(view);
        // Hides the bottom pay bar that the shared order-list layout contains.
        viewHelper.findView(R.id.order_list_bottom_pay).setVisibility(View.GONE);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // This flag makes the next showRefundData empty the old records before replacing them.
        refreshing = true;
        ((RefundListPresenter) getPresenter()).refresh();
    }

    @Override
    public void onBackWardPositionVisible() {
        // When more pages exist, the next one is requested and marked for appending.
        if (((RefundListPresenter) getPresenter()).hasMorePages()) {
            loadingMore = true;
            ((RefundListPresenter) getPresenter()).loadNextPage();
        } else {// 如果没有更多数据，显示提示
            // With no more pages, the toast is skipped while getCurrentPage() is 2 or less.
            if (((RefundListPresenter) getPresenter()).getCurrentPage() > 2) {
                ToastUtils.show(getActivity(), R.string.no_more_orders);
            }
        }
    }

    @Override
    public void showRefundData(RefundBean.RefundData d) {
        refreshView.onRefreshComplete();
        // The adapter is made on the first result, so getRefundAdapter() returns null until data has
        // arrived.
        if (adapter == null) {
            adapter = new RefundExpandableAdapter(hostActivity);
            adapter.setPageType(pageType);
            adapter.setPresenter((RefundListPresenter) getPresenter());
            listView.setAdapter(adapter);
        }
        // A refresh empties the stored data's list before the new result is set.
        if (refreshing) {
            refreshing = false;
            if (adapter.getData() != null) {
                if (adapter.getData().getList() != null) {
                    adapter.getData().getList().clear();
                }
            }
        }
        // Example: a pull-to-refresh sets refreshing true and leaves loadingMore false, so setData
        // replaces the groups. Reaching the backward position with more pages sets loadingMore
        // true, so appendData adds the page after the existing groups.
        if (loadingMore) {
            adapter.appendData(d);
            loadingMore = false;
        } else {
            adapter.setData(d);
        }
        adapter.notifyDataSetChanged();
        // Every group is expanded after each update, since group clicks are consumed and cannot
        // expand them.
        expandAllGroups();
    }

    @Override
    public void hideLoading() {
        refreshView.onRefreshComplete();
    }

    public void expandAllGroups() {
        // Reads the count from the list's adapter, so this must run after setAdapter;
        // showRefundData calls it only after the adapter is set.
        int count = listView.getExpandableListAdapter().getGroupCount();
        for (int i = 0; i < count; i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public RefundExpandableAdapter getRefundAdapter() {
        return adapter;
    }
}
