package com.calravo.purchase.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.social.image.ImageUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 头条轮播控件：左侧logo，右侧轮播的头条图片
 */
public class HeadlinesFlipperView extends LinearLayout implements View.OnClickListener {

    /** 容器 */
    private ViewFlipper flipper;

    /** logo */
    private CustomImageView logoView;

    /** logo的条目宽度 */
    private int logoWidth;

    /** 单个头条广告条的高度 */
    private int headlineHeight = getContext().getResources().getDimensionPixelSize(
            R.dimen.headlines_height);

    /** 头条列表 */
    private List<Banner> headlines;

    /** logo 展位 */
    private Banner logoBanner;

    /** 头条轮播间隔 */
    private long flipInterval = 3000;

    /**
     * Creates a new HeadlinesFlipperView view.
     * 
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     */
    public HeadlinesFlipperView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Creates a new HeadlinesFlipperView view.
     * 
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public HeadlinesFlipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Creates a new HeadlinesFlipperView view.
     * 
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *        will be applied (beyond what is included in the theme). This may
     *        either be an attribute resource, whose value will be retrieved
     *        from the current theme, or an explicit style resource.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HeadlinesFlipperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * <p>初始化View</p>
     */
    private void initViews() {
        // The layout is attached to this view, so its logo and flipper can be looked up at once.
        inflate(getContext(), R.layout.view_headlinesflipper, this);
        logoView = (CustomImageView) findViewById(R.id.headline_logo);
        flipper = (ViewFlipper) findViewById(R.id.headline_vf);

    }

    /**
     * 设置数据
     * 
     * @param bannerGroup banner组
     */
    public void setData(BannerGroup bannerGroup) {
        // At least two banners are needed: the first is the logo and the rest are headlines.
        // Otherwise nothing changes. A time interval of 0 keeps the current interval; any other
        // value is in seconds and is turned into milliseconds.
        if (bannerGroup == null || CollectionUtils.isEmpty((Collection) bannerGroup.getBannerList())
                || bannerGroup.getBannerList().size() <= 1) {
            return;
        }

        // 轮播时间间隔
        flipInterval = bannerGroup.getTimeInterval() == 0 ? flipInterval : bannerGroup
                .getTimeInterval() * 1000L;

        List<Banner> bannerList = new ArrayList<Banner>(bannerGroup.getBannerList());

        // 第一项作为logo，其余为轮播
        logoBanner = bannerList.get(0);

        setLogoData(logoBanner);
        // Must run before the headlines are created, because each headline view takes its size
        // from logoWidth and headlineHeight.
        applyLayout(bannerGroup, logoBanner);

        // The logo entry is dropped, so the headlines start from the second banner.
        bannerList.remove(0);

        // 添加头条
        // 设置数据
        headlines = new ArrayList<Banner>(bannerList);
        setHeadlineData(headlines);

    }

    /**
     * 适配布局
     * 
     * @param bannerGroup
     */
    private void applyLayout(BannerGroup bannerGroup, Banner logoBanner) {
        if (bannerGroup != null && !(bannerGroup.getImgScale() <= 0) && logoBanner == null) {
        }
        // The logo takes 1 / (scale + 1) of the screen width, and the headlines get the rest.
        logoWidth = (int) ((1 / (bannerGroup.getImgScale() + 1)) * CommonUtils.getScreenWidth());
        float itemScale = logoBanner.getImgScale();
        // A negative logo scale keeps the height from R.dimen.headlines_height.
        if (itemScale >= 0) {
            // The height follows the logo's aspect ratio. For example, a 270 px wide logo with
            // scale 1.5 is 180 px tall.
            headlineHeight = (int) (logoWidth * 1.0 / itemScale);
        }

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) logoView.getLayoutParams();
        llp.width = logoWidth;
        llp.height = headlineHeight;
        logoView.setLayoutParams(llp);

        LinearLayout.LayoutParams flipperParams = (LinearLayout.LayoutParams) flipper.getLayoutParams();
        // The flipper takes the same height as the logo, so both sit on one row.
        flipperParams.height = headlineHeight;
        flipper.setLayoutParams(flipperParams);

    }

    /**
     * <p>设置logo的数据</p>
     * 
     * @param banner logo的banner
     */
    private void setLogoData(Banner banner) {
        if (banner != null) {
            ImageLoader.getInstance().display(logoView, banner.getImgUrl());
            logoView.setOnClickListener(this);
        }
    }

    /**
     * <p>给头条栏目设置数据</p>
     * 
     * @param banners 头条列表
     */
    private void setHeadlineData(List<Banner> banners) {
        if (CollectionUtils.isEmpty((Collection) banners)) {
            return;
        }
        // 添加头条
        addHeadlines(banners);
        // 配置轮播属性，包括动画，时间等
        configureFlipper();
        // 开始轮播
        startFlipping(banners);
    }

    /**
     * 轮播图片动画配置
     */
    private void configureFlipper() {

        Animation ainFromBottom = AnimationUtils
                .loadAnimation(getContext(), R.anim.headlines_in_animation);
        Animation aoutFormBottom = AnimationUtils.loadAnimation(getContext(),
                R.anim.headlines_out_animation);

        flipper.setInAnimation(ainFromBottom);
        flipper.setOutAnimation(aoutFormBottom);
        // 轮播时间间隔
        try {
            // The interval is narrowed to int milliseconds.
            flipper.setFlipInterval((int) flipInterval);
        } catch (Exception e) {
            flipper.setFlipInterval(3000);
        }

    }

    /**
     * <p>头条多于一条时开始轮播</p>
     * 
     * @param banners
     */
    public void startFlipping(List<Banner> banners) {
        // Flips automatically only with two or more headlines; a single headline stays still.
        if (CollectionUtils.isEmpty((Collection) banners) || banners.size() <= 1) {
            return;
        }
        flipper.startFlipping();
    }

    /**
     * <p>将头条列表添加到轮播容器中</p>
     * 
     * @param banners
     */
    private void addHeadlines(List<Banner> banners) {
        flipper.removeAllViews();
        for (final Banner banner : banners) {
            flipper.addView(createHeadlineView(banner));
        }
    }

    /**
     * <p>创建头条子控件</p>
     * 
     * @return 头条图片控件
     */
    private ImageView createHeadlineView(final Banner banner) {
        ImageView imageView = new ImageView(getContext());
        // Each headline fills the width left of the logo and the row height. FIT_XY stretches the
        // image to fill without keeping its ratio.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(CommonUtils.getScreenWidth() - logoWidth,
                headlineHeight));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (banner != null) {
            // 头条图片
            ImageUtils.displayImage(getContext(), banner.getImgUrl(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 启动模版
                    TemplateUtils.startTemplate(banner);
                }
            });
        }

        return imageView;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Only the logo uses this listener; each headline image has its own.
        switch (v.getId()) {
        // logo点击事件
            case R.id.headline_logo:
                // 启动模版
                TemplateUtils.startTemplate(logoBanner);
                break;
            default:
                break;
        }
    }

}
