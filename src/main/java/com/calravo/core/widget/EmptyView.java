/*
 * Overlays a list page with one of four state views inflated from empty_view, showing at most one
 * at a time through showState, which hides the rest. The background the page sets is held aside
 * and drawn only while some state view is attached here and visible, so with no state the content
 * underneath shows through. Once set as the list's scroll listener, the inner
 * DelegateScrollListener fans scroll events out to added listeners and drives the go-to-top
 * button, the count and direction reports. The list given to setListView is what scrollToTop and
 * updateGoPageTopBtn act on.
 */
package com.calravo.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 盖在列表页面上的状态视图：加载中、空数据、网络错误、服务异常四种状态，都不显示时露出内容。
 * 页面给本视图设的背景（默认白色）是状态的底色，只在有状态显示时画出。
 * 另带列表的回到顶部按钮、切换模式按钮和浏览计数，由 {@link #getDelegateScrollListener()} 跟随列表滚动更新。
 */
public class EmptyView extends FrameLayout {

    /**
     * 回到顶部的方式
     */
    public enum TopWay {
        SMOOTH_TO_START, STRAIGHT_TO_START
    }

    /**
     * 列表滚动方向变化的监听
     */
    public interface OnDirectionChangedListener {
        /**
         * @param direction true为向后（向下）浏览，false为向前（向上）
         */
        void onDirectionChanged(boolean direction, AbsListView listView);
    }

    private View loadingView;
    private View emptyView;
    private View errorView;
    private View abnormalView;
    private View actionBox;
    private ImageView switchModeButton;
    private TextView countView;
    /**
     * 回到顶部按钮
     */
    protected View actionView;

    /**
     * 关联的列表
     */
    protected AbsListView listView;
    private TopWay topWay = TopWay.SMOOTH_TO_START;
    /**
     * Items per list row, never below 1; the scroll listener multiplies positions by it to get the
     * count passed to updateCount.
     */
    private int columnNumber = 1;
    /**
     * With totalCount at 0 the count stays hidden; countThreshold is compared strictly, so the
     * count appears from position threshold + 1.
     */
    private int totalCount;
    private int countThreshold;
    private int topViewId;
    private OnDirectionChangedListener directionChangedListener;
    private final DelegateScrollListener delegateScrollListener = new DelegateScrollListener();
    /**
     * 状态的底色。父类构造时就可能经 setBackgroundDrawable 写入，所以不给初始值
     */
    private Drawable stateBackground;

    public EmptyView(Context context) {
        super(context);
        init(null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * 创建状态视图和按钮，构造时调用
     */
    protected void init(AttributeSet attrs) {
        // Field initializers run only after the superclass constructor returns, so a background
        // from XML attributes has already arrived through setBackgroundDrawable; white is filled
        // in only when none came.
        if (stateBackground == null) {
            stateBackground = new ColorDrawable(Color.WHITE);
        }
        // Attached during the constructor, so these default children come before any children
        // written inside this view in an XML layout, which are added later and checked in
        // onFinishInflate.
        LayoutInflater.from(getContext()).inflate(R.layout.empty_view, this, true);
        loadingView = findViewById(R.id.empty_view_loading);
        emptyView = findViewById(R.id.empty_view_empty);
        errorView = findViewById(R.id.empty_view_error);
        abnormalView = findViewById(R.id.empty_view_abnormal);
        actionBox = findViewById(R.id.empty_view_actions);
        switchModeButton = (ImageView) findViewById(R.id.empty_view_switch_mode);
        countView = (TextView) findViewById(R.id.empty_view_count);
        actionView = findViewById(R.id.empty_view_go_top);
        // The default click scrolls the linked list to the top; setGoPageTopBtnOnClicklistener
        // replaces it.
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    /**
     * 布局中写在本视图里、id为empty_view_empty的子视图是页面定制的空数据视图，替换默认的
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The child != emptyView test skips the default empty view, which carries the same id;
            // only the first other match is used, and setEmptyView removes the default.
            if (child != emptyView && child.getId() == R.id.empty_view_empty) {
                setEmptyView(child);
                return;
            }
        }
    }

    // ---------------------------- 状态 ----------------------------

    public void showLoading() {
        showState(loadingView);
    }

    public void hideLoading() {
        // Unlike showState, this hides only the loading view and leaves any other state as it was.
        setGone(loadingView, true);
        updateBackground();
    }

    public void showEmpty() {
        showState(emptyView);
    }

    /**
     * 网络错误
     */
    public void showError() {
        showState(errorView);
    }

    /**
     * 服务异常
     */
    public void showAbnormal() {
        showState(abnormalView);
    }

    /**
     * 隐藏所有状态，露出内容
     */
    public void showContent() {
        showState(null);
    }

    /**
     * 隐藏所有状态视图
     */
    public void hide() {
        showState(null);
    }

    /**
     * 恢复初始状态：不显示任何状态和按钮
     */
    public void reset() {
        showState(null);
        hideGoTopButton();
        setGone(countView, true);
    }

    private void showState(View state) {
        // Each state view is compared with the one to show, so passing null hides all four;
        // showError leaves only errorView visible.
        setGone(loadingView, state != loadingView);
        setGone(emptyView, state != emptyView);
        setGone(errorView, state != errorView);
        setGone(abnormalView, state != abnormalView);
        updateBackground();
    }

    /**
     * 页面设的背景留作状态的底色
     */
    @Override
    @SuppressWarnings("deprecation")
    public void setBackgroundDrawable(Drawable background) {
        // The page's background is not applied directly; updateBackground decides whether it is
        // drawn.
        stateBackground = background;
        updateBackground();
    }

    /**
     * 页面直接改状态视图的显隐时也会重新布局，在这里让底色跟上
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBackground();
    }

    /**
     * 有状态显示时画出底色，否则不画，露出下面的内容
     */
    @SuppressWarnings("deprecation")
    private void updateBackground() {
        Drawable shown = isStateShown() ? stateBackground : null;
        // The background is set only when it differs, so the call from every onLayout does nothing
        // once the right drawable is in place.
        if (getBackground() != shown) {
            super.setBackgroundDrawable(shown);
        }
    }

    private boolean isStateShown() {
        return isShownState(loadingView) || isShownState(emptyView) || isShownState(errorView) || isShownState(abnormalView);
    }

    private boolean isShownState(View state) {
        // A state view created but not attached here, as with setEmptyView and attach false, never
        // counts as shown even if its visibility is VISIBLE.
        return state != null && state.getParent() == this && state.getVisibility() == VISIBLE;
    }

    private static void setGone(View view, boolean gone) {
        if (view != null) {
            view.setVisibility(gone ? GONE : VISIBLE);
        }
    }

    public View getEmptyView() {
        return emptyView;
    }

    public View getErrorView() {
        return errorView;
    }

    public View getAbnormalView() {
        return abnormalView;
    }

    /**
     * 用布局替换空数据视图
     */
    public void setEmptyView(int layoutResId) {
        setEmptyView(layoutResId, true);
    }

    /**
     * 用布局替换空数据视图
     *
     * @param attach 为true时放入本视图，否则只创建
     */
    public void setEmptyView(int layoutResId, boolean attach) {
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        if (attach) {
            setEmptyView(view);
        } else {
            // With attach false the old empty view is removed and the new one only stored; it
            // stays unattached until applyCustomEmptyView adds it.
            if (emptyView != null && emptyView.getParent() == this) {
                removeView(emptyView);
            }
            emptyView = view;
            updateBackground();
        }
    }

    /**
     * 用视图替换空数据视图，新视图保持原视图的显示状态
     */
    public void setEmptyView(View view) {
        if (view == null || view == emptyView) {
            return;
        }
        // Carries over the old view's visibility, so a swap while the empty state is showing keeps
        // it shown; with no old view the new one starts GONE.
        int visibility = emptyView != null ? emptyView.getVisibility() : GONE;
        if (emptyView != null && emptyView.getParent() == this) {
            removeView(emptyView);
        }
        // A view can have only one parent, so it is detached from any other before being added
        // here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setVisibility(visibility);
        // 放在按钮之下
        addView(view, indexOfChild(actionBox));
        emptyView = view;
        updateBackground();
    }

    /**
     * 空数据视图改由页面定制后显示
     */
    public void applyCustomEmptyView() {
        if (emptyView != null && emptyView.getParent() != this) {
            View view = emptyView;
            // Clearing the field first gets past the view == emptyView guard in setEmptyView,
            // which would otherwise return without attaching; the view enters GONE and showEmpty
            // then makes it visible.
            emptyView = null;
            setEmptyView(view);
        }
        showEmpty();
    }

    // ---------------------------- 列表 ----------------------------

    public DelegateScrollListener getDelegateScrollListener() {
        return delegateScrollListener;
    }

    /**
     * 关联列表，回到顶部按钮作用于它
     */
    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    public void setTopWay(TopWay topWay) {
        this.topWay = topWay;
    }

    /**
     * 列表每行的商品数，计数按行换算
     */
    public void setColumnNumber(int columnNumber) {
        // Values below 1 become 1, so the count is never multiplied by 0.
        this.columnNumber = Math.max(1, columnNumber);
    }

    public void setTopViewId(int topViewId) {
        this.topViewId = topViewId;
    }

    public int getTopViewId() {
        return topViewId;
    }

    /**
     * 设置浏览计数：浏览到第threshold个之后显示“当前/总数”
     *
     * @param total     总数
     * @param threshold 开始显示计数的位置
     * @param current   当前浏览到的位置
     */
    public void setCountView(int total, int threshold, int current) {
        this.totalCount = total;
        this.countThreshold = threshold;
        updateCount(current);
    }

    private void updateCount(int current) {
        // Example with total 100 and threshold 10: current 10 hides the count, 12 shows "12/100",
        // and 130 shows "100/100" because current is capped at the total.
        if (totalCount > 0 && current > countThreshold) {
            countView.setText(Math.min(current, totalCount) + "/" + totalCount);
            setGone(countView, false);
        } else {
            setGone(countView, true);
        }
    }

    public void setDirectionChangedListener(OnDirectionChangedListener listener) {
        this.directionChangedListener = listener;
    }

    public void setActionButtonMargin(int left, int top, int right, int bottom) {
        LayoutParams params = (LayoutParams) actionBox.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        actionBox.setLayoutParams(params);
    }

    public void setSwitchModeBtnOnClicklistener(OnClickListener listener) {
        switchModeButton.setOnClickListener(listener);
        // A null listener hides the switch button; any other listener shows it.
        setGone(switchModeButton, listener == null);
    }

    public void setSwitchModeBtnImageResource(int resId) {
        switchModeButton.setImageResource(resId);
    }

    public TextView getCountView() {
        return countView;
    }

    public View getGoPageTopBtn() {
        return actionView;
    }

    public void setGoPageTopBtnOnClicklistener(OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }

    public void showGoTopButton() {
        setGone(actionView, false);
    }

    public void hideGoTopButton() {
        setGone(actionView, true);
    }

    /**
     * 按关联列表的位置更新回到顶部按钮：离开第一屏后显示
     */
    public void updateGoPageTopBtn() {
        // Same rule the scroll listener applies: the button shows once the first visible position
        // is past 0.
        if (listView != null && listView.getFirstVisiblePosition() > 0) {
            showGoTopButton();
        } else {
            hideGoTopButton();
        }
    }

    /**
     * 关联的列表回到顶部
     */
    public void scrollToTop() {
        if (listView == null) {
            return;
        }
        if (topWay == TopWay.STRAIGHT_TO_START) {
            listView.setSelection(0);
        } else {
            listView.smoothScrollToPosition(0);
        }
        // The button is hidden at once rather than waiting for the next scroll event.
        hideGoTopButton();
    }

    /**
     * 列表的滚动监听：转给加入的监听，并更新回到顶部按钮、计数和滚动方向
     */
    public class DelegateScrollListener implements AbsListView.OnScrollListener {

        private final List<AbsListView.OnScrollListener> listeners = new ArrayList<AbsListView.OnScrollListener>();

        private int lastFirstVisibleItem = -1;

        private boolean lastDirection = true;

        public void addScrollListener(AbsListView.OnScrollListener listener) {
            // Null and duplicate listeners are ignored, so each added listener is called once per
            // event.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Iterates over a copy, so a listener may add listeners during the callback without a
            // ConcurrentModificationException; added listeners run before this view's own updates.
            for (AbsListView.OnScrollListener listener : new ArrayList<AbsListView.OnScrollListener>(listeners)) {
                listener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            for (AbsListView.OnScrollListener listener : new ArrayList<AbsListView.OnScrollListener>(listeners)) {
                listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            if (firstVisibleItem > 0) {
                showGoTopButton();
            } else {
                hideGoTopButton();
            }
            // Visible positions are multiplied by columnNumber: first 4 with 3 visible in 2
            // columns gives 14 to updateCount.
            updateCount((firstVisibleItem + visibleItemCount) * columnNumber);
            // The first call only records the position, since lastFirstVisibleItem starts at -1;
            // with lastDirection starting true, a first downward scroll is not reported, only a
            // later switch to upward.
            if (lastFirstVisibleItem >= 0 && firstVisibleItem != lastFirstVisibleItem) {
                boolean direction = firstVisibleItem > lastFirstVisibleItem;
                if (direction != lastDirection && directionChangedListener != null) {
                    directionChangedListener.onDirectionChanged(direction, view);
                }
                lastDirection = direction;
            }
            lastFirstVisibleItem = firstVisibleItem;
        }
    }
}
