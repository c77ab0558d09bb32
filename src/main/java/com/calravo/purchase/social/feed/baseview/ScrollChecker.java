/*
 * Decides whether a provider-supplied scrolling view is at its top, and forwards fling gestures to
 * it. The provider is asked for its view on every call, so the view it returns may change between
 * calls. isAtTop dispatches on the view's type to a per-type check, and fling dispatches the same
 * way to each type's own fling call. An unsupported view type throws in isAtTop but is ignored by
 * fling.
 */
package com.calravo.purchase.social.feed.baseview;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

public class ScrollChecker {

    public interface ScrollableViewProvider {
        View getScrollableView();
    }

    /**
     * While this is null, isAtTop returns true and fling does nothing.
     */
    private ScrollableViewProvider viewProvider;

    public void setViewProvider(ScrollableViewProvider provider) {
        this.viewProvider = provider;
    }

    private View findScrollableView() {
        return viewProvider == null ? null : viewProvider.getScrollableView();
    }

    public boolean isAtTop() {
        View scrollableView = findScrollableView();
        if (scrollableView == null) {
            // Having no view to scroll counts as being at the top.
            return true;
        } else if (scrollableView instanceof AdapterView) {
            return isAdapterAtTop((AdapterView) scrollableView);
        } else if (scrollableView instanceof ScrollView) {
            return isScrollViewAtTop((ScrollView) scrollableView);
        } else if (scrollableView instanceof RecyclerView) {
            return isRecyclerAtTop((RecyclerView) scrollableView);
        } else if (scrollableView instanceof WebView) {
            return isWebViewAtTop((WebView) scrollableView);
        } else {
            // For example a plain LinearLayout throws here; WebView is also accepted above even
            // though the message does not list it.
            throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
        }
    }

    /**
     * 判断RecyclerView是否滚动到最顶部
     *
     * @param recyclerView RecyclerView对象
     * @return 是否已经到顶
     */
    private static boolean isRecyclerAtTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                // A RecyclerView without a layout manager cannot be scrolled, so it counts as at
                // the top.
                return true;
            }

            // GridLayoutManager extends LinearLayoutManager and is handled here; any other layout
            // manager falls through to false and is never reported at the top.
            if (layoutManager instanceof LinearLayoutManager) {
                int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                View child = recyclerView.getChildAt(0);
                // An empty list counts as at the top; otherwise item 0 must be the first visible
                // item with its top edge exactly at 0, so a first item pushed down by 8px of top
                // padding reports false.
                return child == null || (firstVisibleItemPosition == 0 && child.getTop() == 0);
            }
        }
        return false;
    }

    /**
     * 判断AdapterView控件是否滚动到顶部
     *
     * @param adapterView AdapterView对象
     * @return 是否已经处于顶部
     */
    private static boolean isAdapterAtTop(AdapterView adapterView) {
        if (adapterView != null) {
            int firstVisiblePosition = adapterView.getFirstVisiblePosition();
            View child = adapterView.getChildAt(0);
            // Same rule as the RecyclerView check: empty is at the top, else position 0 must be
            // visible and flush with the top edge.
            return child == null || (firstVisiblePosition == 0 && child.getTop() == 0);
        }
        return false;
    }

    /**
     * 判断ScrollView是否滚动到顶部
     *
     * @param scrollView ScrollView对象
     * @return 是否已经处于顶部
     */
    private static boolean isScrollViewAtTop(ScrollView scrollView) {
        // Using <= 0 also treats a negative overscroll offset as being at the top.
        return scrollView != null && scrollView.getScrollY() <= 0;
    }

    private static boolean isWebViewAtTop(WebView webView) {
        return webView != null && webView.getScrollY() <= 0;
    }

    /**
     * fling to the target view
     */
    @SuppressLint("NewApi")
    public void fling(int velocityY, int dy, int duration) {
        View scrollableView = findScrollableView();
        if (scrollableView instanceof AbsListView) {
            AbsListView view = (AbsListView) scrollableView;
            // Below API 21 the velocity is ignored and the list scrolls by dy pixels over duration
            // milliseconds instead.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // fling is a new API for 5.0
                view.fling(velocityY);
            } else {
                view.smoothScrollBy(dy, duration);
            }
        } else if (scrollableView instanceof ScrollView) {
            ScrollView view = (ScrollView) scrollableView;
            view.fling(velocityY);
        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView view = (RecyclerView) scrollableView;
            // Horizontal velocity is 0, so the fling is purely vertical.
            view.fling(0, velocityY);
        } else if (scrollableView instanceof WebView) {
            WebView view = (WebView) scrollableView;
            view.flingScroll(0, velocityY);
        }
    }
}
