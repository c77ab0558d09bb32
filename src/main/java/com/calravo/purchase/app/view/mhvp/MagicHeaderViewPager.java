/*
 * Stacks a header, made of custom views over a tabs container, above a ViewPager in one frame, and
 * shifts it up as the selected page scrolls. Pages register under their index. Each content-scroll
 * report is clamped to the largest shift, which leaves the tabs and any top offset showing. The
 * shift is applied as a translation and passed to the listeners. After each layout that yields a
 * new header height, registered list pages get their spacer resized. On a page change, every page
 * learns the new index and the new page is aligned to the header's current shift.
 */
package com.calravo.purchase.app.view.mhvp;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calravo.purchase.app.view.ControlScrollViewPager;

/**
 * 带公共头部的ViewPager：头部(自定义头部视图 + 标签区)浮在各页之上，各页的内部滚动视图
 * ({@link InnerScroller})顶部留出头部的高度；当前页滚动时头部随之上移，直到只剩标签区。
 * 子类在 {@link #onAddTabsArea(LinearLayout)} 中放入标签区。
 */
public abstract class MagicHeaderViewPager extends FrameLayout implements HeaderScrollListener {

    /** 头部：自定义头部 + 标签区 */
    protected LinearLayout headerView;
    /** 标签区(始终露出) */
    protected ViewGroup tabView;
    protected MagicHeaderScroller scrollCallback;
    /** 头部当前上移的距离 */
    protected int currentOffset;

    private final LinearLayout customHeaders;
    private final ControlScrollViewPager viewPager;
    /**
     * Pages keyed by page index; a later registration under the same index replaces the earlier
     * one.
     */
    private final SparseArray<InnerScroller> innerScrollers = new SparseArray<InnerScroller>();
    private View tabStrip;
    /**
     * While true, onMeasure skips the tall-header measure and onLayout does not pass heights to
     * pages. setPagerAdapter clears it.
     */
    private boolean blockHeaderMeasure;
    private boolean headerTallerThanScreen;
    private boolean nestedScrolling;
    /**
     * Header height last passed to pages. It starts at 0, so the first positive measured height is
     * passed on unless measuring is blocked.
     */
    private int attachedHeight;
    private int headerOffset;
    private RefreshListener refreshListener;
    /**
     * Inside this class the name HeaderScrollListener means the nested interface below, not the
     * package interface the class implements, so this is the header-movement listener.
     */
    private HeaderScrollListener headerScrollListener;
    private OnInnerListScrollListener innerListScrollListener;
    private ScrollStateChangedListener scrollStateChangedListener;
    private OnHeaderScrollListener tabMoveListener;

    public MagicHeaderViewPager(Context context) {
        this(context, null);
    }

