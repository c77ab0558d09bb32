package com.calravo.core.recycler;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * OnScrollListener that triggers a load when the user stops scrolling near
 * the end of the list. It also reports scroll positions and directions, and
 * pauses Fresco's image pipeline while the list is settling.
 *
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Every callback is invoked only when a listener was supplied.
     */
    public interface LoadMoreListener {
        void onLoadMore();
        void onScrollDelta(RecyclerView view, int dx, int dy);
        void onScrollPosition(int maxVisiblePosition, int visibleCount, boolean scrolledUp);
        void onScrollThrottled(int lastVisiblePosition, int visibleCount);

        /**
         * @param scrolledUp true if the list is scrolling back towards its start
         */
        void onDirectionChanged(boolean scrolledUp);
    }

    /**
     * The minimum number of items before the end that will trigger the load
     * more.
     */
    private int loadThreshold = 5;
    /**
     * Despite the name, this is the minimum gap between onScrollThrottled calls. The default is
     * 5000 ms.
     */
    private long minLoadIntervalMs = 5 * 1000;

    /**
     * Item count at the last load trigger; a new load is only triggered once
     * the last visible position passes it. Can be reset with resetTrigger().
     */
    private int lastTriggerCount = 0;

    /**
     * Time of the last onScrollThrottled call. It starts at 0, so the first scroll always reports.
     */
    private long lastLoadTime;

    /**
     * The range captured in the last onScrolled. It stays null until the first scroll with a
     * listener, so reaching idle before then checks nothing.
     */
    private int[] visibleRange;

    private boolean scrolledUp;

    /**
     * The previous state, used to tell when a drag interrupts a fling.
     */
    private int lastScrollState;

    /**
     * Receives the callbacks. If it isn't set, scrolling reports nothing.
     */
    private LoadMoreListener listener;

    /**
     * With no listener nothing is reported, and onLoadMore never fires because visibleRange stays
     * null.
     */
    public LoadMoreScrollListener() {
        this(null);
    }

    public LoadMoreScrollListener(LoadMoreListener l) {
        this(l, 5, 5 * 1000);
    }

    public LoadMoreScrollListener(LoadMoreListener l, int loadThreshold, long minLoadIntervalMs) {
        this.listener = l;
        this.loadThreshold = loadThreshold;
        this.minLoadIntervalMs = minLoadIntervalMs;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);

        // The load check runs only once scrolling stops, using the range from the last onScrolled.
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                checkLoadMore(recyclerView, visibleRange);
                resumeImagePipeline();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                // A drag that catches a list still settling keeps image loading paused. Any other
                // drag resumes it.
                if (lastScrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                    pauseImagePipeline();
                } else {
                    resumeImagePipeline();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                // Fresco's image pipeline is process-wide, so pausing here holds back image loads
                // across the whole app until the list goes idle.
                pauseImagePipeline();
                break;
        }

        lastScrollState = state;
    }

    private void resumeImagePipeline() {
        if(Fresco.getImagePipeline().isPaused())
            Fresco.getImagePipeline().resume();
    }

    private void pauseImagePipeline() {
        if(!Fresco.getImagePipeline().isPaused())
            Fresco.getImagePipeline().pause();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (listener != null) {
            visibleRange = visiblePositionsOf(recyclerView.getLayoutManager());
            reportScroll(visibleRange, updateScrollDirection(recyclerView, dx, dy));
            listener.onScrollDelta(recyclerView, dx, dy);
        }
    }

    /**
     * After resetting a trigger, the load more listener will trigger again.
     */
    public void resetTrigger() {
        // With 0, the next idle check fires as soon as the last visible position is above 0 and
        // within the threshold of the end.
        lastTriggerCount = 0;
    }

    /**
     * Example: with 40 items and a threshold of 5, a load fires once the last visible position
     * reaches 35. It does not fire again until that position passes 40, which needs more items to
     * have been added.
     */
    private void checkLoadMore(RecyclerView recyclerView, int[] visibleRange) {
        int itemCount = itemCountOf(recyclerView);
        int loadThreshold = itemCount - this.loadThreshold;
        if (visibleRange != null) {

            if (visibleRange.length < 2) return;

            if (visibleRange[1] > lastTriggerCount && visibleRange[1] >= loadThreshold) {
                lastTriggerCount = itemCount;

                listener.onLoadMore();
            }
        }
    }

    private int itemCountOf(RecyclerView recyclerView) {
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    /**
     * Reports the visible position on every scroll and, at most once per
     * minLoadIntervalMs, a throttled update through onScrollThrottled().
     *
     * @param visibleRange start and end of visible elements
     * @param scrolledUp   scroll direction
     */
    private void reportScroll(int[] visibleRange, boolean scrolledUp) {
        long now = System.currentTimeMillis();
        // End minus start. For example, positions 3 to 8 give 5.
        int visibleCount = Math.abs(visibleRange[0] - visibleRange[1]);
        listener.onScrollPosition(visibleRange[0], visibleCount, scrolledUp);

        if ((now - lastLoadTime) > minLoadIntervalMs) {
            listener.onScrollThrottled(visibleRange[0], visibleCount);
            lastLoadTime = now;
        }
    }

    /**
     * Get the start and end of currently visible item positions for the given
     * layout manager.
     *
     * @param layoutManager a layout manager object
     * @return min and max position [min, max]
     */
    private int[] visiblePositionsOf(RecyclerView.LayoutManager layoutManager) {
        // Stays [0, 0] for any layout manager not handled below.
        int[] range = new int[2];

        if (layoutManager != null) {
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) layoutManager;

                // Both calls return RecyclerView.NO_POSITION (-1) when nothing is visible.
                range[0] = llm.findFirstVisibleItemPosition();
                range[1] = llm.findLastVisibleItemPosition();

            } else if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager glm = (GridLayoutManager) layoutManager;

                range[0] = glm.findFirstVisibleItemPosition();
                range[1] = glm.findLastVisibleItemPosition();

            } else if(layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Let the layout manager size the arrays to its span count.
                int minPosition = staggeredGridLayoutManager.findFirstVisibleItemPositions(null)[0];
                int maxPosition = maxOf(staggeredGridLayoutManager.findLastVisibleItemPositions(null));
                range[0] = minPosition;
                range[1] = maxPosition;
            }
        }
        return range;
    }

    private static int maxOf(int[] values) {
        int max = values[0];
        for (int value : values) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * @return true if scrolled up, false if scrolled down.
     */
    private boolean updateScrollDirection(RecyclerView recyclerView, int dx, int dy) {
        // Without a layout manager the previous direction is kept, and onDirectionChanged is not
        // called.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return scrolledUp;
        }

        boolean newScrolledUp = scrolledUp;

        if (layoutManager instanceof LinearLayoutManager) {
            switch (((LinearLayoutManager) layoutManager).getOrientation()) {
                case StaggeredGridLayoutManager.HORIZONTAL:
                    // Deltas of 10 px or less either way leave the direction unchanged, which
                    // filters out small jitter.
                    if (dx > 10) {
                        newScrolledUp = false;
                    } else if (dx < -10) {
                        newScrolledUp = true;
                    }
                    break;
                case StaggeredGridLayoutManager.VERTICAL:
                    if (dy > 10) {
                        newScrolledUp = false;
                    } else if (dy < -10) {
                        newScrolledUp = true;
                    }
                break;
            }

        }else if(layoutManager instanceof GridLayoutManager){
            if (dy > 10) {
                newScrolledUp = false;
            } else if (dy < -10) {
                newScrolledUp = true;
            }

        }else if(layoutManager instanceof StaggeredGridLayoutManager){
            switch (((StaggeredGridLayoutManager) layoutManager).getOrientation()) {
                case StaggeredGridLayoutManager.HORIZONTAL:
                    if (dx > 10) {
                        newScrolledUp = false;
                    } else if (dx < -10) {
                        newScrolledUp = true;
                    }
                    break;
                case StaggeredGridLayoutManager.VERTICAL:
                    if (dy > 10) {
                        newScrolledUp = false;
                    } else if (dy < -10) {
                        newScrolledUp = true;
                    }
                    break;
            }
        }

        this.scrolledUp = newScrolledUp;
        // Called on every scroll event, not only when the direction actually flips.
        listener.onDirectionChanged(this.scrolledUp);

        return this.scrolledUp;
    }

}
