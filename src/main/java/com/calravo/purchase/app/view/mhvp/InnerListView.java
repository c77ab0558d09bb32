/*
 * One page under the pager header. A blank header row as tall as the header pushes the rows down,
 * and a footer pads short content. A scroll listener installed in the constructor measures content
 * scroll from recorded row heights. Only while this page is selected does it report each change to
 * the container, and it does so before passing the event to the caller's listener.
 * setHeaderPosition must run before the footer setters, which do nothing without a container.
 */
package com.calravo.purchase.app.view.mhvp;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 头部之下的一页列表：列表顶部留出头部的高度，滚动时把滚动距离报告给头部容器；
 * 内容不满一屏时在底部补足高度，使头部仍能收起
 */
public class InnerListView extends ListView implements InnerScroller, PullRefreshCallback {

    private HeaderScrollListener headerScrollListener;
    private int pageIndex = -1;
    private int currentSelectedIndex = -1;
    private View headerSpace;
    private View emptyFooter;
    private int contentOffset;
    private int customEmptyViewHeight = -1;
    private int lastScrollY;
    private boolean refreshEnabled = true;
    private OnScrollListener userScrollListener;
    /** 各位置的行高(已排过的行)，用于算出内容滚动的距离 */
    private final SparseIntArray itemHeights = new SparseIntArray();

    public InnerListView(Context context) {
        this(context, null);
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set on the superclass because this class's setOnScrollListener only stores the caller's
        // listener. This one therefore stays in place and reports before the caller's onScroll
        // runs.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                reportScroll();
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.userScrollListener = listener;
    }

