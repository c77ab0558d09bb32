/*
 * Pages through a list of image URLs. Each page is an inflated zoomable image view that loads its
 * URL behind a progress drawable and finishes the hosting activity when tapped. Pages are plain
 * Views, so isViewFromObject compares by identity and destroyItem just removes the view from the
 * container. notifyDataSetChanged and getItemPosition share the pendingRefresh counter so that
 * existing pages get rebuilt after a data change.
 */
package com.calravo.purchase.microshop.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.zoomable.LoadingDrawable;
import com.calravo.core.widget.zoomable.ZoomableDraweeView;
import com.calravo.purchase.R;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.List;

/**
 * 图片浏览器pager adapter
 */
public class PicBrowserAdapter extends PagerAdapter {

    // 图片URL列表
    private List<String> imageUrls;
    // 当前activity
    private Activity activity;
    // 待刷新的view数目
    private int pendingRefresh = 0;

    /**
     * 图片浏览器pager adapter构造函数
     * 
     * @param imageUrls
     * @param activity
     */
    public PicBrowserAdapter(List<String> imageUrls, Activity activity) {
        this.imageUrls = imageUrls;
        this.activity = activity;
    }

    @Override
    public void notifyDataSetChanged() {
        // Sets a countdown equal to the page count, so the following getItemPosition calls each
        // report POSITION_NONE and the ViewPager recreates those pages. With 3 URLs, the next 3
        // queries return POSITION_NONE and later ones fall back to the default answer.
        pendingRefresh = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (pendingRefresh > 0) {
            pendingRefresh--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPageView(container, position);
    }

    /**
     * 创建pager view
     */
    public View createPageView(ViewGroup container, int position) {
        View view = View.inflate(container.getContext(), R.layout.view_pic_browser, null);
        // With a null URL list the inflated view is returned without being added to the container.
        if (imageUrls != null) {
            container.addView(view, 0);
            ZoomableDraweeView picImage = (ZoomableDraweeView) view.findViewById(R.id.pic_image);
            picImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });

            picImage.getHierarchy().setProgressBarImage(new LoadingDrawable(container.getContext()),
                    ScalingUtils.ScaleType.CENTER_INSIDE);
            // Progress starts at zero without animation, so the loading drawable begins from
            // empty.
            picImage.getHierarchy().setProgress(0.0f, false);
            ImageLoader.getInstance().displayImage(picImage, imageUrls.get(position));

        }
        return view;
    }
}
