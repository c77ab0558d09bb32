/*
 * Exercises two pull-to-refresh widgets, PullToRefreshListView and PtrSlotFrameLayout, by feeding
 * them synthetic touch streams and direct scroll callbacks. show puts a view in the shared
 * activity at 480x800, idle advances the main looper's clock by a second so animations and posted
 * work finish, and pull makes one gesture from y 100 down to a target in 30-pixel steps. The list
 * tests check that a short pull does not refresh while a long one does until onRefreshComplete,
 * and that the end-of-list and back-ward-position listeners fire once. The frame tests check that
 * refresh happens only with the recycler at its top and that a spring-back grabbed again settles
 * at offset 0.
 */
package com.calravo.core.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.pulltorefresh.library.PullToRefreshListView;
import com.calravo.core.ultrapulltorefresh.PtrSlotFrameLayout;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrDefaultHandler;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Pulling a list down refreshes it; scrolling it to its end asks for the next page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void show(View view) {
        activity.setContentView(view, new ViewGroup.LayoutParams(480, 800));
        idle();
    }

    private static void idle() {
        // idleFor moves the looper's clock forward one second and runs everything due by then, so
        // delayed animation frames finish; a plain idle would run only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags from y 100 down to the given y and lets go. */
    private static void pull(View view, float toY) {
        // All events share the down time t; moves are stamped t+10 and the release t+20.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        // Moves run from 130 in 30-pixel steps while not past toY: for 160 that is 130 and 160;
        // for 600 it is 130 up to 580, with the release at 600.
        for (float y = 130; y <= toY; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, toY, 0));
        idle();
    }

    private static List<String> rows(int count) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            rows.add("row " + i);
        }
        return rows;
    }

    @Test
    public void listViewPulledFarEnoughRefreshesUntilComplete() {
        PullToRefreshListView view = new PullToRefreshListView(activity);
        final List<String> refreshes = new ArrayList<String>();
        // Only a pull from the top of the list may refresh.
        view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshes.add("refresh");
            }
        });
        view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows(30)));
        show(view);

        // A 60-pixel drag is expected to fall short of a refresh.
        pull(view, 160);
        assertTrue(refreshes.isEmpty());
        assertFalse(view.isRefreshing());

        // A 500-pixel drag is expected to start one refresh that lasts until completed.
        pull(view, 600);
        assertEquals(1, refreshes.size());
        assertTrue(view.isRefreshing());
        view.onRefreshComplete();
        // idle lets the header slide back, after which the view's scroll is expected to be 0.
        idle();
        assertFalse(view.isRefreshing());
        assertEquals(0, view.getScrollY());
    }

    @Test
    public void listViewScrolledToItsEndAsksForTheNextPageOnce() {
        PullToRefreshListView view = new PullToRefreshListView(activity);
        final List<String> pages = new ArrayList<String>();
        view.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                pages.add("next");
            }
        });
        final List<String> backWard = new ArrayList<String>();
        // The listener below is expected to fire once the list has scrolled past position 4.
        view.setBackWardPosition(4);
        view.setOnBackWardPositionVisibleListener(new PullToRefreshBase.OnBackWardPositionVisibleListener() {
            @Override
            public void onBackWardPositionVisible() {
                backWard.add("top button");
            }
        });
        view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows(40)));
        show(view);
        ListView list = view.getRefreshableView();
        // The widget is itself the list's OnScrollListener, so its callbacks are called directly
        // with chosen positions instead of scrolling for real.
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) view;

        // First visible 10 with 10 visible of 40 shows rows 10 to 19: past position 4, so the
        // back-ward listener fires once, but row 39 is not visible, so no page is asked for.
        listener.onScroll(list, 10, 10, 40);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(pages.isEmpty());
        assertEquals(1, backWard.size());

        // Rows 30 to 39 are visible; two scroll reports and one rest must still ask for only one
        // page, and the back-ward listener stays at one call while the list stays past position 4.
        listener.onScroll(list, 30, 10, 40);
        listener.onScroll(list, 30, 10, 40);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, pages.size());
        assertEquals(1, backWard.size());
    }

    @Test
    public void ptrFrameRefreshesOnlyWhenItsContentIsAtTheTop() {
        PtrSlotFrameLayout frame = new PtrSlotFrameLayout(activity);
        final RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(new RowsAdapter(50));
        frame.addView(recycler, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final List<String> refreshes = new ArrayList<String>();
        frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout f, View content, View header) {
                // Refresh may start only when the recycler cannot scroll further up, which ties
                // refreshing to the recycler being at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(f, recycler, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                refreshes.add("refresh");
            }
        });
        show(frame);

        // A 600-pixel pull with the recycler at its top is expected to start one refresh.
        pull(frame, 700);
        assertEquals(1, refreshes.size());
        assertTrue(frame.isRefreshing());
        frame.refreshComplete();
        idle();
        assertFalse(frame.isRefreshing());
        // After completion and the return animation, the content offset is back to 0.
        assertEquals(0, frame.getOffset());

        // With row 30 laid out at the top, the same pull must not refresh, so the count stays at
        // 1.
        recycler.scrollToPosition(30);
        idle();
        pull(frame, 700);
        assertEquals(1, refreshes.size());
    }

    @Test
    public void ptrFrameTouchedWhileSpringingBackFollowsTheFingerAndReturnsToTheTop() {
        PtrSlotFrameLayout frame = new PtrSlotFrameLayout(activity);
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(new RowsAdapter(50));
        frame.addView(recycler, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
            }
        });
        show(frame);

        // A short pull, let go: the list springs back, and the finger touches it again on its way.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 130, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 130, 0));
        // No idle has run since the release, so the spring-back has not started and the pulled
        // offset is still above 0.
        int pulled = frame.getOffset();
        assertTrue(pulled > 0);
        // A new gesture with a fresh down time at t+30 grabs the list mid-return; moving 20 pixels
        // down must push the offset past where it was.
        frame.dispatchTouchEvent(MotionEvent.obtain(t + 30, t + 30, MotionEvent.ACTION_DOWN, 200, 130, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t + 30, t + 40, MotionEvent.ACTION_MOVE, 200, 150, 0));
        assertTrue(frame.getOffset() > pulled);
        frame.dispatchTouchEvent(MotionEvent.obtain(t + 30, t + 50, MotionEvent.ACTION_UP, 200, 150, 0));
        idle();
        assertFalse(frame.isRefreshing());
        // After release and a second of animation, this short pull is expected to end with no
        // refresh and the offset back at 0.
        assertEquals(0, frame.getOffset());
    }

    /**
     * Fixed-count rows reading "row i"; package-private so LoadMoreScrollListenerTest can use it
     * too.
     */
    static class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        RowsAdapter(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = android.view.LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        /**
         * The cast holds because the root of simple_list_item_1 is a TextView.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((android.widget.TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
