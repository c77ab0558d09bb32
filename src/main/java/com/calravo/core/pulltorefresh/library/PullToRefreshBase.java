/*
 * A vertical LinearLayout holds a header loading layout, a FrameLayout wrapper around the
 * subclass's scrollable view, and a footer loading layout. Negative padding keeps both layouts out
 * of sight until the whole view is scrolled. onInterceptTouchEvent decides whether a drag is a
 * pull. onTouchEvent and pullEvent then scroll the view by half the finger's travel and step the
 * state between PULL_TO_REFRESH and RELEASE_TO_REFRESH. Releasing in RELEASE_TO_REFRESH starts a
 * refresh. setState is the one place that reacts to a state change, and every animated scroll goes
 * through smoothScrollTo, which cancels the one before it.
 */
package com.calravo.core.pulltorefresh.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calravo.core.R;
import com.calravo.core.pulltorefresh.library.internal.LoadingLayout;

/**
 * A scrollable view (made by the subclass) with a loading layout above it and one below it.
 * Pulling past the start (or end, by mode) of the content shows the layout; pulled fully out
 * and released, it refreshes until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The pull distance is the finger's distance divided by this. */
    static final float FRICTION = 2.0f;
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /**
         * Maps ptrMode attribute values: 1 start, 2 end, 3 both, 4 manual. Any other number, 0 or
         * 5 included, gives DISABLED, since this is an exact match and not a bit test.
         */
        static Mode fromFlags(int flags) {
            switch (flags) {
                case 0x1: return PULL_FROM_START;
                case 0x2: return PULL_FROM_END;
                case 0x3: return BOTH;
                case 0x4: return MANUAL_REFRESH_ONLY;
                default: return DISABLED;
            }
        }

        public boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            // MANUAL_REFRESH_ONLY shows the footer but not the header, so a manual refresh in that
            // mode scrolls to the footer.
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told, when the list stops scrolling, that its last item is in view. */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * Told when the list is scrolled down to the back-ward position (see setBackWardPosition),
     * where a way back to the top is offered.
     */
    public interface OnBackWardPositionVisibleListener {
        default void onBackWardPositionVisible() {
        }
    }

    public interface OnPullRefreshListener {
        void onPullDownRefresh(PullToRefreshBase refreshView);

        void onPullUpRefresh(PullToRefreshBase refreshView);
    }

    public interface OnDoUpstairsListener {
        void onBackWardVisible(PullToRefreshBase refreshView);

        /** 上楼：在列表顶部下拉进入楼上的页面(不是回到顶部) */
        default void onDoUpstairs(PullToRefreshBase refreshView) {
        }
    }

    protected T refreshableView;
    /** The state in which the present refresh began: REFRESHING or MANUAL_REFRESHING. */
    protected State refreshingState = State.REFRESHING;

    private FrameLayout refreshableViewWrapper;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private Mode mode = Mode.PULL_FROM_START;
    /**
     * The edge of the present pull. For BOTH it is chosen per drag. For other modes
     * updateUIForMode sets it to mode, and a manual refresh sets it from setState.
     */
    private Mode currentMode;
    private State state = State.RESET;
    private boolean showViewWhileRefreshing = true;
    private boolean scrollingWhileRefreshingEnabled;
    private OnRefreshListener<T> onRefreshListener;

    /**
     * The distance in pixels a finger must move before a drag counts as a pull.
     */
    private final int touchSlop;
    private float initialMotionY;
    private float lastMotionY;
    private boolean isBeingDragged;
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, mode);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** @return whether the content is scrolled to its start, so that a pull from the start may begin */
    protected abstract boolean isReadyForPullStart();

    /** @return whether the content is scrolled to its end, so that a pull from the end may begin */
    protected abstract boolean isReadyForPullEnd();

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        // The array is read only until recycle below, so both loading layouts and
        // handleStyledAttributes must use it within this window.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
            mode = Mode.fromFlags(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0));
        }
        scrollingWhileRefreshingEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);

        // The subclass's createRefreshableView runs here, inside this class's constructor, before
        // any subclass field initializer has run.
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // super.addView bypasses the overridden addView, which would otherwise put the wrapper
        // inside the refreshable view.
        super.addView(refreshableViewWrapper, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
        handleStyledAttributes(a);
        a.recycle();
        // This must come after both layouts exist, because it adds them as children and reads
        // their sizes.
        updateUIForMode();
    }

    /**
     * Lets a subclass read its own entries of the PullToRefresh attributes.
     */
    protected void handleStyledAttributes(TypedArray a) {
    }

    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new LoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
    }

    /**
     * @return a proxy over the loading layouts shown in the present mode, limited to the start
     * (header) and end (footer) ones as asked
     */
    protected LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        // A layout is included only when asked for and shown by the mode. For PULL_FROM_START, a
        // (true, true) proxy holds only the header.
        if (includeStart && mode.showHeaderLoadingLayout()) {
            proxy.addLayout(headerLayout);
        }
        if (includeEnd && mode.showFooterLoadingLayout()) {
            proxy.addLayout(footerLayout);
        }
        return proxy;
    }

    /**
     * Child views added (as from a layout file) go into the refreshable view when it can hold
     * them.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The header, wrapper and footer go through super.addView, so every call reaching here is
        // an outside child.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final boolean getShowViewWhileRefreshing() {
        return showViewWhileRefreshing;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        scrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    /**
     * Whether to draw pull arrows at the edges; this view draws none, as if always set to false.
     */
    public void setShowIndicator(boolean showIndicator) {
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    protected final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    protected final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    protected final int getHeaderSize() {
        return headerLayout.getContentSize();
    }

    protected final int getFooterSize() {
        return footerLayout.getContentSize();
    }

    /**
     * Ends the refresh: the loading layout is scrolled away.
     */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /**
     * Starts a refresh as if the user had pulled, showing the loading layout.
     */
    public final void setRefreshing() {
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING, true);
        }
    }

    /**
     * params[0] is doScroll for the refreshing states and is ignored by the others. Without it, a
     * refresh starts without scrolling.
     */
    final void setState(State newState, boolean... params) {
        state = newState;
        switch (state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                (currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout).pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                (currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout).releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                // A manual refresh takes its edge from mode: BOTH gives PULL_FROM_START and
                // MANUAL_REFRESH_ONLY gives PULL_FROM_END. A pull keeps the edge its drag chose.
                if (currentMode == null || state == State.MANUAL_REFRESHING) {
                    currentMode = mode.showHeaderLoadingLayout() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
                }
                // This is recorded before onRefreshing, so the layouts learn which of the two
                // states began this refresh.
                refreshingState = state;
                onRefreshing(params.length > 0 && params[0]);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the refreshing layouts; with doScroll, scrolls the loading layout of the present pull
     * fully into view first. The refresh listener is told once that is done.
     */
    protected void onRefreshing(final boolean doScroll) {
        // Every shown layout switches to its refreshing look, not only the one on the pulled edge.
        createLoadingLayoutProxy(true, true).refreshing(refreshingState);
        if (doScroll && showViewWhileRefreshing) {
            // A 120-pixel header is brought fully in by scrolling to -120. The footer needs a
            // positive scroll of its size.
            int target = currentMode == Mode.PULL_FROM_END ? getFooterSize() : -getHeaderSize();
            // The listener is told only if this scroll ends uncancelled. Another smooth scroll
            // started before then cancels it, and the listener is not told.
            smoothScrollTo(target, new Runnable() {
                @Override
                public void run() {
                    callRefreshListener();
                }
            });
        } else if (doScroll) {
            smoothScrollTo(0);
            callRefreshListener();
        } else {
            callRefreshListener();
        }
    }

    /**
     * Puts the layouts back and scrolls the loading layout away.
     */
    protected void onReset() {
        // Clearing the drag flag ends a drag in progress, so later moves no longer call pullEvent.
        isBeingDragged = false;
        createLoadingLayoutProxy(true, true).reset();
        headerLayout.reset();
        footerLayout.reset();
        smoothScrollTo(0);
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    /**
     * Stops a scroll in progress so that the header scroll can be set at once.
     */
    protected final void prepareScroll() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    /**
     * Scrolls this view so that the loading layouts show: negative values show the header, positive
     * the footer.
     */
    protected final void setHeaderScroll(int value) {
        // Limits the scroll to half this view's height: a 1000-pixel view clamps to -500..500.
        // Before layout the height is 0 and no limit applies.
        int max = Math.round(getHeight() / FRICTION);
        if (max > 0) {
            value = Math.max(-max, Math.min(max, value));
        }
        scrollTo(0, value);
    }

    protected final void smoothScrollTo(int scrollValue) {
        smoothScrollTo(scrollValue, null);
    }

    private void smoothScrollTo(int scrollValue, final Runnable onDone) {
        prepareScroll();
        // If the view is already at the target, no animation runs and onDone is called at once,
        // synchronously.
        if (getScrollY() == scrollValue) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        // Runs over 200 ms from the present scrollY. Each frame goes through setHeaderScroll, so
        // the clamp holds throughout.
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), scrollValue);
        scrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        if (onDone != null) {
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        onDone.run();
                    }
                }
            });
        }
        scrollAnimator.start();
    }

    private void updateUIForMode() {
        // Both layouts are taken off and added again as needed. This keeps the header first and
        // the footer last, whatever the old mode was.
        if (headerLayout.getParent() == this) {
            removeView(headerLayout);
        }
        if (footerLayout.getParent() == this) {
            removeView(footerLayout);
        }
        if (mode.showHeaderLoadingLayout()) {
            super.addView(headerLayout, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mode.showFooterLoadingLayout()) {
            super.addView(footerLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        refreshLoadingViewsSize();
        // For BOTH the start edge is assumed until a drag picks one. Otherwise currentMode equals
        // mode, DISABLED included.
        currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
    }

    /**
     * Hides the loading layouts beyond the edges of this view and sizes the refreshable view to
     * fill it.
     */
    private void refreshLoadingViewsSize() {
        // Negative padding equal to a layout's size moves it outside the view. A 120-pixel header
        // gives top padding -120, revealed by scrollY -120.
        int top = mode.showHeaderLoadingLayout() ? -getHeaderSize() : 0;
        int bottom = mode.showFooterLoadingLayout() ? -getFooterSize() : 0;
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLoadingViewsSize();
        // The wrapper takes this view's full height, so the content fills it while the loading
        // layouts lie outside. The layout request is posted to run after the present pass.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshableViewWrapper.getLayoutParams();
        if (lp.height != h) {
            lp.height = h;
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    private boolean isReadyForPull() {
        // DISABLED and MANUAL_REFRESH_ONLY never permit a pull. For BOTH either edge is enough,
        // and the drag direction later picks which one.
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once a drag is taken, every later event is claimed without more checks, so onTouchEvent
        // receives the rest of the gesture.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    // initialMotionY is the zero point from which pullEvent measures the pull.
                    initialMotionY = lastMotionY = event.getY();
                    isBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While refreshing with scrolling disabled, moves are kept from the children so
                // the content stays still.
                if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    float diff = event.getY() - lastMotionY;
                    if (Math.abs(diff) > touchSlop) {
                        // A downward move past the slop at the start edge begins a header pull,
                        // and an upward one at the end begins a footer pull. initialMotionY stays
                        // at the down point, so the pull distance includes the slop already
                        // travelled.
                        if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            lastMotionY = event.getY();
                            isBeingDragged = true;
                            if (mode == Mode.BOTH) {
                                currentMode = Mode.PULL_FROM_START;
                            }
                        } else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            lastMotionY = event.getY();
                            isBeingDragged = true;
                            if (mode == Mode.BOTH) {
                                currentMode = Mode.PULL_FROM_END;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        // While refreshing with scrolling disabled, every touch is swallowed, so the content
        // cannot be moved or pulled again.
        if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down only at an edge lets this view receive the following moves
                // when no child takes the gesture.
                if (isReadyForPull()) {
                    initialMotionY = lastMotionY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // A refresh starts only when a listener is set. Without one, the release falls
                    // through to the reset below and the layout scrolls away.
                    if (state == State.RELEASE_TO_REFRESH && onRefreshListener != null) {
                        setState(State.REFRESHING, true);
                        return true;
                    }
                    // Releasing a drag made during a refresh, which is possible with scrolling
                    // enabled, scrolls back to 0 and leaves the refresh running.
                    if (isRefreshing()) {
                        smoothScrollTo(0);
                        return true;
                    }
                    setState(State.RESET);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        int newScroll;
        int itemSize;
        if (currentMode == Mode.PULL_FROM_END) {
            // The finger's travel is divided by FRICTION and kept to one sign. A finger 300 pixels
            // below initialMotionY gives round(-300 / 2) = -150 for a header pull.
            newScroll = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
            itemSize = getFooterSize();
        } else {
            newScroll = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
            itemSize = getHeaderSize();
        }
        setHeaderScroll(newScroll);
        if (newScroll != 0 && !isRefreshing()) {
            // With a 120-pixel header, a scroll of -100 means PULL_TO_REFRESH and -150 means
            // RELEASE_TO_REFRESH. A state is set only when it changes, and a pull during a refresh
            // moves the view but keeps the state.
            if (state != State.PULL_TO_REFRESH && itemSize >= Math.abs(newScroll)) {
                setState(State.PULL_TO_REFRESH);
            } else if (state != State.RELEASE_TO_REFRESH && itemSize < Math.abs(newScroll)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }
}
