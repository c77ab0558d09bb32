/*
 * Lays out up to four banners of a BannerGroup in fixed child views inflated from
 * view_timer_bannergroup, sizing each from the screen width and the number of banners. The
 * constructor inflates the layout, collects the four children in order and binds the group.
 * layoutItems sizes the children first; then each child gets its image or TimerImageView data, its
 * Banner as tag and this view as click listener. A click reads the Banner back from the tag, sends
 * analytics events and opens the banner's template. Banners past the fourth are ignored, and
 * children without a banner are left as inflated.
 */
package com.calravo.purchase.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.frontpage.scrollviewoptions.CategoryOptions;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.List;

/**
 * 单品部分横幅组，根据不同数量适配不同样式
 *
 */
public class TimerBannerGroupView<T> extends RelativeLayout implements View.OnClickListener {
    private List<Banner> bannerList;
    /**
     * Children in binding order: left, top, bottom-left, bottom-right. Banner i goes to the view
     * at index i.
     */
    private List<View> itemViews;
    private BannerGroup bannerGroup;
    private int contentWidth;
    private static final int edgeSpacing = DensityUtils.dip2px(5);
    private static final int gapSpacing = DensityUtils.dip2px(5);
    private boolean clickable;
    private int itemWidth;
    /**
     * Caller-supplied entity, checked only for CategoryOptions when choosing the top margin of the
     * three-banner layout.
     */
    private T scrollOptions;

    public TimerBannerGroupView(Context context, T entity, BannerGroup bannerGroup) {
        super(context);
        clickable = true;
        itemViews = new ArrayList<View>();
        scrollOptions = entity;
        this.bannerGroup = bannerGroup;
        setBackgroundColor(getResources().getColor(R.color.color_white));
        initLayout(context);
        bindGroup(this.bannerGroup);

    }

    /**
     * @function:控件序列初始化，负责初始化各个子控件，并按照正常顺序（左一，右一，左二），存入控件序列。
     */
    private void initLayout(Context context) {
        RelativeLayout view = (RelativeLayout )LayoutInflater.from(context).inflate(R.layout.view_timer_bannergroup,this);
        itemViews.add(view.findViewById(R.id.timer_bannergroup_left));
        itemViews.add(view.findViewById(R.id.timer_bannergroup_top));
        itemViews.add(view.findViewById(R.id.timer_bannergroup_bottom_left));
        itemViews.add(view.findViewById(R.id.timer_bannergroup_bottom_right));
        // The full screen width is the content width, so every size below is derived from the
        // screen.
        contentWidth = CommonUtils.getScreenWidth();
    }

    /**
     * @function：为各子控件按序（左一，右一，左二）绑定参数
     * @param group：当前需要绑定数据的横幅组
     */
    private void bindGroup(BannerGroup group) {
        bannerList = group.getBannerList();
        // Capped at four because only four child views exist. An empty list binds nothing, though
        // layoutItems still sets itemWidth and the bottom padding.
        int cnt = Math.min(4, bannerList.size());
        layoutItems(cnt);
        for (int i = 0; i < cnt; i++) {
            View itemView = itemViews.get(i);
            // TimerImageView children receive the whole Banner, while plain CustomImageView
            // children only load its image.
            if (itemView instanceof TimerImageView) {
                ((TimerImageView) itemView).setData(bannerList.get(i));
            } else if (itemView instanceof CustomImageView) {
                ImageLoader.getInstance().display((CustomImageView) itemView, bannerList.get(i).getImgUrl(), R.drawable.loading_product);
            }
            // onClick later reads back the Banner stored here as the tag.
            itemView.setTag(bannerList.get(i));
            itemView.setOnClickListener(this);
        }
    }

