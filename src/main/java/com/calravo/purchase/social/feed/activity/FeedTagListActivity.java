/*
 * Shows the feeds under one tag in a two-column grid, with a full-width header item for tag info
 * and a full-width footer for load state. A FeedTagPresenter is built with this activity as its
 * view callback; process requests the tag, and the presenter's hideContent call builds the
 * adapters once and only notifies them afterwards. Pull-to-refresh runs refreshTag, the
 * LoadMoreScrollListener runs loadTag and reports visible positions, and the bottom bar's photo
 * button runs pickImage. The activity listens on the default EventBus from onCreate to onDestroy
 * and loads the cached feeds after a photo is published. The inner GridDividerDecoration draws the
 * divider drawable around grid cells and reserves matching offsets.
 */
package com.calravo.purchase.social.feed.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.calravo.core.recycler.LoadMoreScrollListener;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.ultrapulltorefresh.PtrSlotFrameLayout;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.social.common.SocialEvent;
import com.calravo.purchase.social.feed.adapter.FeedTagAdapter;
import com.calravo.purchase.social.feed.adapter.delegate.PublicFooterAdapter;
import com.calravo.purchase.social.feed.adapter.tag.TagListHeaderAdapter;
import com.calravo.purchase.social.feed.presenter.FeedTagPresenter;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.CalravoStat;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrDefaultHandler;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrFrameLayout;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedTagListActivity extends BaseMVPActivity implements View.OnClickListener, LoadMoreScrollListener.LoadMoreListener, FeedTagPresenter.TagView, PtrHandler {
    private EmptyView emptyView;
    private RecyclerView recyclerView;
    private LinearLayout slideImageButton;
    private PtrSlotFrameLayout ptrFrame;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return getViewCallback();
    }

    @Override
    protected void initViews() {
        emptyView = (EmptyView) mViewFinder.findView(R.id.emptyView);
        recyclerView = (RecyclerView) mViewFinder.findView(R.id.recycler_view);
        slideImageButton = (LinearLayout) mViewFinder.findView(R.id.slide_image_button);
        // Color int 0 is fully transparent, so the list's white background shows through the empty
        // view.
        emptyView.setBackgroundColor(0);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_white));
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The first and last adapter positions take both columns as header and footer;
                // with 7 items, positions 0 and 6 span 2 and positions 1 to 5 span 1. The adapter
                // is read at layout time, so it has to be set by then.
                if (position == 0 || position == recyclerView.getAdapter().getItemCount() - 1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The decoration takes its column logic from this grid layout manager.
        recyclerView.addItemDecoration(new GridDividerDecoration(this));
        ((FeedTagPresenter) getPresenter()).setEmptyView(emptyView);
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getMiddleView().setTopBarTitle(R.string.social_slide_image_text);
        ptrFrame = (PtrSlotFrameLayout) mViewFinder.findView(R.id.store_house_ptr_frame);
        ptrFrame.setPtrHandler(this);
        // This activity receives the listener's load-more and visible-position callbacks.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, 4, CalravoStat.getInstance().getEventLimit()));
        // The bottom bar starts hidden; setEmptyState later changes it.
        WidgetUtils.setGone(bottomBarView, true);
    }

    @Override
    protected void setViewListener() {
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        slideImageButton.setOnClickListener(this);
    }

    @Override
    protected void process() {
        ((FeedTagPresenter) getPresenter()).requestTag();
    }

    @Override
    protected int setContentView() {
        return R.layout.social_recyclerview_basic_content;
    }

    @Override
    protected int setBottomView() {
        return R.layout.social_tag_list_bottom_bar;
    }

    private FeedTagAdapter feedAdapter;
    private TagListHeaderAdapter itemAdapter;
    private PublicFooterAdapter footerAdapter;


    /**
     * Overridable factory; createPresenter and getUi both go through newPresenter and
     * getViewCallback.
     */
    protected FeedTagPresenter newPresenter() {
        return new FeedTagPresenter(false, getViewCallback());
    }

    protected FeedTagPresenter.TagView getViewCallback() {
        return this;
    }

    @Override
    public void hideContent() {
        // The adapters are built only on the first call, from the presenter's tag info, tag label
        // and feed list; later calls only notify the existing adapter.
        if (feedAdapter == null) {
            if (itemAdapter == null) {
                itemAdapter = new TagListHeaderAdapter(this, ((FeedTagPresenter) getPresenter()).getTagInfo(), ((FeedTagPresenter) getPresenter()).getTagLabel());
            }
            if (footerAdapter == null) {
                footerAdapter = new PublicFooterAdapter(this);
            }
            feedAdapter = new FeedTagAdapter(this,
                    ((FeedTagPresenter) getPresenter()).getFeedList(), itemAdapter, footerAdapter);
            recyclerView.setAdapter(feedAdapter);
        }
        feedAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLoading(boolean loadingVisible, boolean isLoadingEnd) {
        // Calls made before hideContent has built the footer adapter are dropped.
        if (footerAdapter != null) {
            footerAdapter.setFooterState(loadingVisible, isLoadingEnd);
        }
    }

    @Override
    public void showError() {
        // Ends the pull-to-refresh animation when a request fails.
        ptrFrame.refreshComplete();
    }

    @Override
    public void refreshList() {
        if (feedAdapter != null) {
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
        // Passes the negated flag to the same setGone call that hid the bar in initViews.
        WidgetUtils.setGone(bottomBarView, !isEmpty);
    }

    @Override
    public void onClick(View v) {
        // Only the photo button is handled; other ids fall through with no effect.
        switch (v.getId()) {
            case R.id.slide_image_button:
                UmengStat.trackEvent(this, "social_photo_tagdet");
                ((FeedTagPresenter) getPresenter()).pickImage();
                break;
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only when the recycler view can no longer scroll up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        ((FeedTagPresenter) getPresenter()).refreshTag();
    }

    @Override
    public void onDirectionChanged(boolean isVisible) {

    }

    @Override
    public void onLoadMore() {
        ((FeedTagPresenter) getPresenter()).loadTag();
    }

    @Override
    public void onScrollThrottled(int start, int end) {

    }

    @Override
    public void onScrollPosition(int chStat, int visibleItems, boolean flag) {
        ((FeedTagPresenter) getPresenter()).onItemVisible(chStat, visibleItems, flag);
    }

    @Override
    public void onScrollDelta(RecyclerView view, int dx, int dy) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy bound the period in which SocialEvent
        // posts reach this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialEvent event) {
        // The literal comes first, so a null event name simply fails the match. After a photo is
        // published, the cached feeds are added to the list.
        if ("PHOTO_PUBLISH_FINISH".equals(event.getEvent())) {
            ((FeedTagPresenter) getPresenter()).loadFeedCache();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition runs after the back press has been handled by the superclass.
        CommonUtils.applyActivityTransition(this, true);
    }

    /**
     * Draws dividers below each cell and to its right, plus a left edge strip for the first grid
     * column, and sets item offsets that leave room for them.
     */
    private class GridDividerDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;

        public GridDividerDecoration(Context context) {
            // One drawable serves both directions: its intrinsic height sizes horizontal strips
            // and its intrinsic width sizes vertical strips.
            divider = context.getResources().getDrawable(R.drawable.bg_special_divider);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // ItemDecoration.onDraw paints beneath the item views, so the strips show only in the
            // offset gaps.
            drawHorizontalDividers(c, parent);
            drawVerticalDividers(c, parent);
        }

        private int getSpanCount(RecyclerView parent) {
            // 列数
            int spanCount = -1;
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {

                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                spanCount = ((StaggeredGridLayoutManager) layoutManager)
                        .getSpanCount();
            }
            // Gives -1 for any manager that is neither grid type; in this activity it is the
            // 2-column grid.
            return spanCount;
        }

        public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {

            int childCount = parent.getChildCount();
            // Stops one short of the child count, so the last attached child gets no bottom strip;
            // with 5 children only indices 0 to 3 draw.
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                // The strip runs across the child's width and margins plus one divider width, so
                // it meets the right-hand vertical strip at the corner.
                final int right = child.getRight() + params.rightMargin
                        + divider.getIntrinsicWidth();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }

        public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // The child's adapter position decides its column, and the span count is read
                // again for every child.
                if (parent.getChildAdapterPosition(child) % getSpanCount(parent) == 1) {
                    // With 2 columns and the header at position 0, odd positions 1, 3, 5 are the
                    // left column, so they also get a strip on the left, from the left margin and
                    // lengthened by one divider width.
                    final int top = child.getTop() - params.topMargin;
                    final int bottom = child.getBottom() + params.bottomMargin
                            + divider.getIntrinsicWidth();
                    final int left = params.leftMargin;
                    final int right = left + divider.getIntrinsicWidth();
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(canvas);
                }

                // Every drawn child also gets a strip along its right edge, spanning its height
                // and margins.
                final int top = child.getTop() - params.topMargin;
                final int bottom = child.getBottom() + params.bottomMargin;
                final int left = child.getRight() + params.rightMargin;
                final int right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }

        /**
         * 获取当前item的偏移量
         */
        @Override
        public void getItemOffsets(Rect outRect, int itemPosition,
                                   RecyclerView parent) {
            // The offsets mirror the drawing: the header gets none, the footer only bottom space,
            // a left-column cell gets left, right and bottom space, and a right-column cell
            // (positions 2, 4, ...) gets right and bottom space.
            int spanCount = getSpanCount(parent);
            // 只有上下左中的设置
            if (itemPosition == 0) {
                outRect.set(0, 0, 0, 0);
            } else if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else if (itemPosition % spanCount == 1) {
                outRect.set(divider.getIntrinsicWidth(), 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(),
                        divider.getIntrinsicHeight());
            }
        }
    }

}
