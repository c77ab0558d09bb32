package com.calravo.purchase.social.notification.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calravo.core.recycler.LoadMoreScrollListener;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.ultrapulltorefresh.PtrSlotFrameLayout;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.social.feed.adapter.delegate.PublicFooterAdapter;
import com.calravo.purchase.social.notification.adapter2.NotificationLaudAdapter;
import com.calravo.purchase.social.notification.view.LikePresenter;
import com.calravo.purchase.statistic.culiustat.CalravoStat;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrDefaultHandler;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrFrameLayout;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrHandler;

/**
 * List of new like notices with pull to refresh, paging on scroll, and a footer that shows the
 * load state. The activity is also the presenter's view.
 */
public class SocialNewLaudActivity extends BaseMVPActivity implements LoadMoreScrollListener.LoadMoreListener, LikePresenter.View2, PtrHandler {

    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private PtrSlotFrameLayout ptrFrame;
    private PublicFooterAdapter footerAdapter;
    private NotificationLaudAdapter adapter;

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
        // The empty page is set up before the presenter receives it, and it stays shown until the
        // first content arrives.
        initEmptyView();
        recyclerView = (RecyclerView) mViewFinder.findView(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ((LikePresenter) getPresenter()).setEmptyView(emptyView);
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getMiddleView().setTopBarTitle(getString(R.string.social_new_laud_text));
        ptrFrame = (PtrSlotFrameLayout) mViewFinder.findView(R.id.store_house_ptr_frame);
        ptrFrame.setPtrHandler(this);
        // The value 4 is passed here, the same as the system list and unlike the comment list's 2.
        recyclerView.setOnScrollListener(new LoadMoreScrollListener(SocialNewLaudActivity.this, 4, CalravoStat.getInstance().getEventLimit()));
    }

    private void initEmptyView() {
        emptyView.setBackgroundColor(getResources().getColor(R.color.default_bg));
        View view = emptyView.getEmptyView();
        WidgetUtils.setGone(view.findViewById(R.id.emptyNetworkImage), true);
        WidgetUtils.setGone(view.findViewById(R.id.bt_refresh), true);
        CustomTextView emptyText = (CustomTextView) view.findViewById(R.id.emptyNetworkText);
        emptyText.setText(getResources().getString(R.string.social_no_notifycation_tip));
        emptyText.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        emptyText.setTextSize(11.f);
        emptyView.showEmpty();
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

    @Override
    protected void process() {
        ((LikePresenter) getPresenter()).refresh();
    }

    @Override
    protected int setContentView() {
        return R.layout.social_recyclerview_basic_content;
    }

    protected LikePresenter buildPresenter() {
        // Reached through createPresenter. Subclasses may override this together with buildView.
        return new LikePresenter(false, buildView());
    }

    protected LikePresenter.View2 buildView() {
        return this;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pulling is judged by the list's own scroll position, so a pull starts only from the top
        // row.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        ((LikePresenter) getPresenter()).refresh();
    }

    @Override
    public void onDirectionChanged(boolean isEmpty) {
    }

    @Override
    public void onLoadMore() {
        ((LikePresenter) getPresenter()).loadMore();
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
        // Load states that arrive before the footer exists are ignored.
        if (footerAdapter != null) {
            footerAdapter.setFooterState(loading, moreLoadable);
        }
    }

    @Override
    public void showRefreshDone() {
        // Without this the refresh header stays open after the presenter finishes.
        ptrFrame.refreshComplete();
    }

    @Override
    public void showContent() {
        // Built once from the list that getLikes returns on first content. After that, only change
        // notices are sent.
        if (adapter == null) {
            if (footerAdapter == null) {
                footerAdapter = new PublicFooterAdapter(this);
                footerAdapter.setLastPageTextRes(R.string.social_footer_notifycation);
            }
            // The header slot is null, so no summary row sits above the likes.
            adapter = new NotificationLaudAdapter(this, ((LikePresenter) getPresenter()).getLikes(), null
                    , footerAdapter, (LikePresenter) getPresenter());

            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCountChanged(int position) {

        if (adapter != null) {
            // Only the changed row is rebound.
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes with the return transition; true is passed here, false where screens are opened.
        CommonUtils.applyActivityTransition(this, true);
    }
}
