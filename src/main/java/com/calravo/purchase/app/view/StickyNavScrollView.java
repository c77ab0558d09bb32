/*
 * A scroll view that shows an optional back-to-top view and count view once the content has
 * scrolled past one view height, less the top bar height when that is enabled. It passes each
 * scroll change on to one listener. Both views are hidden when set, and each scroll works out
 * their visibility again.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 首页与商品详情的滚动视图：滚过一屏后显示“回到顶部”按钮与计数视图，并把滚动回调给监听者
 */
public class StickyNavScrollView extends ScrollView {

    private View toTopView;
    private View topBarView;
    private View countView;
    private boolean needTopbarHeight;
    private int columnNumber = 1;
    private OnScrollListener onScrollListener;

    public StickyNavScrollView(Context context) {
        super(context);
    }

    public StickyNavScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setToTopView(View view) {
        this.toTopView = view;
        // The view starts hidden. Tapping it smooth-scrolls back to the origin, and
        // onScrollChanged hides it again once the scroll drops below the threshold.
        if (view != null) {
            view.setVisibility(GONE);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    smoothScrollTo(0, 0);
                }
            });
        }
    }

    public void setTopBarView(View topBarView) {
        this.topBarView = topBarView;
    }

    public void setNeedTopbarHeight(boolean needTopbarHeight) {
        this.needTopbarHeight = needTopbarHeight;
    }

    /**
     * 计数视图(如"当前第几个/共几个")，滚动后显示
     */
    public void setCountView(View countView, boolean show, String keyword, int pageSize) {
        // When show is false the field stays null, so scrolling never reveals the view, but the
        // passed view is still hidden.
        this.countView = show ? countView : null;
        if (countView != null) {
            countView.setVisibility(GONE);
        }
    }

    public void setColumnNumber(int columnNumber) {
        this.columnNumber = columnNumber;
    }

    public int getColumnNumber() {
        return columnNumber;
    }

    public void resetScroll() {
        scrollTo(0, 0);
    }

    public boolean canPullDown() {
        return getScrollY() == 0;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /** 内容顶部被标题栏遮住的高度 */
    private int getTopOffset() {
        // This is zero unless the flag is set and a top bar exists. A bar that has not been laid
        // out yet also gives 0.
        return needTopbarHeight && topBarView != null ? topBarView.getHeight() : 0;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // For example, with a height of 1000 and a 100-pixel bar counted, the views appear once
        // scrollY exceeds 900; exactly 900 still hides them.
        boolean scrolled = t > getHeight() - getTopOffset();
        if (toTopView != null) {
            toTopView.setVisibility(scrolled ? VISIBLE : GONE);
        }
        if (countView != null) {
            countView.setVisibility(scrolled ? VISIBLE : GONE);
        }
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
