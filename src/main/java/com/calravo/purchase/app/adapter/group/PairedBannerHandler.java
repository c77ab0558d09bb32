/*
 * Binds banners laid out two per row. Every image gets the same fixed height and mirrored side
 * margins depending on its column, then the banner image is loaded.
 */
package com.calravo.purchase.app.adapter.group;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;

/**
 * 两列排列的Banner处理器
 */
public class PairedBannerHandler extends BaseItemViewHandler<Banner> {
    /**
     * Computed once on the first bind and kept for the handler's lifetime; -1 marks it as not yet
     * computed.
     */
    private int imageHeight = -1;

    @Override
    public void bindView(ViewGroup itemParent, ViewHolder holder, Banner data, int pos) {
        super.bindView(itemParent, holder, data, pos);
        ViewGroup.LayoutParams lp = holder.findView(R.id.img_container).getLayoutParams();
        // The container is stretched to its parent's height so both cells of a row line up.
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.findView(R.id.img_container).setLayoutParams(lp);

        if (imageHeight == -1) {
            // Half the screen width after 30dp of margins, plus 29dp and 41sp. At 1080px with
            // density and font scale both 3, this gives (1080 - 90) / 2 + 87 + 123 = 705px.
            imageHeight = (CommonUtils.getScreenWidth() - DensityUtils.dip2px((float) 30)) / 2 + DensityUtils.dip2px((float) 29) + DensityUtils.sp2px((float) 41);
        }

        // Odd positions get 5dp left and 10dp right, even positions 10dp left and 5dp right, and
        // both get an 8dp bottom margin. Each pair therefore has 10dp outer edges and a 10dp gap,
        // which adds up to the 30dp subtracted above.
        if (pos % 2 != 0) {
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.findView(R.id.banner_image).getLayoutParams();
            lp2.setMargins(DensityUtils.dip2px((float) 5), DensityUtils.dip2px((float) 0), DensityUtils.dip2px((float) 10), DensityUtils.dip2px((float) 8));
            lp2.height = imageHeight;
            holder.findView(R.id.banner_image).setLayoutParams(lp2);
        } else {
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.findView(R.id.banner_image).getLayoutParams();
            lp2.setMargins(DensityUtils.dip2px((float) 10), DensityUtils.dip2px((float) 0), DensityUtils.dip2px((float) 5), DensityUtils.dip2px((float) 8));
            lp2.height = imageHeight;
            holder.findView(R.id.banner_image).setLayoutParams(lp2);
        }
        ImageLoader.getInstance().loadImage((CustomImageView) holder.findView(R.id.banner_image), data.getImgUrl());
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
