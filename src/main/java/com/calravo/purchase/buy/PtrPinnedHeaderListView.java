/*
 * Pull-to-refresh wrapper around a PinnedHeaderListView that, when hasHeader is set, also places
 * loading layouts inside the list: one in a header view and one in a footer view. While refreshing
 * with a non-empty adapter, onRefreshing hides the wrapper's own header or footer loading layout
 * and shows the matching in-list one, so the indicator scrolls with the rows. onReset reverses the
 * swap and lines the wrapper's layout up with where the in-list one was. handleStyledAttributes
 * creates both in-list layouts and adds the header holder, while InternalListView adds the footer
 * holder on its first setAdapter.
 */
package com.calravo.purchase.buy;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calravo.core.pulltorefresh.library.LoadingLayoutProxy;
import com.calravo.core.pulltorefresh.library.OverScrollHandler;
import com.calravo.core.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.calravo.core.pulltorefresh.library.internal.EmptyViewAccessor;
import com.calravo.core.pulltorefresh.library.internal.LoadingLayout;
import com.calravo.purchase.home.newlist.PinnedHeaderListView;

@SuppressWarnings("FieldCanBeLocal")
public class PtrPinnedHeaderListView extends PullToRefreshAdapterViewBase {

    /**
     * When false, no in-list loading layouts are created, and refresh, reset and proxy creation
     * use the base behaviour.
     */
    private boolean hasHeader;

    private LoadingLayout headerLoading;
    private LoadingLayout footerLoading;
    /**
     * Holds footerLoading until InternalListView.setAdapter adds it to the list as a footer view.
     */
    private FrameLayout footerContainer;

    public PtrPinnedHeaderListView(Context context) {
        super(context);
    }
    public PtrPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected void onRefreshing(boolean scrollToHeader) {
        ListAdapter adapter = ((ListView) refreshableView).getAdapter();

        // The in-list swap is skipped when there is no in-list layout, the view is not to be shown
        // while refreshing, or there are no rows to scroll the layout into.
        if (!hasHeader || !getShowViewWhileRefreshing() || null == adapter || adapter.isEmpty()) {
            super.onRefreshing(scrollToHeader);
            return;
        }

        // Call Super, but disable Scrolling first
        super.onRefreshing(false);

        final LoadingLayout originalLoadingLayout, listViewLoadingLayout, oppositeLoadingLayout;
        final int selection, scrollToY;
        // The end modes use the footer and the last row; start and any other mode use the header
        // and row 0. scrollToY offsets the current scroll by the layout's size, so a getScrollY()
        // of -150 with a header size of 100 gives -50.
        switch (getCurrentMode()) {
            case MANUAL_REFRESH_ONLY:
            case PULL_FROM_END:
                originalLoadingLayout = getFooterLayout();
                listViewLoadingLayout = footerLoading;
                oppositeLoadingLayout = headerLoading;
                selection = ((ListView) refreshableView).getCount() - 1;
                scrollToY = getScrollY() - getFooterSize();
                break;
            case PULL_FROM_START:
            default:
                originalLoadingLayout = getHeaderLayout();
                listViewLoadingLayout = headerLoading;
                oppositeLoadingLayout = footerLoading;
                selection = 0;
                scrollToY = getScrollY() + getHeaderSize();
                break;
        }

        // Hide our original Loading View
        originalLoadingLayout.setShowing(false);
        originalLoadingLayout.hideViews();

        // Hide the opposite ListView Loading View, show this one and set it to refresh
        oppositeLoadingLayout.setVisibility(View.GONE);
        listViewLoadingLayout.setVisibility(View.VISIBLE);
        // The in-list layout takes over the refreshing state the wrapper is in.
        listViewLoadingLayout.refreshing(refreshingState);
        if (scrollToHeader) {
            // Finally, call setSelection to change the Scroll Position
            prepareScroll();
            // The wrapper is shifted by the layout's size at the same moment the list jumps to the
            // first or last row, so the content stays in place on screen, and the wrapper then
            // animates back to 0.
            setHeaderScroll(scrollToY);
            ((ListView) refreshableView).setSelection(selection);
            smoothScrollTo(0);
        }
    }