    public MagicHeaderViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicHeaderViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The pager is added before the header, so the frame draws the header on top of the pages.
        viewPager = new ControlScrollViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        customHeaders = new LinearLayout(context);
        customHeaders.setOrientation(LinearLayout.VERTICAL);
        headerView.addView(customHeaders, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.VERTICAL);
        headerView.addView(tabsContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Called from the constructor, so a subclass's own field initializers and constructor body
        // have not run yet when it places the tabs.
        onAddTabsArea(tabsContainer);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every page gets the new index first, so only the new page reports scroll. The
                // new page is then aligned to the header's current visible height.
                for (int i = 0; i < innerScrollers.size(); i++) {
                    innerScrollers.valueAt(i).setCurrentSelectedPageIndex(position);
                }
                InnerScroller current = innerScrollers.get(position);
                if (current != null) {
                    current.syncScroll(getHeaderVisibleHeight());
                }
                if (scrollCallback != null) {
                    scrollCallback.onHeaderTabChanged(position);
                }
            }
        });
    }

    /**
     * 在标签区容器中放入标签视图(并调用 setTabsArea / setPagerSlidingTabStrip)
     */
    protected abstract void onAddTabsArea(LinearLayout container);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The frame can measure a wrap-content header at most as tall as itself. Measuring again
        // with an unspecified height lets a tall header keep its full height.
        if (headerTallerThanScreen && !blockHeaderMeasure) {
            headerView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each new header height (content bound after the first layout) goes to the pages' header spaces.
        if (!blockHeaderMeasure && headerView.getMeasuredHeight() > 0 && headerView.getMeasuredHeight() != attachedHeight) {
            attachedHeight = headerView.getMeasuredHeight();
            onHeaderAttached(headerView, attachedHeight);
        }
    }

    // ------------------------------ 头部与标签区 ------------------------------

    public void addHeaderView(View view) {
        customHeaders.addView(view);
    }

    public LinearLayout getmCustomHeaders() {
        return customHeaders;
    }

    public LinearLayout getmHeader() {
        return headerView;
    }

    public void setTabsArea(ViewGroup tabsArea) {
        this.tabView = tabsArea;
    }

    public ViewGroup getmTabsArea() {
        return tabView;
    }

    public void setPagerSlidingTabStrip(View tabStrip) {
        this.tabStrip = tabStrip;
    }

    public View getPagerSlidingTabStrip() {
        return tabStrip;
    }

    public ControlScrollViewPager getViewPager() {
        return viewPager;
    }

    /**
     * 页面适配器；适配器实现 {@link PagerHeaderProvider} 时把本容器交给它
     */
    public void setPagerAdapter(PagerAdapter adapter) {
        // The pages take the header's height from now on, also when header content comes after them.
        blockHeaderMeasure = false;
        // The adapter receives this container before it is set on the pager, so pages can get the
        // container when they are created.
        if (adapter instanceof PagerHeaderProvider) {
            ((PagerHeaderProvider) adapter).setHeaderViewPager(this);
        }
        viewPager.setAdapter(adapter);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void setViewPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    /**
     * 头部内容未就绪时暂不测量头部(各页不会得到头部高度)；只在设置页面适配器之前有效
     */
    public void setBlockHeaderMeasure(boolean block) {
        this.blockHeaderMeasure = block;
        if (!block) {
            // Unblocking requests a layout so the skipped measure and the hand-off to pages can
            // run.
            requestLayout();
        }
    }

    public void setHeaderTallerThanScreen(boolean taller) {
        this.headerTallerThanScreen = taller;
    }

    /**
     * 头部上方被遮住的高度(如悬浮的标题栏)，头部少上移这么多
     */
    public void setHeaderOffset(int offset) {
        this.headerOffset = offset;
    }

    /** Shows or hides the headers above the tabs; the tabs stay. */
    public void setHeaderEnabled(boolean enabled) {
        customHeaders.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setHeaderCollapsed(boolean collapsed) {
        // Jumps straight to fully collapsed or fully expanded. The maximum shift is read from the
        // current laid-out heights.
        updateHeaderScroll(collapsed ? getMaxOffset() : 0, collapsed ? getMaxOffset() : 0);
    }

    /**
     * 头部内容变化后重新测量，并把新的头部高度交给各页
     */
    public void updateHeader(boolean collapse) {
        // requestLayout is not synchronous, so the pages below get the header's previous measured
        // height. When the new height is laid out, onLayout passes it on if it differs from
        // attachedHeight.
        headerView.requestLayout();
        for (int i = 0; i < innerScrollers.size(); i++) {
            InnerScroller scroller = innerScrollers.valueAt(i);
            if (scroller instanceof InnerListView) {
                ((InnerListView) scroller).setHeaderPosition(this, innerScrollers.keyAt(i));
            }
        }
        setHeaderCollapsed(collapse);
    }

    public void reset() {
        resetHeaderScroll();
        // The header goes back to fully shown before the registrations are dropped; pages must
        // register again to report scroll.
        innerScrollers.clear();
    }

    private int getMaxOffset() {
        // The largest shift is the header height less the tabs and the non-negative top offset.
        // For example, header 800, tabs 120 and offset 80 give 600. A negative offset counts as 0,
        // and the result never drops below 0.
        int tabs = tabView == null ? 0 : tabView.getHeight();
        return Math.max(0, headerView.getHeight() - tabs - Math.max(0, headerOffset));
    }

    // ------------------------------ 滚动 ------------------------------

    /**
     * 当前页滚动了scrollY，头部应上移headerTransitionY
     */
    public void onHeaderOffsetChanged(int scrollY, int headerTransitionY) {
        handleScroll(scrollY, headerTransitionY);
    }

    protected void handleScroll(int scrollY, int headerTransitionY) {
        updateHeaderScroll(scrollY, headerTransitionY);
    }

    protected void updateHeaderScroll(int scrollY, int headerTransitionY) {
        // Repeats return early, so listeners hear only real changes.
        if (headerTransitionY == currentOffset) {
            return;
        }
        currentOffset = headerTransitionY;
        MagicHeaderUtils.translateHeader(headerView, headerTransitionY, 1);
        if (headerScrollListener != null) {
            headerScrollListener.onHeaderScrolled(headerTransitionY);
            // Fully shown or fully collapsed counts as the end of a header scroll.
            if (headerTransitionY == 0 || headerTransitionY == getMaxOffset()) {
                headerScrollListener.onHeaderScrollEnd();
            }
        }
        if (tabMoveListener != null) {
            tabMoveListener.onHeaderOffsetChanged(headerTransitionY, getMaxOffset());
        }
        if (scrollStateChangedListener != null) {
            scrollStateChangedListener.onLoopPlayback(headerTransitionY);
        }
    }

    @Override
    public void onScrollHeightChanged(int oldScrollHeight, int newScrollHeight) {
        // While nested scrolling is set, page reports leave the header alone and reach no
        // listener.
        if (nestedScrolling) {
            return;
        }
        // Clamps to the valid range. With a maximum of 600, a scroll of 250 shifts 250, a scroll
        // of 900 shifts 600, and a negative value gives 0.
        int transition = Math.max(0, Math.min(newScrollHeight, getMaxOffset()));
        onHeaderOffsetChanged(newScrollHeight, transition);
        if (innerListScrollListener != null) {
            // A growing scroll gives 1 to both calls; otherwise the first call gets -1 and the
            // second gets 0.
            innerListScrollListener.onInnerListScroll(newScrollHeight > oldScrollHeight ? 1 : -1, this);
            innerListScrollListener.onHeaderButtonClicked(this, newScrollHeight > oldScrollHeight ? 1 : 0);
        }
    }

    /** 当前页内容的滚动距离 */
    public int getCurrentInnerListViewScrollY() {
        InnerScroller current = innerScrollers.get(getCurrentInnerScrollerIndex());
        return current == null ? 0 : current.getInnerScrollY();
    }

    @Override
    public int getHeaderHeight() {
        // This is the measured height, so it can differ from the laid-out height used by
        // getMaxOffset until the next layout.
        return headerView.getMeasuredHeight();
    }

    @Override
    public int getHeaderVisibleHeight() {
        return headerView.getMeasuredHeight() - currentOffset;
    }

    @Override
    public void onHeaderAttached(View headerView, int headerHeight) {
        // Both arguments are ignored. Each registered InnerListView reruns setHeaderPosition under
        // its own key, which resizes its spacer and re-registers it. Putting an existing key only
        // replaces the value, so the loop's size holds. Other scroller types are skipped.
        for (int i = 0; i < innerScrollers.size(); i++) {
            InnerScroller scroller = innerScrollers.valueAt(i);
            if (scroller instanceof InnerListView) {
                ((InnerListView) scroller).setHeaderPosition(this, innerScrollers.keyAt(i));
            }
        }
    }

    @Override
    public int getCurrentInnerScrollerIndex() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void resetHeaderScroll() {
        updateHeaderScroll(0, 0);
    }

    @Override
    public void registerInnerScroller(int index, InnerScroller innerScroller) {
        if (innerScroller != null) {
            // A page that registers later still learns which page is selected.
            innerScrollers.put(index, innerScroller);
            innerScroller.setCurrentSelectedPageIndex(getCurrentInnerScrollerIndex());
        }
    }

    @Override
    public void unregisterInnerScroller(int index) {
        innerScrollers.remove(index);
    }

    @Override
    public int getContentAreaMaxVisibleHeight() {
        // Frame height less the tabs; for example, 1800 and 120 give 1680. Pages use this to size
        // their footers.
        int tabs = tabView == null ? 0 : tabView.getHeight();
        return Math.max(0, getHeight() - tabs);
    }

    @Override
    public void setNestedScrolling(boolean isNested) {
        this.nestedScrolling = isNested;
    }

    @Override
    public void scrollToTab(int position) {
        // Goes through the pager, so when the page changes, onPageSelected runs and aligns the new
        // page.
        viewPager.setCurrentItem(position);
    }

    // ------------------------------ 监听 ------------------------------

    public void setOnReFreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    public void setOnHeaderScrollListener(HeaderScrollListener listener) {
        this.headerScrollListener = listener;
    }

    public void setOnInnerListScrollListener(OnInnerListScrollListener listener) {
        this.innerListScrollListener = listener;
    }

    public void setScrollStateChangedListener(ScrollStateChangedListener listener) {
        this.scrollStateChangedListener = listener;
    }

    public void setmMagicHeaderScroller(MagicHeaderScroller scroller) {
        this.scrollCallback = scroller;
    }

    /**
     * 头部(标签区)移动时通知
     */
    public void setOnTabMoveListener(OnHeaderScrollListener listener) {
        this.tabMoveListener = listener;
    }

    /** 刷新 */
    public interface RefreshListener {
        void onRefresh();
    }

    /** 头部移动 */
    public interface HeaderScrollListener {
        void onHeaderScrolled(int y);

        /** 头部完全展开或收起 */
        void onHeaderScrollEnd();
    }

    /** 头部偏移变化(offset/最大偏移) */
    public interface OnHeaderScrollListener {
        void onHeaderOffsetChanged(int offset, int maxOffset);

        void animateTopBar(boolean up);
    }

    /** 内部列表滚动：scrollState为1时内容上移，-1时下移 */
    public interface OnInnerListScrollListener {
        /**
         * Both methods are default no-ops, so implementers override only what they need.
         */
        default void onInnerListScroll(int scrollState, MagicHeaderViewPager pager) {
        }

        /** 内容上移(id为1)时收起、下移(id为0)时展开头部上的悬浮按钮 */
        default void onHeaderButtonClicked(View v, int id) {
        }
    }

    /** 头部位置变化后，头部中的轮播可按露出情况继续播放 */
    public interface ScrollStateChangedListener {
        default void onLoopPlayback(int headerOffset) {
        }
    }

    /** 加入头部视图、切换标签，及可折叠头部的折叠与偏移 */
    public interface MagicHeaderScroller {
        /** 宿主把headerView加入头部(本容器不调用) */
        void onHeaderAttached(View headerView);

        void onHeaderTabChanged(int position);

        default void onFoldChanged(boolean folded) {
        }

        default void onOffsetChanged(int startY, int offset) {
        }
    }
}
