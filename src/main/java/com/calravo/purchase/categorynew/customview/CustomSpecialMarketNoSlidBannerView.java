/*
 * Lays out every banner of a BannerGroup one after another in the inflated container. The banners
 * share the screen width equally, with the padding in dp as the gaps, and each height follows from
 * the group's image scale. Tapping a banner records an event numbered by its place and opens its
 * template. Construction runs initView, which calls addBanners only when a group was given;
 * addBanners calls calcItemWidth for each banner.
 */
package com.calravo.purchase.categorynew.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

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

public class CustomSpecialMarketNoSlidBannerView extends LinearLayout {

    private LinearLayout container;
    /**
     * Given in dp and turned into pixels with dip2px wherever it is used.
     */
    private int padding;
    private BannerGroup bannerGroup;

    public CustomSpecialMarketNoSlidBannerView(Context context) {
        super(context);
        initView();
    }

    public CustomSpecialMarketNoSlidBannerView(Context context, BannerGroup bannerGroup, int padding) {
        super(context);
        this.bannerGroup = bannerGroup;
        this.padding = padding;
        initView();
    }

    public CustomSpecialMarketNoSlidBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.color_white));
        setOrientation(VERTICAL);
        View view = View.inflate(getContext(), R.layout.view_customuncompletedscrollview, this);
        container = (LinearLayout) view.findViewById(R.id.container);
        // Without a bannerGroup no banners are added. Otherwise padding always ends up as
        // bannerGroup.getViewPadding(), replacing the constructor argument.
        if (bannerGroup == null) return;
        padding = bannerGroup.getViewPadding();
        addBanners();
    }

    private void addBanners() {
        ArrayList<Banner> banners = bannerGroup.getBannerList();
        //宽高比
        float scale = bannerGroup.getImgScale();
        // A zero scale adds no banners, which keeps width / scale from dividing by zero.
        if (scale == 0) return;
        //Banner的个数
        int num = banners.size();
        for (int i = 0; i < num; i++) {
            final Banner item = banners.get(i);
            // The event number is one-based: the second banner sends "customblock_banner_2".
            final int index = i + 1;
            LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.custom_special_market_no_slid_banner_imageview_fitxy, null);
            CustomImageView itemCustomImageView = (CustomImageView) view.findViewById(R.id.imageview_item);
            // The inflate call above uses a null root, so this can be null; that case is handled
            // below.
            LayoutParams itemParams = (LayoutParams) view.getLayoutParams();
            //OnClick
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengStat.trackEvent(getContext(), "customblock_banner_" + index);
                    TemplateUtils.startTemplate(item);
                }
            });
            int width = calcItemWidth(num);
            if (itemParams == null) {
                itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Only the first banner gets a left margin, and every banner gets a right margin.
                // For num banners that makes num + 1 gaps, the same count calcItemWidth subtracts.
                if (i == 0) {
                    itemParams.leftMargin = DensityUtils.dip2px(padding);
                    itemParams.rightMargin = DensityUtils.dip2px(padding);
                } else {
                    itemParams.rightMargin = DensityUtils.dip2px(padding);
                }
                itemParams.width = width;
                // A 320 px width at scale 1.6 gives a height of 200.
                itemParams.height = (int) (width / scale);
                view.setLayoutParams(itemParams);
            } else {
                if (i == 0) {
                    itemParams.leftMargin = DensityUtils.dip2px(padding);
                    itemParams.rightMargin = DensityUtils.dip2px(padding);
                } else {
                    itemParams.rightMargin = DensityUtils.dip2px(padding);
                }
                itemParams.width = width;

                itemParams.height = (int) (width / scale);

                view.setLayoutParams(itemParams);
            }
            ImageLoader.getInstance().displayImage(itemCustomImageView, item.getImgUrl(), R.drawable.loading_product);
            // Banners are added in list order.
            container.addView(view);
        }
    }

    private int calcItemWidth(int num) {
        // Takes num + 1 padding gaps from the screen width and splits the rest equally. With a
        // 1080 px screen, 3 banners and 10 dp padding at 3 px per dp: (1080 - 120) / 3 = 320.
        return (CommonUtils.getScreenWidth() - DensityUtils.dip2px(padding * (num + 1))) / num;
    }
}
