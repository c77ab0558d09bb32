/*
 * Checks that LoadMoreScrollListener calls onLoadMore when a 40-row recycler comes to rest near
 * its end, and not again while nothing changes. The listener is added to the recycler, but the
 * test calls onScrollStateChanged itself after each scroll so the idle check runs at a known
 * moment. Only onLoadMore is counted, through the loads field; the other callbacks are left empty.
 */
package com.calravo.core.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.calravo.core.recycler.LoadMoreScrollListener;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A recycler list asks for its next page once it stops near its end, and once only per page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreScrollListenerTest {

    /**
     * Counts onLoadMore calls; it starts at 0 because each test method runs on a new instance.
     */
    private int loads;

    @Test
    public void stoppingNearTheEndLoadsTheNextPageOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list pauses and resumes Fresco's image loading; its native loader wants a library folder.
        activity.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(activity);
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        // Reuses the 40-row adapter from PullToRefreshTest, whose rows are single lines of text.
        recycler.setAdapter(new PullToRefreshTest.RowsAdapter(40));
        activity.setContentView(recycler, new ViewGroup.LayoutParams(480, 800));
        LoadMoreScrollListener listener = new LoadMoreScrollListener(new LoadMoreScrollListener.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads++;
            }

            @Override
            public void onScrollDelta(RecyclerView view, int dx, int dy) {
            }

            @Override
            public void onScrollPosition(int maxVisiblePosition, int visibleCount, boolean scrolledUp) {
            }

            @Override
            public void onScrollThrottled(int lastVisiblePosition, int visibleCount) {
            }

            @Override
            public void onDirectionChanged(boolean scrolledUp) {
            }
        }, 5, 0);
        recycler.addOnScrollListener(listener);
        shadowOf(Looper.getMainLooper()).idle();

        // 200 pixels down from the top leaves row 39 far off screen, so coming to rest here must
        // not ask for a page.
        recycler.scrollBy(0, 200);
        listener.onScrollStateChanged(recycler, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(0, loads);

        // scrollToPosition only takes effect at the next layout, hence the idle before the small
        // scrollBy that follows.
        recycler.scrollToPosition(39);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.scrollBy(0, 10);
        listener.onScrollStateChanged(recycler, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads);
        // A second rest with no new scroll must not load again: one request per page.
        listener.onScrollStateChanged(recycler, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads);
    }
}
