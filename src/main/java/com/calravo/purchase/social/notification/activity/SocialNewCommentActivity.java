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
import com.calravo.purchase.social.notification.adapter2.NotificationCommentAdapter;
import com.calravo.purchase.social.notification.view.CommentPresenter;
import com.calravo.purchase.statistic.culiustat.CalravoStat;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrDefaultHandler;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrFrameLayout;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrHandler;

/**
 * List of new comment notices with pull to refresh, paging on scroll, and a footer that shows the
 * load state. The activity is also the presenter's view.
 */
public class SocialNewCommentActivity extends BaseMVPActivity implements LoadMoreScrollListener.LoadMoreListener, CommentPresenter.View2, PtrHandler {

    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private PtrSlotFrameLayout ptrFrame;
    private NotificationCommentAdapter adapter;
    private PublicFooterAdapter footerAdapter;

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
        // The empty page is styled before the presenter receives it, so the presenter only has to
        // toggle it. The page starts in the empty state until content arrives.
        initEmptyView();
        recyclerView = (RecyclerView) mViewFinder.findView(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ((CommentPresenter) getPresenter()).setEmptyView(emptyView);
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getMiddleView().setTopBarTitle(getString(R.string.social_new_comment_text));
        ptrFrame = (PtrSlotFrameLayout) mViewFinder.findView(R.id.store_house_ptr_frame);
        ptrFrame.setPtrHandler(this);
        // This list triggers loading more with the value 2, while the like and system lists use 4.
        recyclerView.setOnScrollListener(new LoadMoreScrollListener(SocialNewCommentActivity.this, 2, CalravoStat.getInstance().getEventLimit()));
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
        ((CommentPresenter) getPresenter()).refresh();
    }

    @Override
    protected int setContentView() {
        return R.layout.social_recyclerview_basic_content;
    }

    protected CommentPresenter buildPresenter() {
        // Called from createPresenter. Together with buildView it is protected, so a subclass can
        // swap in another presenter or view.
        return new CommentPresenter(false, buildView());
    }

    protected CommentPresenter.View2 buildView() {
        return this;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is allowed only when the list itself is scrolled to the top. The list is checked,
        // not the content view passed in.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        ((CommentPresenter) getPresenter()).refresh();
    }

    @Override
    public void onDirectionChanged(boolean isEmpty) {
    }

    @Override
    public void onLoadMore() {
        ((CommentPresenter) getPresenter()).loadMore();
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
        // Before the first showContent there is no footer yet, so load states reported earlier are
        // dropped.
        if (footerAdapter != null) {
            footerAdapter.setFooterState(loading, moreLoadable);
        }
    }

    @Override
    public void showRefreshDone() {
        // Must follow every refresh, or the pull header stays open.
        ptrFrame.refreshComplete();
    }

    @Override
    public void showContent() {
        // The adapter is built once, on the first content, around the list returned by getComments
        // at that moment. Later calls only notify it.
        if (adapter == null) {
            if (footerAdapter == null) {
                footerAdapter = new PublicFooterAdapter(this);
                footerAdapter.setLastPageTextRes(R.string.social_footer_notifycation);
            }
            // No header is passed, so this list has no summary row, unlike the system list.
            adapter = new NotificationCommentAdapter(this, ((CommentPresenter) getPresenter()).getComments(), null
                    , footerAdapter, (CommentPresenter) getPresenter());
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCountChanged(int position) {
        if (adapter != null) {
            // Redraws only the row at this position after its count changes.
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after finishing and passes true, while screens opening this one pass false.
        CommonUtils.applyActivityTransition(this, true);
    }
}
