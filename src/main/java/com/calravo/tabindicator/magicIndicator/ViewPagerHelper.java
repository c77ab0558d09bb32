/*
 * Adds a listener that forwards each pager event to the indicator, then brings the indicator to
 * the pager's current page.
 */
package com.calravo.tabindicator.magicIndicator;

import android.support.v4.view.ViewPager;

/**
 * Ties an indicator to a pager: the indicator follows the pager's scrolling and selection.
 */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // The listener is added alongside any others, so binding the same pair twice delivers each
        // event twice.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // The listener only reports later changes, so this call is what selects a page that is
        // already showing.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
