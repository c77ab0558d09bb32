/*
 * Keeps the padded banner pager looping and its dot indicator in step. With n banners the image
 * list holds n+2 pages: a copy of the last banner comes first and a copy of the first banner comes
 * last. When the pager settles on either copy, this listener jumps without animation to the real
 * page that copy mirrors. Each selection lights the dot of the matching real banner.
 */
package com.calravo.purchase.banner;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;

import java.util.List;

/**
 * BannerViewPager页签切换事件
 */
public class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
    
    private List<Banner> banners = null;
    private List<CustomImageView> images = null;
    private LinearLayout indicatorContainer = null;
    private BannerViewPager viewPager;
    
    public BannerPageChangeListener(BannerViewPager viewPager, LinearLayout indicatorContainer, List<CustomImageView> images, List<Banner> banners) {
    	this.viewPager = viewPager;
    	this.indicatorContainer = indicatorContainer;
    	this.images = images;
    	this.banners = banners;
    	viewPager.requestLayout();
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (images != null && images.size() > 1) {
            try {
                
                // Settling on the trailing copy (index size-1) jumps to index 1, the real first
                // banner. Settling on the leading copy (index 0) jumps to size-2, the real last
                // banner.
                if (position == images.size() - 1 && positionOffset == 0) {
                    viewPager.setCurrentItem(1, false);
                } else if (position == 0 && positionOffset == 0) {
                    viewPager.setCurrentItem(images.size() - 2, false);
                }
            } catch (Exception e) {
            	Logger.logError("banner onPageScrolled crash:", e);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (banners != null && banners.size() > 1 && images != null && images.size() > 1) {
            int linerLayoutSize = indicatorContainer.getChildCount();
            // Maps a page to a dot. With 3 banners (5 pages, 3 dots), page 0 lights dot 2, page 4
            // lights dot 0 and page 2 lights dot 1.
            if (position == 0) {
                position = linerLayoutSize - 1;
            } else if (position == images.size() - 1) {
                position = 0;
            } else {
                position = position - 1;
            }
            for (int i = 0; i < linerLayoutSize; i++) {
                ImageView img = (ImageView) indicatorContainer.getChildAt(i);
                if (i == position) {
                    img.setImageResource(R.drawable.viewpager_dot_red);
                } else {
                    img.setImageResource(R.drawable.viewpager_dot_white);
                }
            }
        }
    }

}
