/*
 * Serves banners as an endless-looking carousel for a JazzyViewPager. It reports 1000 pages per
 * banner and maps each page back to a banner by modulo. Each page is a new TimerImageView filled
 * with its banner, scaled to 0.8 and registered with the pager under its position. That
 * registration lets destroyItem find the page again, pause it and detach it. Tapping a page opens
 * the banner's template and logs a flash-sale click event.
 */
package com.calravo.purchase.app.view.GroupView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.TimerImageView;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<Banner> banners;
    private final JazzyViewPager viewPager;

    public BannerPagerAdapter(Context context, JazzyViewPager viewPager, @NonNull ArrayList<Banner> banners) {
        this.context = context;
        this.banners = banners;
        this.viewPager = viewPager;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // With 3 banners, page 1501 shows banner 1501 % 3 = 1. An empty list gives a count of 0,
        // so the pager never asks for a page and the modulo by zero is not reached.
        final Banner banner = banners.get(position % banners.size());

        TimerImageView viewItem = new TimerImageView(context, R.layout.panicbuy_timer_image);


        viewItem.setData(banner);
        // Both sizes are -1, which is MATCH_PARENT, so each page fills the container.
        container.addView(viewItem, -1, -1);
        viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TemplateUtils.startTemplate(banner);
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "flashsale_entrance_click");

            }
        });
        viewPager.setObjectForPosition(viewItem, position);
        com.nineoldandroids.view.ViewHelper.setScaleX(viewItem, 0.8f);
        com.nineoldandroids.view.ViewHelper.setScaleY(viewItem, 0.8f);
        return viewItem;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view comes from the pager's position registry rather than from object, so this
        // relies on the setObjectForPosition call in instantiateItem.
        TimerImageView viewItem = (TimerImageView) viewPager.findViewFromObject(position);
        viewItem.pause();
        container.removeView(viewItem);
    }



    @Override
    public int getCount() {
        // For example, 3 banners give 3000 pages, which lets the user swipe a long way in either
        // direction from the middle.
        return banners.size() * 1000;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The Jazzy pager can wrap a page in an OutlineContainer, and then the page view is that
        // container's first child.
        if (view instanceof OutlineContainer) {
            return ((OutlineContainer) view).getChildAt(0) == object;
        } else {
            return view == object;
        }
    }

}
