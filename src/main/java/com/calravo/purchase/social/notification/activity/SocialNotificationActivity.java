package com.calravo.purchase.social.notification.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calravo.core.recycler.LoadMoreScrollListener;
import com.calravo.core.divider.DividerItemDecoration;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.ultrapulltorefresh.PtrSlotFrameLayout;
import com.calravo.core.utils.activity.ActivityUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.social.feed.adapter.delegate.PublicFooterAdapter;
import com.calravo.purchase.social.notification.adapter2.NotificationListAdapter;
import com.calravo.purchase.social.notification.adapter.NotifySummaryHeaderAdapter;
import com.calravo.purchase.social.notification.view.SystemPresenter;
import com.calravo.purchase.statistic.culiustat.CalravoStat;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrDefaultHandler;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrFrameLayout;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrHandler;

/**
 * 社区通知入口页
 */
public class SocialNotificationActivity extends BaseMVPActivity implements LoadMoreScrollListener.LoadMoreListener,
        SystemPresenter.View2, PtrHandler {
    //系统消息和摘要的数据列表
    private RecyclerView recyclerView;
    //空页面
    private EmptyView emptyView;

    /**
     * The pull frame wraps the list. The summary helper hides it when there are no system
     * messages.
     */
    private PtrSlotFrameLayout ptrFrame;
    private PublicFooterAdapter footerAdapter;

    private NotificationListAdapter adapter;
    private NotifySummaryHeaderAdapter itemAdapter;

    private NotificationSummaryHelper summaryHelper = new NotificationSummaryHelper();


    @Override
    protected Presenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return buildView();
    }

    @Override
    protected void initViews() {
        emptyView = (EmptyView) mViewFinder.findView(R.id.emptyView);
        emptyView.setBackgroundColor(getResources().getColor(R.color.default_bg));
        recyclerView = (RecyclerView) mViewFinder.findView(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Draws a 1dp divider in the f3f3f3 colour between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtils.dip2px(1.0F), getResources().getColor(R.color.color_f3f3f3)));
        ((SystemPresenter) getPresenter()).setEmptyView(emptyView);
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getMiddleView().setTopBarTitle(getString(R.string.social_message_text));
        ptrFrame = (PtrSlotFrameLayout) mViewFinder.findView(R.id.store_house_ptr_frame);
        ptrFrame.setPtrHandler(this);
        // Loading more is triggered with the value 4, the same as the like list.
        recyclerView.setOnScrollListener(new LoadMoreScrollListener(SocialNotificationActivity.this, 4, CalravoStat.getInstance().getEventLimit()));
    }

    @Override
    protected void setViewListener() {
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Left empty because onResume refreshes. Refreshing here as well would load twice on first
     * start.
     */
    @Override
    protected void process() {
    }

    @Override
    protected void onResume() {
        // Refreshing on every resume reloads counts and read marks after returning from a like,
        // comment or template screen.
        super.onResume();
        ((SystemPresenter) getPresenter()).refresh();
    }

    @Override
    protected int setContentView() {
        return R.layout.social_system_notification_activity;
    }

    protected SystemPresenter buildPresenter() {
        return new SystemPresenter(false, buildView());
    }

    protected SystemPresenter.View2 buildView() {
        return this;
    }

    /**
     * Opens this screen. The opening transition is applied only when the caller is an Activity.
     */
    public static void launch(Context context) {
        ActivityUtils.startActivity(context, new Intent(context, SocialNotificationActivity.class));
        if (context instanceof Activity) {
            CommonUtils.applyActivityTransition((Activity) context, false);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        ((SystemPresenter) getPresenter()).refresh();
    }

    @Override
    public void onDirectionChanged(boolean isEmpty) {

    }

    @Override
    public void onLoadMore() {
        ((SystemPresenter) getPresenter()).loadMore();
    }

    @Override
    public void onScrollThrottled(int currentPage, int lastPage) {

    }

    @Override
    public void onScrollPosition(int start, int end, boolean hasLast) {

    }

    @Override
    public void onScrollDelta(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public void setLoading(boolean loading, boolean moreLoadable) {
        if (footerAdapter != null) {
            footerAdapter.setFooterState(loading, moreLoadable);
        }
    }

    @Override
    public void showRefreshDone() {
        // Closes the pull header once a refresh ends.
        ptrFrame.refreshComplete();
    }

    @Override
    public void showContent() {
        if (adapter == null) {
            if (footerAdapter == null) {
                footerAdapter = new PublicFooterAdapter(this);
                footerAdapter.setLastPageTextRes(R.string.social_footer_notifycation);
            }
            // The summary header is built once around the object getSummary returns then. Later
            // summary changes reach it only through notifyDataSetChanged.
            if (itemAdapter == null) {
                itemAdapter = new NotifySummaryHeaderAdapter(this, ((SystemPresenter) getPresenter()).getSummary());
            }
            // The header and footer wrap the system list. Later showContent calls only notify this
            // adapter.
            adapter = new NotificationListAdapter(this, ((SystemPresenter) getPresenter()).getSystemList(), itemAdapter
                    , footerAdapter, (SystemPresenter) getPresenter());
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Runs on every showContent, not only the first, so the switch between the empty summary
        // entries and the list follows the current data.
        summaryHelper.bind(this, mViewFinder, ((SystemPresenter) getPresenter()).getSystemList(), ((SystemPresenter) getPresenter()).getSummary());
    }

    @Override
    public void showSummary() {
        // Redraws only the list. The like and comment badges are set by the summary helper during
        // showContent.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCountChanged(int position) {
        if (adapter != null) {
            // Rebinds one row, for example after it is marked read.
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CommonUtils.applyActivityTransition(this, true);
    }
}
