/*
 * Everything starts in dispatchTouchEvent: a downward move that passes the handler check takes
 * over the gesture, cancels the child's touch stream and shifts both children through moveTo,
 * while scrollTo animates offset to a target with a ValueAnimator. offset is the one shared value
 * read by layout, touch and release code. status goes from INIT or COMPLETE to PREPARE on a pull,
 * to LOADING on a far enough release, to COMPLETE in refreshComplete, and back to INIT when a
 * close animation reaches 0. The host must call refreshComplete after onRefreshBegin, because
 * touches never close a loading pull.
 */
package com.calravo.refresh.ultrapulltorefresh.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.refresh.ultrapulltorefresh.ptr.util.PtrInitializer;

/**
 * A layout holding a header and one content view. Dragging down while the handler allows it pulls
 * the content down (at half the finger's distance) and shows the header above it; releasing once
 * the header is fully shown starts the refresh, which stays open until {@link #refreshComplete()}.
 * Released earlier, the content goes back.
 */
public class PtrFrameLayout extends ViewGroup {

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    /**
     * The finger's distance is divided by this, so a 100 px drag moves the content 50 px.
     */
    private static final float RESISTANCE = 2f;
    /**
     * Duration in milliseconds for every scrollTo animation, both the close to 0 and the move to
     * the refresh offset.
     */
    private static final int DURATION_TO_CLOSE = 200;

