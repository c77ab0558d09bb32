/*
 * Checks two list-screen widgets under Robolectric: PagerSlidingTabStrip bound to a ViewPager plus
 * one extra tab that does not belong to the pager, and EmptyView driving a ListView's back-to-top
 * button. Each test builds its views in code, then drives them by calling performClick or by
 * calling the scroll listener directly rather than by touch. The tab test records each click as
 * "new<-old" in a list, and the EmptyView test records selections and forwarded scrolls. Asserting
 * whole lists pins down how many calls happened as well as their order.
 */
package com.calravo.core.page;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calravo.core.widget.EmptyView;
import com.calravo.core.widget.PagerSlidingTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The list screens' tab strip and the EmptyView's scroll handling, on which the home feed, order
 * list and shop pages rest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListWidgetsTest {

    /**
     * Minimal pager adapter: each page is a bare TextView, and the page object is the view itself.
     * That is why isViewFromObject compares by identity and destroyItem can cast the object back
     * to a View.
     */
    private static class TitlePagerAdapter extends PagerAdapter {
        private final String[] titles;

        TitlePagerAdapter(String... titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the strip's tab labels, so tab i is labelled titles[i].
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Test
    public void tabStripFollowsThePagerAndExtraTabsOnlyReportClicks() {
        // The pager gets a generated id, and strip and pager are attached to a live activity so
        // clicks and page changes run as they would on screen.
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout root = new LinearLayout(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        pager.setAdapter(new TitlePagerAdapter("Brands", "Price", "New"));
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity);
        root.addView(strip);
        root.addView(pager);
        activity.setContentView(root);
        // Final so the anonymous listener can append to it; each entry is "newIndex<-oldIndex".
        final List<String> clicks = new ArrayList<String>();
        strip.setTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClicked(int newIndex, int oldIndex) {
                clicks.add(newIndex + "<-" + oldIndex);
            }
        });
        // The extra tab's count and its name are set before setViewPager, the call after which the
        // test reads the tab row.
        strip.setAddOthersTabCount(1);
        strip.getTabNames().add("In stock");
        strip.setViewPager(pager);

        // The strip's first child is the row holding one view per tab. Three pager titles plus one
        // extra name gives 4 tabs, with the extra one last at index 3.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        assertEquals(4, strip.getTabCount());
        assertTrue(strip.hasExtraTabs());
        assertEquals("In stock", ((TextView) tabs.getChildAt(3)).getText().toString());

        // Trace: clicking tab 2 moves the pager to page 2 and records "2<-0". Clicking extra tab 3
        // leaves the pager on 2 but still records "3<-2".
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        tabs.getChildAt(3).performClick();
        assertEquals(2, pager.getCurrentItem());
        // After the pager is moved back to 0 by code, clicking tab 1 records "1<-0", not "1<-3".
        // So oldIndex follows the pager's current page, not the last tab clicked.
        pager.setCurrentItem(0);
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("[2<-0, 3<-2, 1<-0]", clicks.toString());
    }

    @Test
    public void emptyViewForwardsScrollsAndItsTopButtonReturnsTheListToStart() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Integer> selections = new ArrayList<Integer>();
        // Subclass that logs every setSelection call before passing it on, so the test can see how
        // the top button moves the list.
        ListView list = new ListView(activity) {
            @Override
            public void setSelection(int position) {
                selections.add(position);
                super.setSelection(position);
            }
        };
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 50; i++) {
            items.add("item " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        EmptyView emptyView = new EmptyView(activity);
        // STRAIGHT_TO_START is the mode under test: one click on the top button should select
        // position 0.
        emptyView.setTopWay(EmptyView.TopWay.STRAIGHT_TO_START);
        emptyView.setListView(list);
        final List<Integer> seen = new ArrayList<Integer>();
        // A listener added to the delegate, to check that scroll events reaching the delegate are
        // passed on to extra listeners.
        emptyView.getDelegateScrollListener().addScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                seen.add(firstVisibleItem);
            }
        });

        // Scrolls are fed straight to the delegate with 10 of 50 items visible. At first item 0
        // the top button stays GONE; at first item 20 it becomes VISIBLE.
        emptyView.getDelegateScrollListener().onScroll(list, 0, 10, 50);
        assertEquals(View.GONE, emptyView.getGoPageTopBtn().getVisibility());
        emptyView.getDelegateScrollListener().onScroll(list, 20, 10, 50);
        assertEquals(View.VISIBLE, emptyView.getGoPageTopBtn().getVisibility());

        // The click selects position 0 once and hides the button again. The added listener saw
        // only the two forwarded scrolls, [0, 20].
        emptyView.getGoPageTopBtn().performClick();
        assertEquals("[0]", selections.toString());
        assertEquals(View.GONE, emptyView.getGoPageTopBtn().getVisibility());
        assertEquals("[0, 20]", seen.toString());
    }
}
