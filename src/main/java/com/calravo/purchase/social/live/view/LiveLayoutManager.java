/*
 * A LinearLayoutManager that catches and logs exceptions from laying out children, and caps how
 * long smooth scrolls take. smoothScrollToPosition builds a one-off LinearSmoothScroller, points
 * it at the target position and hands it to startSmoothScroll.
 */
package com.calravo.purchase.social.live.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.calravo.core.utils.log.Logger;

public class LiveLayoutManager extends LinearLayoutManager {

    public LiveLayoutManager(Context context) {
        super(context);
    }

    public LiveLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LiveLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An exception from the base layout is caught and logged under the LiveIMMessage tag
        // instead of being thrown, so a failing layout pass does not crash the screen.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            Logger.log("LiveIMMessage", e.getMessage());
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        LinearSmoothScroller smoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    // 滚动时间最多按1000px的距离计算
                    @Override
                    protected int calculateTimeForScrolling(int dx) {

                        // Example: a 2500px distance is timed as if it were 1000px, so a long jump
                        // takes no longer than a 1000px scroll; shorter distances pass through
                        // unchanged.
                        return super.calculateTimeForScrolling(dx > 1000 ? 1000 : dx);
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // The scroller takes its direction from this layout manager, so it follows
                        // the same orientation and reverse-layout setting.
                        return LiveLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }
                };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

}
