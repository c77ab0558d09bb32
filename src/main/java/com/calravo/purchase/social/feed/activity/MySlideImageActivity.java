/*
 * Shows the current user's own posted images as a feed, with a full user-info header for the empty
 * case and a compact title bar that fades in as the list scrolls. UserFeedPresenter holds the
 * items, user, summaries and follow state. This activity is its view, and also the
 * pull-to-refresh, load-more and header click listener. Data reloads on every onResume. Each
 * refreshList rebinds both headers against views found through mViewFinder. Header clicks come
 * back through onClickBack and are dispatched by view id.
 */
package com.calravo.purchase.social.feed.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calravo.core.recycler.LoadMoreScrollListener;
import com.calravo.core.divider.DividerItemDecoration;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.fonts.CustomButton;
import com.calravo.core.recycler.HeaderFooterAdapter;
import com.calravo.core.ultrapulltorefresh.PtrSlotFrameLayout;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.social.bean.SummaryInfo;
import com.calravo.purchase.social.feed.adapter.BaseBeanAdapter;
import com.calravo.purchase.social.feed.presenter.FeedActionListener;
import com.calravo.purchase.social.feed.adapter.header.SlideImageHeaderDelegate;
import com.calravo.purchase.social.feed.presenter.UserFeedPresenter;
import com.calravo.purchase.social.feed.view.FeedItemView;
import com.calravo.purchase.social.feed.view.FooterLoadingView;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.CalravoStat;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrDefaultHandler;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrFrameLayout;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrHandler;

import java.util.List;

/**
 * 我的晒图页面
 */
public class MySlideImageActivity extends BaseMVPActivity implements LoadMoreScrollListener.LoadMoreListener, SlideImageHeaderDelegate.BackClickListener, UserFeedPresenter.UserFeedView, PtrHandler {
    /**
     * Plain helper objects, not views: they find their views in this activity's layout during
     * bind.
     */
    private SlideUserInfoHeader userInfoHeader = new SlideUserInfoHeader();
    private SlideHangUpHeader hangUpHeader = new SlideHangUpHeader();
    private RecyclerView recyclerView;
    /**
     * Wraps a BaseBeanAdapter so the loading footer can be appended after the feed items.
     */
    private HeaderFooterAdapter adapter;
    private FooterLoadingView footer;