    private View headerView;
    /**
     * Found lazily by getContentView and then kept, so a child added later is not picked up.
     */
    private View contentView;
    private PtrHandler ptrHandler;
    private byte status = PTR_STATUS_INIT;
    /** How far the content is pulled down, in pixels. */
    private int offset;
    /**
     * Y of the last move handled, adjusted during a drag to carry the rounding remainder.
     */
    private float lastY;
    /**
     * True once this layout has taken over the current gesture; it decides whether UP or CANCEL
     * runs onRelease.
     */
    private boolean dragging;
    /**
     * Only one animation at a time; scrollTo cancels the previous one.
     */
    private ValueAnimator animator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        // Index 0 keeps the header first, so getContentView, which scans from the last child down,
        // picks it only if no other child exists.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getContentView() {
        if (contentView == null) {
            // Scans from the last child and skips the header, so the topmost other child becomes
            // the content; with the header as the only child the result stays null.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                if (getChildAt(i) != headerView) {
                    contentView = getChildAt(i);
                    break;
                }
            }
        }
        return contentView;
    }

    public boolean isRefreshing() {
        return status == PTR_STATUS_LOADING;
    }

    public int getOffset() {
        return offset;
    }

    /** The pull at which a release starts the refresh: the header's height, else 60dp. */
    protected int getRefreshOffset() {
        int height = headerView == null ? 0 : headerView.getMeasuredHeight();
        // Before the header is first measured, or when it measures 0, the 60dp fallback is used.
        return height > 0 ? height : PtrInitializer.dp2px(getContext(), 60);
    }

    /**
     * Ends the refresh: the content goes back up.
     */
    public void refreshComplete() {
        // Called while not loading, it still animates the content back to 0 without a status
        // change here; the animation then sets INIT.
        if (status == PTR_STATUS_LOADING) {
            changeStatus(PTR_STATUS_COMPLETE);
        }
        scrollTo(0);
    }

    /**
     * Called when the status changes, for a header that shows it.
     */
    protected void onStatusChanged(byte status) {
    }

    /**
     * Called at every move of a pull, for a header that shows whether a release would refresh.
     */
    protected void onPull(boolean overRefreshOffset) {
    }

    /**
     * Setting the same status again does not call onStatusChanged.
     */
    private void changeStatus(byte newStatus) {
        if (status != newStatus) {
            status = newStatus;
            onStatusChanged(newStatus);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Without a content view or handler, or when disabled, events go to the children
        // untouched.
        if (!isEnabled() || getContentView() == null || ptrHandler == null) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragging = false;
                // A touch stops a running close animation so the finger continues from the current
                // offset; during loading the animation is left to finish.
                if (animator != null && animator.isRunning() && status != PTR_STATUS_LOADING) {
                    animator.cancel();
                }
                // True is returned even if no child took the down event, so this layout keeps
                // getting the moves it needs to start a pull.
                super.dispatchTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                // A pull can only start from rest, moving down, outside loading, and when the
                // handler agrees.
                boolean pullDown = dy > 0 && offset == 0 && status != PTR_STATUS_LOADING
                        && ptrHandler.checkCanDoRefresh(this, contentView, headerView);
                // Once pulled, moves in either direction keep dragging, so the user can push the
                // content back up until offset reaches 0.
                if (pullDown || (offset > 0 && status != PTR_STATUS_LOADING)) {
                    if (!dragging) {
                        dragging = true;
                        // The children see a single CANCEL, ending their own handling of this
                        // gesture.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // step truncates toward zero; lastY is moved back by the finger distance not
                    // used, so it counts on the next move. With dy 5: step 2, 5 − 4 = 1, so lastY
                    // is lowered by 1 px.
                    int step = (int) (dy / RESISTANCE);
                    lastY -= dy - step * RESISTANCE;
                    // Clamped at 0 so pushing up never moves the content above its laid-out place.
                    moveTo(Math.max(0, offset + step));
                    if (status == PTR_STATUS_INIT || status == PTR_STATUS_COMPLETE) {
                        changeStatus(PTR_STATUS_PREPARE);
                    }
                    // Called on every move, whether or not the answer changed.
                    onPull(offset >= getRefreshOffset());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                    return true;
                }
                // The gesture ended without a drag, for example a tap that stopped a close
                // animation midway, so the content is sent back to 0.
                if (offset > 0 && status != PTR_STATUS_LOADING) {
                    scrollTo(0);
                }
                break;
            default:
                break;
        }
        // Moves that did not pull reach the children normally.
        return super.dispatchTouchEvent(event);
    }

    private void onRelease() {
        // With a 120 px header, a 130 px pull starts the refresh and settles at 120, while a 100
        // px pull closes.
        if (offset >= getRefreshOffset()) {
            changeStatus(PTR_STATUS_LOADING);
            scrollTo(getRefreshOffset());
            // The handler is told as soon as the animation starts, not when it ends.
            ptrHandler.onRefreshBegin(this);
        } else {
            scrollTo(0);
        }
    }

    /**
     * Animates from the current offset; cancelling the old animator first means only one animation
     * drives moveTo.
     */
    private void scrollTo(final int to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, to);
        animator.setDuration(DURATION_TO_CLOSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
                // INIT is set only when a close to 0 arrives outside loading.
                if (to == 0 && offset == 0 && status != PTR_STATUS_LOADING) {
                    changeStatus(PTR_STATUS_INIT);
                }
            }
        });
        animator.start();
    }

    private void moveTo(int newOffset) {
        // Children are shifted by the difference instead of being laid out again; onLayout also
        // reads offset, so a later layout pass gives the same positions.
        int delta = newOffset - offset;
        if (delta == 0) {
            return;
        }
        offset = newOffset;
        if (headerView != null) {
            // The header moves with the content, so it stays directly above it.
            headerView.offsetTopAndBottom(delta);
        }
        contentView.offsetTopAndBottom(delta);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int widthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
            // The header is measured without vertical padding; the content has the parent's top
            // and bottom padding taken off.
            int heightSpec = child == headerView
                    ? getChildMeasureSpec(heightMeasureSpec, 0, lp.height)
                    : getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            child.measure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (headerView != null) {
            // The header's bottom sits on the content's top: with a 120 px header, offset 0 puts
            // its top 120 px above the padding edge, and offset 120 shows it fully.
            int headerTop = top + offset - headerView.getMeasuredHeight();
            headerView.layout(left, headerTop, left + headerView.getMeasuredWidth(), headerTop + headerView.getMeasuredHeight());
        }
        // getContentView is used so layout works before the first touch has looked up the content.
        View content = getContentView();
        if (content != null) {
            content.layout(left, top + offset, left + content.getMeasuredWidth(), top + offset + content.getMeasuredHeight());
        }
    }
}