    @Override
    protected void onReset() {
        if (!hasHeader) {
            super.onReset();
            return;
        }

        int selection, scrollToHeight;
        boolean doScroll;
        final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
        // doScroll is true only when the list is within one row of that end; in footer mode with
        // 20 rows the selection is 19, so a last visible position of 18 gives true and 17 gives
        // false.
        switch (getCurrentMode()) {
            case MANUAL_REFRESH_ONLY:
            case PULL_FROM_END:
                originalLoadingLayout = getFooterLayout();
                listViewLoadingLayout = footerLoading;
                selection = ((ListView) refreshableView).getCount() - 1;
                scrollToHeight = getFooterSize();
                doScroll = Math.abs(((ListView) refreshableView).getLastVisiblePosition() - selection) <= 1;
                break;
            case PULL_FROM_START:
            default:
                originalLoadingLayout = getHeaderLayout();
                listViewLoadingLayout = headerLoading;
                selection = 0;
                scrollToHeight = -getHeaderSize();
                doScroll = Math.abs(((ListView) refreshableView).getFirstVisiblePosition() - selection) <= 1;
                break;
        }

        // Nothing is swapped back unless onRefreshing actually showed the in-list layout.
        if (listViewLoadingLayout.getVisibility() == View.VISIBLE) {
            // Set our Original View to Visible
            originalLoadingLayout.showViews();

            listViewLoadingLayout.setVisibility(View.GONE);

            // Scroll so the View is at the same Y as the ListView header/footer,
            // but only scroll if: we've pulled to refresh, it's positioned correctly
            if (doScroll && getState() != State.MANUAL_REFRESHING) {
                ((ListView) refreshableView).setSelection(selection);
                // Scrolling the wrapper to minus the header size, or plus the footer size, puts
                // the restored wrapper layout where the in-list one was before super.onReset runs.
                setHeaderScroll(scrollToHeight);
            }
        }

        // Finally, call up to super
        super.onReset();
    }

    @Override
    protected LoadingLayoutProxy createLoadingLayoutProxy(boolean headerLayoutinMode, boolean footerLayoutinMode) {
        LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(headerLayoutinMode, footerLayoutinMode);
        // Without in-list layouts, the base proxy is returned unchanged.
        if (!hasHeader) return proxy;

        final Mode mode = getMode();

        // Each in-list layout joins the proxy only when the proxy covers that end and the current
        // mode shows a loading layout there.
        if (headerLayoutinMode && mode.showHeaderLoadingLayout())
            proxy.addLayout(headerLoading);

        if (footerLayoutinMode && mode.showFooterLoadingLayout())
            proxy.addLayout(footerLoading);

        return proxy;
    }

    protected PinnedHeaderListView createInnerListView(Context context, AttributeSet attrs) {
        PinnedHeaderListView lv;
        // From API 9 on, the subclass that forwards over-scroll to OverScrollHandler is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            lv = new Api9ListView(context, attrs);
        } else {
            lv = new InternalListView(context, attrs);
        }
        return lv;
    }

    protected PinnedHeaderListView createListViewWithId(Context context, AttributeSet attrs) {
        PinnedHeaderListView lv = createInnerListView(context, attrs);
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createListViewWithId(context, attrs);
    }

    @Override
    protected void handleStyledAttributes(TypedArray array) {
        super.handleStyledAttributes(array);

        // Attribute index 14 decides hasHeader and defaults to true.
        hasHeader = array.getBoolean(14, true);

        if (hasHeader) {
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

            // Create Loading Views ready for use later
            FrameLayout headerHolder = new FrameLayout(getContext());
            headerLoading = createLoadingLayout(getContext(), Mode.PULL_FROM_START, array);
            headerLoading.setVisibility(View.GONE);
            headerHolder.addView(headerLoading, lp);
            ((ListView) refreshableView).addHeaderView(headerHolder, null, false);

            footerContainer = new FrameLayout(getContext());
            footerLoading = createLoadingLayout(getContext(), Mode.PULL_FROM_END, array);
            footerLoading.setVisibility(View.GONE);
            // The footer holder is not attached here; InternalListView.setAdapter adds it the
            // first time an adapter is set.
            footerContainer.addView(footerLoading, lp);

            // If the value for Scrolling While Refreshing hasn't been
            // explicitly set via XML, enable Scrolling While Refreshing.
            if (!array.hasValue(13)) {
                setScrollingWhileRefreshingEnabled(true);
            }
        }
    }

    protected class InternalListView extends PinnedHeaderListView implements EmptyViewAccessor {
        /**
         * Prevents adding footerContainer a second time when setAdapter is called more than once.
         */
        private boolean footerAdded = false;
        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // An IndexOutOfBoundsException while drawing children is printed and not rethrown.
            try {
                super.dispatchDraw(canvas);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            boolean res = false;
            // Any exception during touch dispatch is printed, and the event is then reported as
            // not handled.
            try {
                res = super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // The footer is added before super.setAdapter, because older ListView versions accept
            // footer views only before an adapter is set.
            if (footerContainer != null && !footerAdded) {
                addFooterView(footerContainer, null, false);
                footerAdded = true;
            }
            super.setAdapter(adapter);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Outside callers reach the wrapper's empty-view handling; setEmptyViewInternal is the
            // path to ListView's own empty view.
            PtrPinnedHeaderListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    final class Api9ListView extends InternalListView {

        public Api9ListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                       int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                       int maxOverScrollY, boolean isTouchEvent) {

            // The list's own over-scroll result is returned unchanged; OverScrollHandler only
            // receives the deltas, scroll positions and touch flag.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX,
                    scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                    maxOverScrollY, isTouchEvent);

            OverScrollHandler.onOverScroll(PtrPinnedHeaderListView.this, deltaX, scrollX, deltaY, scrollY,
                    isTouchEvent);

            return returnValue;
        }
    }
}
