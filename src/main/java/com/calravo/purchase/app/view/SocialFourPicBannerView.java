/*
 * Shows a row of four banner images taken from a BannerGroup; clicking an image starts
 * TemplateUtils.startTemplate with the banner list and that image's index. The row layout is
 * inflated once in initView, and setData adds one CustomImageView per banner, sizing it from the
 * screen width and the dp gap. Each image's index is kept in its view tag, which onClick reads
 * back.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.view.DisplayUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

/**
 * 4图模板
 */
public class SocialFourPicBannerView extends RelativeLayout implements View.OnClickListener {
    /**
     * Screen width less 10dp, the space the images and their gaps share.
     */
    private int availableWidth;

    /**
     * Kept after setData so that onClick can pass the full list to the template launcher.
     */
    List<Banner> banners;

    /**
     * Gap between images in dp; it is converted to pixels each time setData runs, so setGap
     * affects only later setData calls.
     */
    private float gap = 8;

    private LinearLayout picContainer;
    private View divideView;
    private Context context;

    public SocialFourPicBannerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SocialFourPicBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public SocialFourPicBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void initView() {
        // Inflating with this as root and attaching returns this view, so the lookups below search
        // the inflated children.
        ViewGroup currentview = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.social_four_pic_banner_view, this, true);
        availableWidth = CommonUtils.getScreenWidth() - DisplayUtils.dipToPx(getContext(), 10);
        //找到图片容器
        picContainer = (LinearLayout) currentview.findViewById(R.id.social_pic_container);
        divideView = findViewById(R.id.divide_view);
    }

    public void setData(BannerGroup bannerGroup) {
        if (bannerGroup != null) {
            banners = bannerGroup.getBannerList();
            // A null group, an empty list or fewer than four banners leaves the row untouched, so
            // container and divider keep their visibility.
            if (CollectionUtils.isEmpty(banners) || banners.size() < 4) {
                return;
            }
            WidgetUtils.setGone(picContainer, false);
            WidgetUtils.setGone(divideView, false);
            // Example: with four banners, 1000 px available and a gap of 20 px, each image is
            // (1000 - 20 * 3) / 4 = 235 px wide.
            int picWidth = (availableWidth - DisplayUtils.dipToPx(getContext(), gap) * (banners.size() - 1)) / banners.size();
            // Only the first four banners get images, even if the list is longer.
            for (int i = 0; i < 4; i++) {
                //先new 一个自定义的ImageView
                CustomImageView imageView = new CustomImageView(getContext());
                ImageLoader.getInstance().displayImage(imageView, banners.get(i).getImgUrl(), R.drawable.store_default);
                //new 一个layoutParameter
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(picWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                //判断，不是第一个
                if (i != 0) {
                    layoutParams.setMargins(DisplayUtils.dipToPx(getContext(), gap), 0, 0, 0);
                }
                //然后在addView进去

                picContainer.addView(imageView);
                imageView.setLayoutParams(layoutParams);
                imageView.setTag(i);
                imageView.setOnClickListener(this);
            }
        }
    }

    public float getGap() {
        return gap;
    }

    public void setGap(float gap) {
        this.gap = gap;
    }

    @Override
    public void onClick(View view) {
        UmengStat.trackEvent(CalravoApplication.getAppContext(), "");
        int position = (Integer) view.getTag();
        // Each case passes the same index that was stored in the tag; tags outside 0 to 3 do
        // nothing.
        switch (position) {
            case 0:
                TemplateUtils.startTemplate(banners, 0);
                break;
            case 1:
                TemplateUtils.startTemplate(banners, 1);
                break;
            case 2:
                TemplateUtils.startTemplate(banners, 2);
                break;
            case 3:
                TemplateUtils.startTemplate(banners, 3);
                break;
            default:
                break;
        }
    }
}
