package com.calravo.tabindicator.magicIndicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.CommonNavigator;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Sets up an indicator for a pager in one call.
 */
public class MagicIndicatorHelper {

    public static void bind(MagicIndicator magicIndicator, ViewPager viewPager) {
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Gives the indicator one equal-width text tab per title, in the normal colour, or the
     * selected colour for the current page, with a line of the selected colour under it; a tap
     * on a tab shows its page.
     *
     * @param selectedColorRes colour resource of the selected tab and the line
     * @param normalColorRes   colour resource of the other tabs
     */
    public static void bindViewPager(Context context, MagicIndicator magicIndicator, final ViewPager viewPager,
                                     final String[] titles, int selectedColorRes, int normalColorRes) {
        final int selectedColor = context.getResources().getColor(selectedColorRes);
        final int normalColor = context.getResources().getColor(normalColorRes);
        CommonNavigator navigator = new CommonNavigator(context);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
                title.setNormalColor(normalColor);
                title.setSelectedColor(selectedColor);
                title.setText(titles[index]);
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(selectedColor);
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