    /**
     * 绑定头部容器及本页的序号；列表顶部加一块与头部等高的空白
     */
    public void setHeaderPosition(HeaderScrollListener listener, int index) {
        this.headerScrollListener = listener;
        this.pageIndex = index;
        if (listener == null) {
            return;
        }
        listener.registerInnerScroller(index, this);
        currentSelectedIndex = listener.getCurrentInnerScrollerIndex();
        // The spacer is made once; later calls, such as after the header is re-measured, only
        // resize it. A negative height becomes 0, and the spacer is a non-selectable header with
        // no data.
        if (headerSpace == null) {
            headerSpace = new View(getContext());
            headerSpace.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    Math.max(0, listener.getHeaderHeight())));
            addHeaderView(headerSpace, null, false);
        } else {
            headerSpace.getLayoutParams().height = Math.max(0, listener.getHeaderHeight());
            headerSpace.requestLayout();
        }
    }

    /**
     * 底部补白时扣除的高度(已有的尾部视图的高度)
     */
    public void setContentAutoCompletionViewOffset(int offset) {
        this.contentOffset = offset;
        updateEmptyFooter();
    }

    /**
     * @param height 小于0时按内容自动补足
     */
    public void setCustomEmptyViewHeight(int height, int offset) {
        this.customEmptyViewHeight = height;
        this.contentOffset = offset;
        updateEmptyFooter();
    }

    private void updateEmptyFooter() {
        if (headerScrollListener == null) {
            return;
        }
        // A non-negative custom height wins. Otherwise the footer fills the content area less the
        // offset: an area of 1600 and an offset of 200 give 1400, and a larger offset gives 0.
        int height = customEmptyViewHeight >= 0 ? customEmptyViewHeight
                : Math.max(0, headerScrollListener.getContentAreaMaxVisibleHeight() - contentOffset);
        if (emptyFooter == null) {
            emptyFooter = new View(getContext());
            emptyFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            addFooterView(emptyFooter, null, false);
        } else {
            emptyFooter.getLayoutParams().height = height;
            emptyFooter.requestLayout();
        }
    }

    /**
     * 列表外部的头部高度(不在头部容器中时)。顶部的空白由调用者自己的首行留出
     * (SearchResultFragment 的占位行)，这里不再加一行，否则头部下面多出一条同样高的空白
     */
    public void setOuterHeaderHeight(int height) {
    }

    public HeaderScrollListener getOuterScroller() {
        return headerScrollListener;
    }

    /**
     * 调用者的适配器(去掉头尾视图的包装)
     */
    public BaseAdapter getInnerAdapter() {
        ListAdapter adapter = getAdapter();
        // Once header or footer views exist, getAdapter returns the wrapping
        // HeaderViewListAdapter, so the caller's adapter is taken from inside it. Anything that is
        // not a BaseAdapter yields null.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof BaseAdapter ? (BaseAdapter) adapter : null;
    }

    /** 适配器的视图类型数 */
    public int getAdapterType(BaseAdapter adapter) {
        return adapter == null ? 0 : adapter.getViewTypeCount();
    }

    /**
     * @param viewTypeCount 适配器的视图类型数(ListView在setAdapter时读取)
     */
    public void setAdapter(ListAdapter adapter, int viewTypeCount) {
        setAdapter(adapter);
    }

    /**
     * 列表为空时在底部显示的视图(高度按 setCustomEmptyViewHeight)
     */
    public void setCustomEmptyView(View view) {
        // The new view replaces whichever footer exists and is resized by later footer updates.
        // Null leaves no footer until the next update builds a filler again.
        if (emptyFooter != null) {
            removeFooterView(emptyFooter);
        }
        emptyFooter = view;
        if (view != null) {
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            addFooterView(view, null, false);
        }
    }

    /**
     * 数据加载后把内容滚到与头部露出的高度对齐
     */
    public void setAutoScrollAfterLoaded() {
        post(new Runnable() {
            @Override
            public void run() {
                if (headerScrollListener != null) {
                    syncScroll(headerScrollListener.getHeaderVisibleHeight());
                }
            }
        });
    }

    public void scrollToTop() {
        setSelection(0);
        reportScroll();
    }

    @Override
    public void setCurrentSelectedPageIndex(int index) {
        this.currentSelectedIndex = index;
    }

    @Override
    public void syncScroll(int headerVisibleHeight) {
        if (headerScrollListener == null) {
            return;
        }
        // hidden is how far the header is currently shifted up. Only a page that has scrolled less
        // than that is moved. Position 0 is the header spacer, so putting its top at -hidden makes
        // the content scroll exactly hidden. For example, header 600 and visible 200 give hidden
        // 400: a page at 100 jumps to 400, and a page at 700 is left alone.
        int hidden = headerScrollListener.getHeaderHeight() - headerVisibleHeight;
        if (getInnerScrollY() < hidden) {
            setSelectionFromTop(0, -hidden);
        }
    }

    /**
     * 内容滚过的像素：上方各行(记下的行高)加第一行露出之上的部分
     */
    @Override
    public int getInnerScrollY() {
        if (getChildCount() == 0) {
            return 0;
        }
        int first = getFirstVisiblePosition();
        // Each visible row's height is taken as the gap between its top and the next row's top.
        // Dividers therefore count, and the last visible row is not recorded on this pass.
        for (int i = 0; i + 1 < getChildCount(); i++) {
            itemHeights.put(first + i, getChildAt(i + 1).getTop() - getChildAt(i).getTop());
        }
        // The result is the part of the first visible row above the top edge plus the recorded
        // heights of all rows above it; a row never seen on screen counts as 0. For example, first
        // visible 2, heights 600 and 150, and a first child top of -40 give 40 + 600 + 150 = 790.
        int scrollY = -getChildAt(0).getTop();
        for (int i = 0; i < first; i++) {
            scrollY += itemHeights.get(i);
        }
        return scrollY;
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    private void reportScroll() {
        // Only the selected page moves the header; other pages scroll silently.
        if (headerScrollListener == null || currentSelectedIndex != pageIndex) {
            return;
        }
        int scrollY = getInnerScrollY();
        if (scrollY != lastScrollY) {
            headerScrollListener.onScrollHeightChanged(lastScrollY, scrollY);
            lastScrollY = scrollY;
        }
    }
}
