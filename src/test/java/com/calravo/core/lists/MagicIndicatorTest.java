/*
 * Wires a MagicIndicator to a two-page ViewPager through MagicIndicatorHelper.bindViewPager and
 * checks the link in both directions. The pager and indicator share a vertical LinearLayout set as
 * content; after binding and draining the looper, the two title views are fetched from the
 * indicator's navigator. Tapping a title is expected to move the pager and recolour the titles,
 * and moving the pager in code is expected to recolour them again, the selected title in the first
 * colour given and the others in the second.
 */
package com.calravo.core.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.tabindicator.magicIndicator.MagicIndicator;
import com.calravo.tabindicator.magicIndicator.MagicIndicatorHelper;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tab bar switches the pager's page, and follows the page the pager shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicIndicatorTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void tappingATabShowsItsPageAndThePageColoursItsTab() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        MagicIndicator indicator = new MagicIndicator(activity);
        root.addView(indicator, new LinearLayout.LayoutParams(480, 60));
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own TextView, returned by instantiateItem as the key object, so
                // a view matches its object only by identity.
                return view == object;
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
        });
        root.addView(pager, new LinearLayout.LayoutParams(480, 600));
        activity.setContentView(root);
        // The two titles follow the pager's page order; the first colour resource is used for the
        // selected title and the second for the rest, as the assertions below expect.
        MagicIndicatorHelper.bindViewPager(activity, indicator, pager, new String[]{"Asked", "Answered"},
                android.R.color.holo_red_dark, android.R.color.black);
        // Draining the looper lets the navigator lay out its title views, so getPagerTitleView can
        // return them.
        shadowOf(Looper.getMainLooper()).idle();

        SimplePagerTitleView asked = (SimplePagerTitleView) indicator.getNavigator().getPagerTitleView(0);
        SimplePagerTitleView answered = (SimplePagerTitleView) indicator.getNavigator().getPagerTitleView(1);
        // The colour resource is resolved to its int value so it can be compared with
        // getCurrentTextColor.
        int red = activity.getResources().getColor(android.R.color.holo_red_dark);
        // Page 0 is current at start, so "Asked" is already in the selected colour before any tap.
        assertEquals(red, asked.getCurrentTextColor());
        assertEquals(Color.BLACK, answered.getCurrentTextColor());

        // The tap goes through the indicator to the pager; idle lets the page change come back and
        // recolour both titles.
        answered.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(red, answered.getCurrentTextColor());
        assertEquals(Color.BLACK, asked.getCurrentTextColor());

        // false switches pages without smooth scrolling, so this checks the pager-to-indicator
        // direction on its own.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(red, asked.getCurrentTextColor());
    }
}
