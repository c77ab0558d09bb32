/*
 * Binds a Banner into its item layout, which is used for both the normal and the span layout id.
 * The base handler binds first, then the banner image loads with the loading_banner placeholder.
 */
package com.calravo.purchase.app.adapter.group;

import android.view.ViewGroup;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;

public class GroupBannerAdapter extends BaseItemViewHandler<Banner> {

    @Override
    public void bindView(ViewGroup parent, ViewHolder holder, Banner data, int position) {
        super.bindView(parent, holder, data, position);
        // The last argument is the reciprocal of the banner's image scale.
        ImageLoader.getInstance().displayImage((CustomImageView)holder.findView(R.id.banner_image), data.getImgUrl(), R.drawable.loading_banner, 0, 1,
                1 / data.getImgScale());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_group_banner;
    }

    @Override
    public int getSpanLayoutId() {
        return R.layout.item_group_banner;
    }

}
