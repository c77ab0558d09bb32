/*
 * Builds the tab strip for a ViewPager, with one title view per entry in titles. Normal and
 * selected colors come from resources. Tapping a tab moves the pager to that index, and a line
 * indicator marks the selection. Titles must line up with the pager's pages, because the same
 * index drives both.
 */
package com.calravo.purchase.social.feed.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calravo.purchase.R;
import com.calravo.purchase.social.feed.view.ColorTabTextView;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.List;

public class FeedTabNavigator extends CommonNavigatorAdapter {

    private List<String> titles;
    private Context context;
    private ViewPager viewPager;

    public FeedTabNavigator( Context context,List<String> titles  ,ViewPager viewPager) {
        this.titles = titles;
        this.context = context;
        this.viewPager = viewPager;
    }


    @Override
    public int getCount() {
        // The count comes only from titles, so a null list fails here.
        return titles.size();
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView simplePagerTitleView = new ColorTabTextView(context);
        simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.color_333333));
        simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_fa2b5c));
        simplePagerTitleView.setTextSize(14);

        simplePagerTitleView.setText(titles.get(index) );
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is final, so each listener keeps the position of its own tab.
                viewPager.setCurrentItem(index);
            }
        });
        return simplePagerTitleView;
    }


    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        linePagerIndicator.setMode(1);
        linePagerIndicator.setColors(context.getResources().getColor(R.color.color_fa2b5c));
        linePagerIndicator.setLineHeight(4.0F);
        linePagerIndicator.setYOffset(0);
        return linePagerIndicator;
    }
}
