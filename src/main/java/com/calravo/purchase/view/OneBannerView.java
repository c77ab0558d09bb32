/*
 * Shows only the first banner of a group as one full-width image that opens the banner's template
 * when tapped; the image height follows the banner's aspect ratio.
 */
package com.calravo.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.template.TemplateUtils;
import com.facebook.drawee.drawable.ScalingUtils;

public class OneBannerView extends RelativeLayout {

    private CustomImageView bannerImage;

    public OneBannerView(Context context) {
        super(context);
        initView();
    }

    public OneBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OneBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        inflate(getContext(), R.layout.view_shop_banner, this);
        bannerImage = (CustomImageView) findViewById(R.id.banner);

    }

    public void setData(BannerGroup bannerGroupData) {
        // A null or empty group leaves the view as it was, including any earlier image and click
        // handler.
        if (bannerGroupData == null || CollectionUtils.isEmpty(bannerGroupData.getBannerList())) {
            return;
        }
        final Banner banner = bannerGroupData.getBannerList().get(0);
        float imgScale = banner.getImgScale();
        // banner没有提供比例时使用默认值
        imgScale = imgScale <= 0 ? 2.4f : imgScale;

        // Example: a 1080 px wide screen and a ratio of 2.4 give a 450 px tall image.
        ViewGroup.LayoutParams params = bannerImage.getLayoutParams();
        params.width = DensityUtils.getScreenWidth(getContext());
        params.height = (int) (params.width / imgScale);
        bannerImage.setLayoutParams(params);

        // FIT_XY stretches the image to exactly these bounds, so a ratio that differs from the
        // image's own distorts it.
        bannerImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(bannerImage, banner.getImgUrl());
        bannerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplateUtils.startTemplate(banner);
            }
        });

    }
}
