/*
 * A single full-width banner made from the first entry of a BannerGroup. Its height comes from the
 * group's image scale, and a tap records an event and opens the banner's template. All work
 * happens in initView during construction. Without a group, or with an empty banner list, the
 * inflated layout stays with no image and no listener.
 */
package com.calravo.purchase.categorynew.customview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

public class CustomSpecialMarketBigBannerView extends LinearLayout {
    private BannerGroup bannerGroup;

    public CustomSpecialMarketBigBannerView(Context context, BannerGroup bannerGroup) {
        super(context);
        this.bannerGroup = bannerGroup;
        initView();
    }

    public CustomSpecialMarketBigBannerView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.color_white));
        setOrientation(VERTICAL);
        View view = View.inflate(getContext(), R.layout.imageview_fitxy_delta, this);
        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.container_relativelayout);
        CustomImageView itemCustomImageView = (CustomImageView) view.findViewById(R.id.product_img);
        // The no-group constructor stops here, after inflating.
        if (bannerGroup == null) return;

        //左右间距
        container.setPadding(DensityUtils.dip2px(bannerGroup.getViewPadding()), 0,
                DensityUtils.dip2px(bannerGroup.getViewPadding()), 0);

        ArrayList<Banner> banners = bannerGroup.getBannerList();
        // getBannerList must not be null; an empty list leaves no image.
        if (banners.size() == 0) return;
        //宽高比
        float scale = bannerGroup.getImgScale();
        final Banner item = banners.get(0);
        itemCustomImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStat.trackEvent(getContext(), "customblock_headbanner");
                TemplateUtils.startTemplate(item);
            }
        });

        //设置imageview的宽高
        RelativeLayout.LayoutParams itemParams =
                (RelativeLayout.LayoutParams) itemCustomImageView.getLayoutParams();
        // The image uses the full screen width; the container's side padding is not subtracted.
        int width = CommonUtils.getScreenWidth();
        // Both branches set the same size; when the image has no layout params, a new wrap-content
        // set is created to carry it.
        if (itemParams == null) {
            itemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            itemParams.width = width;
            // A 1080 px width at scale 2.0 gives a height of 540. A scale of 0 makes the division
            // infinite, and the int cast turns that into Integer.MAX_VALUE.
            itemParams.height = (int) (width / scale);
            itemCustomImageView.setLayoutParams(itemParams);
        } else {
            itemParams.width = width;
            itemParams.height = (int) (width / scale);
            itemCustomImageView.setLayoutParams(itemParams);
        }
        // loading_product is the placeholder shown until the image loads.
        ImageLoader.getInstance().displayImage(itemCustomImageView, item.getImgUrl(), R.drawable.loading_product);
    }

}