    /**
     * @function:控件布局初始化。
     * @param num:子控件数量，参数由控件数量决定。
     */
    private void layoutItems(int num) {
        // Half the width left after three edge gaps: with a 1080 px screen and 15 px spacing,
        // (1080 - 45) / 2 = 517.
        itemWidth = (contentWidth - edgeSpacing * 3) / 2;
        setPadding(0, 0, 0, edgeSpacing);
        for (int i = 0; i < num; i++) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams ) itemViews.get(i).getLayoutParams();
            // Sizes depend on the total count as well as the index, so the same child gets
            // different params for two, three or four banners.
            applyLayoutParams(num, i, params, bannerList.get(i));
            itemViews.get(i).setLayoutParams(params);
        }
    }

    /**
     * @function:各控件布局分配。
     * @param num:控件数量
     * @param item:当前控件序号
     * @param params:当前控件目前布局参数
     * @param banner：当前绑定的banner，该参数负责控件大小的分配
     */
    private void applyLayoutParams(int num, int item, RelativeLayout.LayoutParams params, Banner banner) {
        switch (num) {
        // A single banner keeps the layout's own params.
        case 1:
            break;
        case 2:
            switch (item) {
            case 0:
                params.width = itemWidth;
                // Height keeps the image's aspect ratio: width 517 with scale 1.5 gives (int)
                // 344.67 = 344.
                params.height = (int) (itemWidth / banner.getImgScale());
                params.leftMargin = edgeSpacing;
                params.rightMargin = edgeSpacing;
                break;
            case 1:
                params.width = itemWidth;
                params.height = (int) (itemWidth / banner.getImgScale());
                params.rightMargin = edgeSpacing;
                break;
            }
            break;
        case 3:
            // The three-banner layout ignores the image scale. With 1080 px and 15 px spacing,
            // leftWidth = (int)(1035 * 0.388) = 401.
            int leftWidth = (int) ((contentWidth - edgeSpacing * 2 - gapSpacing) * 0.388);
            int topMagin = 0;
            //将CategoryOptions分类的值和对应的Tmp值匹配上，主要判断是否需要top间距，包括更改的间距
            if (scrollOptions instanceof CategoryOptions) {
                boolean needOptimizeTop = bannerGroup.getGroupStyle() == 100 ;
                int type = ((CategoryOptions)scrollOptions).getCategoryType();
                if (1001 == type) {
                    //若是1001，则取默认的topMagin为0
                } else if (2001 == type) {
                    if (needOptimizeTop) {
                        topMagin = DensityUtils.dip2px(5);
                    }
                } else if (3001 == type) {
                    if (needOptimizeTop) {
                        topMagin = DensityUtils.dip2px(5);
                    }
                }
            }
            switch (item) {
            case 0:
                params.width = leftWidth;
                // The left item is 3:4 portrait: (int)(401 / 0.75) = 534, and subtracting the 15
                // px gap gives 519.
                params.height = (int) (leftWidth / (3f / 4)) - gapSpacing;
                params.leftMargin = DensityUtils.dip2px(bannerGroup.getViewPadding());
                params.rightMargin = gapSpacing;
                params.topMargin = topMagin;
                break;
            case 1:
                // The right items take the remaining width (1080 - 401 = 679) and half the left
                // height: (int)(534.67 / 2) = 267, and subtracting 15 gives 252.
                params.width = contentWidth - leftWidth;
                params.height = (int) ((leftWidth / (3f / 4)) / 2) - gapSpacing;
                params.rightMargin = DensityUtils.dip2px(bannerGroup.getViewPadding());
                params.bottomMargin = edgeSpacing;
                params.topMargin = topMagin;
                break;
            case 2:
                params.width = contentWidth - leftWidth;
                params.height = (int) ((leftWidth / (3f / 4)) / 2) - gapSpacing;
                params.rightMargin = DensityUtils.dip2px(bannerGroup.getViewPadding());
                break;
            }
            break;
        case 4:
            switch (item) {
            case 0:
                params.width = itemWidth;
                params.height = (int) (itemWidth / banner.getImgScale());
                params.leftMargin = edgeSpacing;
                params.rightMargin = edgeSpacing;
                break;
            case 1:
                params.width = itemWidth;
                params.height = (int) (itemWidth / banner.getImgScale());
                params.rightMargin = edgeSpacing;
                break;

            case 2:
                // The bottom pair splits what is left after four edge gaps and one top-row width:
                // (1080 - 60 - 517) / 2 = 251.
                params.width = (contentWidth - 4 * edgeSpacing - itemWidth) / 2;
                params.height = (int) (params.width / banner.getImgScale());
                params.rightMargin = edgeSpacing;
                break;
            case 3:
                params.width = (contentWidth - 4 * edgeSpacing - itemWidth) / 2;
                params.height = (int) (params.width / banner.getImgScale());
                params.rightMargin = edgeSpacing;
                break;
            }
            break;
        default:
            break;

        }
    }

    @Override
    public void onClick(View v) {
        // Sends an id-specific event first, then navigates using the Banner tag set in bindGroup,
        // then sends a second event that fires on every click.
        Trackclick(v.getId());
        Banner banner = (Banner)v.getTag();
        TemplateUtils.startTemplate(banner);

        UmengStat.trackSexOnlyEvent(getContext(), "category_Bclass_component");
    }

    /**
     * Maps each child id to its own event name; any other id sends nothing.
     */
    private void Trackclick(int a) {
        switch (a) {
        case R.id.timer_bannergroup_left:
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "99_activity_8");
            break;

        case R.id.timer_bannergroup_top:
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "99_activity_9");
            break;
        case R.id.timer_bannergroup_bottom_right:
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "99_activity_11");
            break;
        case R.id.timer_bannergroup_bottom_left:
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "99_activity_10");
            break;
        }

    }

}
