/*
 * Binds a single Banner item by loading its image into banner_image at an aspect ratio taken from
 * the banner's own image scale. It reports the same layout for the item view and for the row
 * view-type key.
 */
package com.calravo.purchase.app.adapter.group;

import android.view.ViewGroup;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;

/**
 * Banner处理器
 */
public class BannerHandler extends BaseItemViewHandler<Banner> {
    /**
     * The ratio argument is the inverse of the image scale, so a banner with scale 2.0 passes 0.5.
     * loading_banner is shown while the image loads.
     */
    @Override
    public void bindView(ViewGroup itemParent, ViewHolder holder, Banner data, int pos) {
        super.bindView(itemParent, holder, data, pos);
        //设置图片的宽高比
        ImageLoader.getInstance().loadImageWithRatio((CustomImageView) holder.findView(R.id.banner_image), data.getImgUrl(), R.drawable.loading_banner, 0, 1, 1.0F / data.getImgScale());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_group_martch_banner;
    }

    @Override
    public int getSpanLayoutId() {
        return R.layout.item_group_martch_banner;
    }
}
