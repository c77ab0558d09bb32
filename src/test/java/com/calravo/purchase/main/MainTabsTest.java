/*
 * Builds the main activity once, checks that the five bottom tabs in TABS have equal widths and
 * that an empty cart shows no badge, then taps each tab in bar order. After each tap it drains the
 * main looper and runs pending fragment transactions, so the fragment manager shows the switch. It
 * then checks the visible area with ScreenTestSupport.assertReadable and looks up every tab's
 * fragment by tag. TABS, TAGS and FRAGMENTS are parallel arrays: index i of each describes the
 * same tab, so reordering one without the others breaks the lookups.
 */
package com.calravo.purchase.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The main page's bottom tabs, each a labelled share of the bar: each tab shows its own fragment and hides the others. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabsTest {

    /**
     * JUnit applies the rule around each test method, so it is in place before the activity is
     * built.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * View ids in bar order; a loop index into this array is also the index into TAGS and
     * FRAGMENTS.
     */
    private static final int[] TABS = {R.id.mainTab99, R.id.mainTabBuy, R.id.mainTabCategory, R.id.mainTabCar, R.id.mainTabPersonal};
    /**
     * Fragment-manager tags, parallel to TABS; each must match the tag the app uses, spelled
     * exactly as here.
     */
    private static final String[] TAGS = {"tagTabBrand", "tagTabBuy", "tagTabCategory", "tagTaCar", "tagTabPersonal"};
    // Tab 2 is the group-buy web page unless the settings name another tab (TabBundleFactory).
    private static final String[] FRAGMENTS = {"FrontScrollNewFragment", "FrontScrollNewFragment", "MainWebViewFragment",
            "GoodsCartListFragment", "PersonalNewFragment"};

    @Test
    public void eachTabShowsItsFragmentAndHidesTheOthers() {
        // setup() takes the activity through create, start, resume and visible, so the views are
        // laid out and their widths are real, not zero.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse("an empty cart's tab has no count", activity.findViewById(R.id.mainTab99_message_cart).isShown());
        View[] tabs = new View[TABS.length];
        for (int tab = 0; tab < TABS.length; tab++) {
            tabs[tab] = activity.findViewById(TABS[tab]);
            // Every width is compared with the first tab's within a delta of 1.0, so rounding when
            // the bar is split passes, e.g. 108 against 109 px.
            assertEquals("each tab has its own share of the bar", tabs[0].getWidth(), tabs[tab].getWidth(), 1.0);
        }
        FragmentManager fragments = activity.getSupportFragmentManager();
        for (int tab = 0; tab < TABS.length; tab++) {
            // The tap only queues work on the main looper; idling runs those callbacks, and
            // executePendingTransactions then commits any show or hide they queued, so the checks
            // below see the new tab.
            ScreenTestSupport.tap(tabs[tab]);
            shadowOf(Looper.getMainLooper()).idle();
            fragments.executePendingTransactions();
            // The bar under each tab; the whole screen under the Me tab (the other tabs' pages have their own jobs' tests).
            View shown = tab == TABS.length - 1 ? activity.getWindow().getDecorView() : activity.findViewById(R.id.rl_bottomBar);
            // The screen name carries the tab index, e.g. main_tab_2, and all five tab views are
            // passed each time.
            ScreenTestSupport.assertReadable("main_tab_" + tab, shown, tabs);
            for (int other = 0; other < TABS.length; other++) {
                Fragment fragment = fragments.findFragmentByTag(TAGS[other]);
                // The tapped tab's fragment must exist, have the expected simple class name and be
                // visible. Another tab's fragment may not have been created yet, so null is
                // accepted there, and only an existing one must be hidden.
                if (other == tab) {
                    assertNotNull(TAGS[tab], fragment);
                    assertEquals(FRAGMENTS[tab], fragment.getClass().getSimpleName());
                    assertTrue(TAGS[tab], !fragment.isHidden());
                } else if (fragment != null) {
                    assertTrue(TAGS[other] + " shown beside " + TAGS[tab], fragment.isHidden());
                }
            }
        }
    }
}
