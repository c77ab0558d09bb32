/*
 * Pager adapter over a fixed list of prebuilt image views, one page per view, with each page's
 * banner at the same index. A view is inserted into the pager when its page is created and removed
 * by index when the page is destroyed.
 */
package com.calravo.purchase.banner;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	
    private List<CustomImageView> images = null;
    private List<Banner> banners = null;
    
    public ImagePagerAdapter(List<CustomImageView> images, List<Banner> banners) {
        this.images = images;
        this.banners = banners;
    }
    
    @Override
    public int getCount() {
        int size = 0;
        size = images != null ? images.size() : size;
        return size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No images means no page object. A failure, such as a banner list shorter than the image
        // list, is logged and also yields null.
        if (images == null || images.size() == 0) {
            return null;
        }
        try {
            CustomImageView img = images.get(position);
            container.addView(img, 0);
            Banner banner = banners.get(position);
			// The last argument is the reciprocal of the banner's stored scale.
			ImageLoader.getInstance().display(img, 
					banner.getImgUrl(), 
					R.drawable.loading_banner, 16, 1, 1F / banner.getImgScale());
            Logger.logDebug("banner scale width / height :" + banner.getImgScale());
            return img;
        } catch (Exception e) {
        	Logger.logError(e.getMessage());
        }
        return null;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Removes by position from the list and ignores the object passed in; positions out of
        // range are skipped.
        if (images != null && images.size() > position) {
            ImageView view = images.get(position);
            ((ViewPager) container).removeView(view);
        }
    }
}
