/*
 * Shows a horizontally paging banner strip with a row of indicator dots over its bottom edge,
 * built either from a BannerGroup or from a plain banner list. setBanners pads the list with a
 * copy of the last banner at the front and the first at the back, creates one clickable image per
 * padded entry, then setupPager attaches the adapter and page listener and, for two or more
 * banners, starts auto scroll after a stored delay. The view registers on the default EventBus
 * when built and unregisters on detach. DisplayEvents for the same option object start or stop
 * auto scroll on the today-buy page. Height is derived from a width divided by an image aspect
 * ratio.
 */
package com.calravo.purchase.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.banner.BannerPageChangeListener;
import com.calravo.purchase.banner.BannerViewPager;
import com.calravo.purchase.banner.ImagePagerAdapter;
import com.calravo.purchase.frontpage.DefaultFrontPage;
import com.calravo.purchase.frontpage.event.DisplayEvent;
import com.calravo.purchase.frontpage.scrollviewoptions.CategoryOptions;
import com.calravo.purchase.frontpage.scrollviewoptions.TodayBuyScrollViewOptions;
import com.calravo.purchase.stat.StatManager;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoopPlaybackBannerView<T> extends RelativeLayout implements ViewPager.OnPageChangeListener {


    private BannerViewPager viewPager;
    private LinearLayout indicatorContainer;
    private RelativeLayout indicatorLayout;
    /**
     * One image per entry of the padded banner list, so for n > 1 banners it holds n + 2 views in
     * pager order.
     */
    private ArrayList<CustomImageView> imageViews = new ArrayList<>();
    /**
     * Page option object this banner belongs to; its runtime type picks the click analytics event,
     * and its identity is matched against DisplayEvents.
     */
    private T viewOption;
    private boolean arcBackground;
    /**
     * After setBanners this is the padded list, so pager positions index it directly.
     */
    private List<Banner> banners;
    /**
     * Last valid header offset from a DisplayEvent, reused when a later event carries
     * INVALIDATE_VALUE.
     */
    private int headerOffset;
    /**
     * Only set by the group constructor; when non-null, onMeasure overrides the layout height and
     * setupPager reads the scroll interval from it.
     */
    private BannerGroup bannerGroup;


    /**
     * Used when inflated from XML: bannerGroup is still null here, so bindGroup calls setBanners
     * with a null list and the view hides itself with GONE. arcBackground is false, so the plain
     * indicator layout is built.
     */
    public LoopPlaybackBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        bindGroup(bannerGroup);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LoopPlaybackBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        bindGroup(bannerGroup);
    }

    /**
     * The fields must be set before initViews, because setupIndicatorLayout reads arcBackground
     * and bindGroup and setupPager read bannerGroup.
     */
    public LoopPlaybackBannerView(Context context, T viewOption, BannerGroup bannerGroup, boolean arcBackground) {
        super(context);
        this.viewOption = viewOption;
        this.arcBackground = arcBackground;
        this.bannerGroup = bannerGroup;
        initViews();
        bindGroup(bannerGroup);
    }


    /**
     * bannerGroup stays null, so onMeasure leaves the height alone and the first banner's ratio
     * sizes the pager; a null or empty list leaves the view with no pages.
     */
    public LoopPlaybackBannerView(Context context, T viewOption, ArrayList<Banner> banners, boolean arcBackground) {
        super(context);
        this.viewOption = viewOption;
        this.arcBackground = arcBackground;
        initViews();
        if (!CollectionUtils.isEmpty(banners)) {
            setBanners(banners, banners.get(0).getImgScale());
        }
    }

    /**
     * The pager is added before the indicator layout, so the dots, as the later child, are drawn
     * over the images.
     */
    private void initViews() {
        LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);


        viewPager = new BannerViewPager(getContext());
        addView(viewPager, params3);
        setupIndicatorLayout();
        viewPager.addOnPageChangeListener(this);

        // Paired with the unregister in onDetachedFromWindow; until then DisplayEvents reach
        // onEventDisplay.
        EventBus.getDefault().register(this);
    }


    private void setupIndicatorLayout() {
        if (!arcBackground) {
            createPlainLayout();
        } else {
            createArcLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only group-backed banners get a forced height. Ratios of zero or below fall back to
        // 2.778, so a 1080 px screen gives (int)(1080 / 2.778) = 388 px.
        if (bannerGroup != null) {
            float imgScale = bannerGroup.getImgScale();
            double scale = imgScale <= 0 ? 2.778 : imgScale;
            // Height follows the screen width and the group's aspect ratio
            int height = (int) (CommonUtils.getScreenWidth() / scale);
            getLayoutParams().height = height;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Indicator strip with the arc drawable as background, pinned to the bottom at full width,
     * with the dot row centered inside it.
     */
    private void createArcLayout() {


        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(ALIGN_PARENT_BOTTOM);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);

        indicatorLayout = new RelativeLayout(getContext());
        indicatorLayout.setBackgroundResource(R.drawable.arc_bg);

        indicatorContainer = new LinearLayout(getContext());
        indicatorContainer.setLayoutParams(params);

        indicatorLayout.addView(indicatorContainer);

        addView(indicatorLayout, params2);
    }

    /**
     * Same strip as createArcLayout but with no background; the dot row gets right and bottom
     * padding of the 10 dp dimension instead.
     */
    private void createPlainLayout() {


        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(ALIGN_PARENT_BOTTOM);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);

        indicatorLayout = new RelativeLayout(getContext());

        indicatorContainer = new LinearLayout(getContext());
        indicatorContainer.setLayoutParams(params);

        int padding = getResources().getDimensionPixelSize(R.dimen.space_10_dp);
        indicatorContainer.setPadding(0, 0, padding, padding);

        indicatorLayout.addView(indicatorContainer);

        addView(indicatorLayout, params2);
    }


    /**
     * Example: a group ratio of 0 and a first banner ratio of 2.0 give 2.0; a null group, an empty
     * list or a null first banner give 2.27. The group's banner list goes to setBanners, which
     * pads the list it receives in place.
     */
    public void bindGroup(BannerGroup bannerGroup) {
        // 优先使用group的比例，其次使用第一个banner的比例，否则使用默认值
        float imgScale;

        if (bannerGroup != null) {
            if (bannerGroup.getGroupImgScale() != 0) {
                imgScale = bannerGroup.getGroupImgScale();
            } else if (bannerGroup.getGroupImgScale() == 0 && !CollectionUtils.isEmpty(bannerGroup.getBannerList())
                    && bannerGroup.getBannerList().get(0) != null && bannerGroup.getBannerList().get(0).getImgScale() != 0) {
                imgScale = bannerGroup.getBannerList().get(0).getImgScale();
            } else {
                imgScale = 2.27f;
            }
        } else {
            imgScale = 2.27f;
        }

        setBanners(bannerGroup != null ? bannerGroup.getBannerList() : null, imgScale);
    }


    /**
     * Dots are added for the real count before padding, so three banners give three dots but five
     * pages. A null or empty list hides the whole view.
     */
    public void setBanners(ArrayList<Banner> banners, final float imgScale) {
        this.banners = banners;
        if (banners != null && !banners.isEmpty()) {
            if (banners.size() > 1) {//设置导航小点
                addIndicatorDots(banners.size());
            }
            addLoopPadding(banners);
            for (Banner infoItem : banners) {//加入banner
                addBannerView(infoItem);
            }
            // The pager's width is only known after layout. Once it is non-zero the listener
            // removes itself after this pass, and the height becomes width / imgScale, e.g.
            // (int)(1080 / 2.27) = 475 px.
            viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (viewPager.getWidth() != 0) {

                        viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // 根据宽高比调整viewpager的高度
                    if (imgScale != 0.0f) {

                        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                        params.height = (int) (viewPager.getWidth() / imgScale);
                        viewPager.setLayoutParams(params);
                    }
                }
            });

            setupPager();
        } else {

            setVisibility(GONE);
        }
    }


    /**
     * Only replaces the stored list; no pages, dots or listeners are rebuilt, yet onPageSelected
     * reads this list by pager position.
     */
    public void setBannerList(List<Banner> banners) {
        this.banners = banners;
    }


    // 首尾各补一页，用于循环滚动
    private void addLoopPadding(List<Banner> infoList) {
        // Example: [A, B, C] becomes [C, A, B, C, A]; tail must be read before the front insert
        // shifts index 0. A single banner is left as is.
        if (infoList != null && infoList.size() > 1) {
            Banner tail = infoList.get(0);
            infoList.add(0, infoList.get(infoList.size() - 1));
            infoList.add(tail);
        }
    }

    private void setupPager() {
        // The listener gets the padded list and the same image views the adapter uses.
        viewPager.setOnPageChangeListener(new BannerPageChangeListener(viewPager, indicatorContainer, imageViews, banners));
        final ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(imageViews, banners);
        viewPager.setAdapter(imagePagerAdapter);

        //自动轮播
        if (banners.size() > 1) {
            // Keeps about half the pages alive off screen, e.g. five padded pages give a limit of
            // 2.
            viewPager.setOffscreenPageLimit(imageViews.size() / 2);
            // Index 1 is the first real banner, because index 0 holds the copy of the last one.
            viewPager.setCurrentItem(1, false);
            long timeInterval = 5 * 1000;//滚动时间间隔
            // The group's interval is in seconds; a missing group or a non-positive interval keeps
            // the 5 s default.
            if (bannerGroup != null && bannerGroup.getTimeInterval() > 0) {
                timeInterval = bannerGroup.getTimeInterval() * 1000L;
            }
            viewPager.setAutoScrollInterval(timeInterval);
            // One-shot timer: the task cancels its own timer, starts auto scroll, and stores a
            // delay of 0 so banners built later start scrolling right away.
            final Timer timer = new Timer();
            int delta = AppPreferences.getInstance().getSplashTimeDelay(getContext());
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    viewPager.startAutoScroll();
                    AppPreferences.getInstance().setSplashTimeDelay(getContext(), 0);
                }
            }, delta);
        } else if (banners.size() == 1) {

            // With one page there is no padding or auto scroll, so the single image is loaded here
            // directly.
            viewPager.setCurrentItem(0);

            if (banners.get(0) != null)
                ImageLoader.getInstance().displayImage(imageViews.get(0), banners.get(0).getImgUrl());
        }
    }

    private void addBannerView(final Banner banner) {
        CustomImageView image = (CustomImageView) LayoutInflater.from(getContext()).inflate(R.layout.imageview_fitxy, null);
        // Each click opens the banner's template, reports its click URL, then sends the analytics
        // event chosen by viewOption.
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                TemplateUtils.startTemplate(banner);
                StatManager.getInstance().reportStatUrl(banner.getClickUrl());
                trackBannerClick();
            }
        });
        imageViews.add(image);
    }

    //统计不同页面点击banner事件
    private void trackBannerClick() {
        // The event key depends on the option's runtime type; any other type, or a null option,
        // sends nothing.
        if (viewOption instanceof TodayBuyScrollViewOptions) {
            UmengStat.trackEvent(getContext(), "banner_shouye");

        } else if (viewOption instanceof CategoryOptions) {
            UmengStat.trackSexOnlyEvent(getContext(), "category_Bclass_Topbanner");

        } else if (viewOption instanceof DefaultFrontPage) {
            UmengStat.trackEvent(getContext(), "social_topbanner");
        }


    }

    // 添加指示点
    private void addIndicatorDots(int size) {
        // Every dot uses the same white drawable with a 3 dp left margin; nothing here marks a
        // selected dot.
        for (int i = 0; i < size; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.viewpager_dot_white);
            dot.setScaleType(ImageView.ScaleType.FIT_XY);
            indicatorContainer.addView(dot, getIndicatorViewLayoutParams());
        }

    }


    private LinearLayout.LayoutParams getIndicatorViewLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.space_3_dp);
        return params;
    }

    /**
     * Delivered on the main thread, so the pager can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDisplay(DisplayEvent displayEvent) {
        handleDisplayEvent(displayEvent);
    }

    // 只在今日新款页面中根据可见性和头部偏移启停自动轮播
    private void handleDisplayEvent(DisplayEvent displayEvent) {
        // Events are matched by object identity, so only the option instance given to this view
        // counts. Example with a measured height of 400: an offset of 120 starts scrolling, while
        // 450 or INVALIDATE_VALUE stops it. An invalid offset in a visible event reuses the last
        // stored one.
        if (viewOption != null && displayEvent != null && displayEvent.getmViewOption() != null && displayEvent.getmViewOption()
                == viewOption) {

            if (!(viewOption instanceof TodayBuyScrollViewOptions)) {
                return;
            }
            int tempOffset = headerOffset;
            if (displayEvent.isPageVisible()) {
                if (displayEvent.getHeaderOffset() != DisplayEvent.INVALIDATE_VALUE) {
                    headerOffset = tempOffset = displayEvent.getHeaderOffset();
                }
                if (tempOffset > DisplayEvent.INVALIDATE_VALUE && tempOffset < getMeasuredHeight()) {
                    viewPager.startAutoScroll();
                } else {
                    viewPager.stopAutoScroll();
                }
            } else {
                viewPager.stopAutoScroll();
            }

            // Fills the part of this view visible within its parent; it is used only for the debug
            // logs below.
            Rect tempRect = new Rect();
            getParent().getChildVisibleRect(this, tempRect, null);
            Logger.debug("looperPlaybackBanner", "tempRect.top:" + tempRect.top + "||getParent().getclass():" + getParent().getClass().getSimpleName());

            Logger.debug("looperPlaybackBanner", "displayEvent.isPageVisible():" + displayEvent.isPageVisible() + ":tempOffset :" + tempOffset + "getMeasureHeight()" + getMeasuredHeight());
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int position) {
        // Positions index the padded list, so position 0 reports the page view URL of the last
        // banner's copy. Only the today-buy page reports.
        if (viewOption instanceof TodayBuyScrollViewOptions && !CollectionUtils.isEmpty(banners) && position >= 0 && position <= banners.size()) {


            StatManager.getInstance().reportStat(banners.get(position).getPvcUrl());
            Logger.debug("looperPlaybackBanner", viewOption.getClass().getSimpleName() + " :: shang bao liulanliang");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