    private PtrSlotFrameLayout ptrFrame;
    private EmptyView emptyView;
    private CustomButton hangUpButton;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return createView();
    }

    @Override
    protected void initViews() {
        // The default top bar is hidden; the hang-up header and the user-info back button take its
        // place.
        WidgetUtils.setGone(topBarView, true);
        emptyView = (EmptyView) mViewFinder.findView(R.id.emptyView);
        recyclerView = (RecyclerView) mViewFinder.findView(R.id.recycler_view);
        hangUpButton = (CustomButton) mViewFinder.findView(R.id.cb_hangout_social_btn);
        final LinearLayoutManager layoutManager  = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Feed cards are separated by a 9dp grey divider, wider than on the attention list.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtils.dip2px(9.0F), getResources().getColor(R.color.color_f3f3f3)));
        ((UserFeedPresenter) getPresenter()).setEmptyView(emptyView);

        // Fades the compact title bar in as the list scrolls. Alpha is the scroll offset divided
        // by 220dp in pixels: at density 2 that is 440px, so an offset of 220px gives 0.5.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                hangUpHeader.setAlpha((float)getScrollOffset(layoutManager)/DensityUtils.dip2px(220.0F));
            }
        });
        ptrFrame = (PtrSlotFrameLayout) mViewFinder.findView(R.id.store_house_ptr_frame);
        ptrFrame.setPtrHandler(this);
        // The load-more listener here uses a threshold of 2 and the event limit taken from
        // CalravoStat.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, 2, CalravoStat.getInstance().getEventLimit()));

        // Made before the adapter exists, so setPageState can update it even before the first
        // refreshList.
        footer = new FooterLoadingView(this);

        UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_info");
    }
    /**
     * Estimates how far the list has scrolled, using the first visible row's height for every row
     * above it. With position 2, height 300 and top -50, the result is 2*300 - (-50) = 650. The
     * estimate is exact only when those rows have that height.
     */
    public int getScrollOffset(LinearLayoutManager layoutManager) {
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisibleChildView.getHeight();
        return (position) * itemHeight - firstVisibleChildView.getTop();
    }

    @Override
    protected void setViewListener() {
        // These only store the listener. The headers read it at click time, so it must be set
        // before a click, not necessarily before bind.
        userInfoHeader.setBackClickListener(this);
        hangUpHeader.setBackClickListener(this);
        hangUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Button on the empty page that goes to main page 2.
                TemplateUtils.goMainPage(2);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((UserFeedPresenter) getPresenter()).loadData();
    }

    @Override
    protected void process() {

    }

    @Override
    protected int setContentView() {
        return R.layout.social_my_slide_image_activity;
    }

    protected UserFeedPresenter newPresenter() {
        return new UserFeedPresenter(false, createView());
    }

    protected UserFeedPresenter.UserFeedView createView() {
        return this;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View frameLayout, View headerView) {
        // Refresh is allowed only when the recycler view is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, recyclerView, headerView);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        ((UserFeedPresenter) getPresenter()).loadData();
    }

    @Override
    public void onDirectionChanged(boolean loading) {
    }

    @Override
    public void onLoadMore() {
        ((UserFeedPresenter) getPresenter()).loadMore();
    }

    @Override
    public void onScrollThrottled(int loadMoreSize, int positionStart) {
    }

    @Override
    public void onScrollPosition(int position, int updateSize, boolean updateHeader) {
    }

    @Override
    public void onScrollDelta(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public void refreshList() {
        // Only the first call builds the adapter chain: the bean adapter gets the presenter's
        // items and the presenter as action listener, then it is wrapped and the footer is
        // appended. Later calls just notify.
        if (adapter == null) {
            BaseBeanAdapter baseBeanAdapter = new BaseBeanAdapter(this, ((UserFeedPresenter) getPresenter()).getItems());
            baseBeanAdapter.setData((FeedActionListener) getPresenter());
            adapter = new HeaderFooterAdapter<>(this, baseBeanAdapter);
            adapter.addFooterView(footer);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Both headers are rebound on every refresh. The user-info header also decides, from the
        // item count, whether the list or the empty layout is visible.
        userInfoHeader.bind(this, mViewFinder, ((UserFeedPresenter) getPresenter()).getItems(), ((UserFeedPresenter) getPresenter()).getUser(), ((UserFeedPresenter) getPresenter()).getSummaries(), ((UserFeedPresenter) getPresenter()).getState());
        hangUpHeader.bind(this, mViewFinder, ((UserFeedPresenter) getPresenter()).getUser());
        List<BaseBean> l = ((UserFeedPresenter) getPresenter()).getItems();
        hangUpHeader.bind(this, mViewFinder, ((UserFeedPresenter) getPresenter()).getUser());
        // A null list or one with at most one item counts as empty here, matching the check in
        // SlideUserInfoHeader.bind, so the title bar is made fully transparent.
        if (l == null || l.size() <= 1) {
            hangUpHeader.setAlpha(0);
        }
    }

    @Override
    public void setPageState(boolean isLoading, boolean isEnd) {
        if (footer != null) {
            footer.setLoadingState(isLoading, isEnd);
        }
    }

    @Override
    public void hideLoading() {
        ptrFrame.refreshComplete();
    }

    @Override
    public void refreshFollowState(int state) {
        // Both targets may be absent, so each is null-checked; the header updates only the follow
        // button.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (userInfoHeader != null)
            userInfoHeader.setFollowState(state);
    }

    @Override
    public void refreshCount() {
        // Only makes the title bar transparent; no counts are rebound here.
        hangUpHeader.setAlpha(0);
    }

    @Override
    public void removeItem(int position) {
        // Redraws the whole list rather than removing just the row at position.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Opens this screen with no extras, because the presenter loads the user data itself.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, MySlideImageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClickBack(View view) {
        // Both headers report every click here with the clicked view, so the branch is chosen by
        // view id. The two back buttons call onBackPressed, the two count layouts open summaries 2
        // and 3, and the follow button opens the presenter's cancel dialog.
        if (view.getId() == R.id.civ_back) {
            onBackPressed();
        } else if (view.getId() == R.id.ctv_ucer_attention_count_layout) {
            SummaryInfo info = ((UserFeedPresenter) getPresenter()).getSummary(2);
            TemplateUtils.startTemplate(this, info.getTemplate(), info.getQuery());
        } else if (view.getId() == R.id.ctv_ucer_fans_count_layout) {
            SummaryInfo info = ((UserFeedPresenter) getPresenter()).getSummary(3);
            TemplateUtils.startTemplate(this, info.getTemplate(), info.getQuery());
        } else if (view.getId() == R.id.ctv_user_attention) {
            ((UserFeedPresenter) getPresenter()).showCancelDialog();
        } else if (view.getId() == R.id.civ_my_slide_hang_up_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the super call, so the closing transition belongs to this activity.
        CommonUtils.applyActivityTransition(this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears images only in FeedItemView rows still attached to the list.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof FeedItemView) {
                ((FeedItemView)child).clearImages();
            }
        }
    }
}
