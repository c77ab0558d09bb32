/*
 * Builds the views for banner-based page sections from a BannerGroup. These include a single image
 * banner with an optional title and two looping carousels, one on a plain ViewPager and one on a
 * JazzyViewPager, that need at least three banners. The rest are coupon, timer, similar-brand
 * grid, no-product, survey, header and footer views. Most builders use only the first banner of
 * the group, and several return null when the group does not fit, so callers must handle a null
 * view. Images load through ImageLoader with the reciprocal of the image scale, and taps mostly go
 * to TemplateUtils.startTemplate, some with an Umeng event.
 */
package com.calravo.purchase.app.view.GroupView;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.adapter.SimilarBrandAdapter;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.model.GroupInfo;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.MyGridView;
import com.calravo.purchase.app.view.TouchPoint;
import com.calravo.purchase.app.view.widget.LineWithTextView;
import com.calravo.purchase.banner.BannerPagerAdapter;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.BrandCouponView;
import com.calravo.purchase.view.photocropper.NoProductNotifyView;

import java.util.ArrayList;

public class BannerViewFactory {

    /**
     * Only the first banner is used, and an empty banner list makes get(0) throw
     * IndexOutOfBoundsException. The image is built first because it carries the id that the
     * title's BELOW rule refers to.
     */
    public static View createBannerView(final Context context, final BannerGroup group) {

        final Banner banner = group.getBannerList().get(0);
        RelativeLayout headerView = new RelativeLayout(context);
        headerView.setBackgroundColor(context.getResources().getColor(R.color.color_white));
        CustomImageView imageView = createBannerImage(context, banner, headerView);

        // Without a title the white header holds only the centred image. With a title, a
        // LineWithTextView is added under the image.
        if (TextUtils.isEmpty(banner.getTitle())) {
            headerView.addView(imageView);
        } else {
            LineWithTextView title = createTitleView(context, banner, imageView);
            headerView.addView(imageView);
            headerView.addView(title);
        }

        return headerView;
    }

    @NonNull
    public static LineWithTextView createTitleView(Context context, Banner banner, ImageView imageView) {
        LineWithTextView title = new LineWithTextView(context);
        title.setLineWidth(context.getResources().getDimensionPixelSize(R.dimen.space_50_dp));
        title.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.space_8_dp));
        title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        title.setText(banner.getTitle());
        title.setTextSize(12);
        title.setTextColor(context.getResources().getColor(R.color.text_light_gray));
        title.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.space_10_dp));
        param.addRule(RelativeLayout.BELOW, imageView.getId());
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        title.setLayoutParams(param);
        return title;
    }

    @NonNull
    public static CustomImageView createBannerImage(Context context, Banner banner, RelativeLayout headerView) {
        RelativeLayout.LayoutParams headerParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        CustomImageView imageView = new CustomImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // createTitleView's BELOW rule targets this fixed id.
        imageView.setId(R.id.banner_imageview);
        headerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageView.setLayoutParams(headerParam);

        // The last argument is the reciprocal of the banner's image scale, for example 0.5 for a
        // scale of 2.
        ImageLoader.getInstance().display(imageView, banner.getImgUrl(), R.drawable.loading_banner,
                0, 1, 1/banner.getImgScale());
        return imageView;
    }

    /**
     * Uses the BannerPagerAdapter from the banner package, not the one in this package. With fewer
     * than three banners nothing is inflated and null is returned.
     */
    public static View createViewPagerBanner(Context mContext, final BannerGroup group) {

        final ArrayList<Banner> items = group.getBannerList();
        View inflatedLayout = null;

        if (items.size() >= 3) {
            if (inflatedLayout == null) {
                inflatedLayout = LayoutInflater.from(mContext).inflate(R.layout.fashion_viewpager, null, false);
            }
            final ViewPager viewPager = (ViewPager) inflatedLayout.findViewById(R.id.galleryViewPager);
            final RelativeLayout container = (RelativeLayout) inflatedLayout.findViewById(R.id.container);
            ArrayList<CustomImageView> bannerImageList = null;

            if ( bannerImageList == null ){
                bannerImageList = new ArrayList<CustomImageView>();
            }

            // Eight image views are inflated from imageview_fitxy up front and handed to that
            // adapter, together with the banners and the value 2.
            for(int i=0; i < 8 ; i++){
                CustomImageView imageView = (CustomImageView) LayoutInflater.from(mContext).inflate(R.layout.imageview_fitxy, null);
                bannerImageList.add(imageView);
            }

            BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(items, bannerImageList, 2);
            viewPager.setAdapter(bannerPagerAdapter);
            // Two pages stay alive on each side of the current one, and pages are spaced by a 10
            // dp resource margin. InvalidatingPageListener redraws the container on every scroll
            // step.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setPageMargin(mContext.getResources().getDimensionPixelSize(R.dimen.space_10_dp));
            viewPager.setOnPageChangeListener(new InvalidatingPageListener(container));
            // Start in the middle of the looping adapter, on a page showing the first item.
            viewPager.setCurrentItem(bannerPagerAdapter.getCount() / 2 - bannerPagerAdapter.getCount() / 2 % items.size());
            // Sizes the pager once layout has run. Width is 60% of CommonUtils.getScreenWidth()
            // and height is that width divided by the group's image scale, so 1080 px gives 648 x
            // 324 for a scale of 2. The listener stays registered until the pager has a non-zero
            // width, so the resize can run on several layout passes. A scale of 0 leaves the
            // inflated size.
            viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    if (viewPager.getWidth() != 0) {
                        viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    float imgScale = group.getImgScale();
                    if (imgScale!= 0) {
                        // The cast requires the pager's parent in fashion_viewpager to be a
                        // RelativeLayout.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                        layoutParams.width = (int) (CommonUtils.getScreenWidth() * 0.6);
                        layoutParams.height = (int) (layoutParams.width / imgScale);
                        viewPager.setLayoutParams(layoutParams);
                    }

                }
            });

            // Every touch on the surrounding container is forwarded unchanged to the pager, so
            // swipes beside the narrower pager still turn pages.
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return viewPager.dispatchTouchEvent(event);
                }
            });
        }

        return inflatedLayout;
    }

    /**
     * Page listener whose only work is to invalidate the given view on each scroll callback.
     * Selection and state changes are ignored, and a null view is skipped.
     */
    public static class InvalidatingPageListener implements ViewPager.OnPageChangeListener {
        View view;
        public InvalidatingPageListener(View v) {
            this.view = v;
        }
        @Override public void onPageScrollStateChanged(int arg0) {}
        @Override public void onPageSelected(int arg0) {}
        @Override public void onPageScrolled(int arg0, float arg1, int arg2) {
            if (this.view != null) {
                view.invalidate();
            }
        }
    }

    /**
     * Builds the same kind of carousel on a JazzyViewPager, using this package's
     * BannerPagerAdapter, a ZoomIn transition and three offscreen pages per side. The root of
     * jazzy_viewpager is cast to RelativeLayout and also serves as the touch area. Fewer than
     * three banners gives null.
     */
    public static View createJazzyBanner(Context mContext, final BannerGroup group) {

        View jazzyContainer = null;
        final ArrayList<Banner> items = group.getBannerList();

        if (items.size() >= 3) {

            if (jazzyContainer == null) {
                jazzyContainer = LayoutInflater.from(mContext).inflate(R.layout.jazzy_viewpager, null, false);
            }

            final JazzyViewPager viewPager = (JazzyViewPager) jazzyContainer.findViewById(R.id.jazzy_viewpager);
            final RelativeLayout container = (RelativeLayout) jazzyContainer;

            viewPager.setOffscreenPageLimit(3);
            viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
            final com.calravo.purchase.app.view.GroupView.BannerPagerAdapter bannerPagerAdapter = new com.calravo.purchase.app.view.GroupView.BannerPagerAdapter(mContext, viewPager, items);
            // The adapter reports 1000 pages per banner, so with 5 banners the start page is 2500
            // - 2500 % 5 = 2500, which maps to banner 0. With this adapter the remainder is always
            // 0, because half of 1000 times n is a multiple of n.
            viewPager.setAdapter(bannerPagerAdapter);
            // Start in the middle of the looping adapter, on a page showing the first item.
            viewPager.setCurrentItem(bannerPagerAdapter.getCount()/2 - bannerPagerAdapter.getCount()/2%items.size());

            // Unlike createViewPagerBanner, the size is set right away. Width is 62.5% of the
            // screen width and height is width / imgScale, so 1080 px gives 675 x 450 for a scale
            // of 1.5. A scale of 0 skips the resize.
            float imgScale = group.getImgScale();
            if (imgScale!= 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                layoutParams.width = (int) (CommonUtils.getScreenWidth() * 0.625);
                layoutParams.height = (int) (layoutParams.width / imgScale);
                viewPager.setLayoutParams(layoutParams);
            }

            // 100 ms after setup, the pager's onPageScrolled runs once with page 0 and offset 1.0.
            // Its scroll handling has then run before the user first swipes.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.onPageScrolled(0, 1.0f, 0);
                }
            }, 100);

            // startPoint is recorded on ACTION_DOWN and endPoint on every event. While a move is
            // not a scroll by TouchPoint.isScroll, the parent is asked not to intercept. Once it
            // is a scroll, or on UP and CANCEL, interception is allowed again. Any event judged a
            // scroll is returned unhandled and does not reach the pager.
            container.setOnTouchListener(new View.OnTouchListener() {
                private TouchPoint startPoint = new TouchPoint();
                private TouchPoint endPoint = new TouchPoint();
                @Override
                public boolean onTouch(View v, MotionEvent event){

                    endPoint.record(event);

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startPoint.record(event);
                            break;
                        case MotionEvent.ACTION_MOVE:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(event.getAction() == MotionEvent.ACTION_MOVE && !startPoint.isScroll(endPoint));
                            if (startPoint.isScroll(endPoint)) {
                                return false;
                            }
                            break;
                    }
                    // Shifting by the pager's left and top makes the coordinates relative to the
                    // pager before dispatch. The shift changes the original event object.
                    event.offsetLocation(-viewPager.getLeft(), -viewPager.getTop());
                    return viewPager.dispatchTouchEvent(event);
                }
            });


        }

        return jazzyContainer;
    }

    /**
     * The coupon view receives the whole banner list.
     */
    public static View createBrandCouponView(Context mContext, final BannerGroup group) {

        BrandCouponView brandCouponView = new BrandCouponView(mContext);
        ArrayList<Banner> mbannerList = group.getBannerList();
        brandCouponView.setCoupons(mbannerList);
        return brandCouponView;

    }

    /**
     * Only the first banner is passed, and an empty list throws at get(0).
     */
    public static View createBrandInfoTimerView(Context mContext, final BannerGroup group) {

        final ArrayList<Banner> items = group.getBannerList();
        BrandInfoTimerView titleTimerView = new BrandInfoTimerView(mContext, items.get(0));
        return titleTimerView;
    }

    /**
     * Item clicks read the banner at the clicked position from the list that also feeds
     * SimilarBrandAdapter. Its query, template and stat URL go into a bundle for startTemplate
     * with -1, and a brand_similar event is logged.
     */
    public static View createSimilarBrandsView(final Context context, BannerGroup group){

        final ArrayList<Banner> banners = group.getBannerList();
        final LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mFooterView = inflate.inflate(R.layout.activity_similar_brands_footer, null, false);
        MyGridView footerGridView = (MyGridView) mFooterView.findViewById(R.id.footer_similar_brands);
        footerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Banner banner = banners.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("query", banner.getQuery());
                bundle.putString("template", banner.getTemplate());
                bundle.putString("statUrl", banner.getStatUrl());
                TemplateUtils.startTemplate(context, -1, bundle);
                UmengStat.trackEvent(context, "brand_similar");
            }
        });
        SimilarBrandAdapter adapter = new SimilarBrandAdapter(context, banners);
        footerGridView.setAdapter(adapter);
        return mFooterView;
    }

    /**
     * Shows the first banner's description, and an empty list throws at get(0).
     */
    public static View createNoProductView(Context mContext, BannerGroup group) {
        NoProductNotifyView noProductView = new NoProductNotifyView(mContext);
        Banner bbanner = group.getBannerList().get(0);
        noProductView.setDescription(bbanner.getDescription());
        return noProductView;
    }

    /**
     * An empty list throws at get(0) before the null check is reached, while a null first banner
     * returns null. The header shows the first info entry of the group's start info, and is hidden
     * when the group has none.
     */
    public static View createSurveyView(final Context context, BannerGroup group) {
        final Banner banner = group.getBannerList().get(0);

        if (banner == null) {
            return null;
        }

        final LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mSurveyView = inflate.inflate(R.layout.layout_survey_view, null, false);

        CustomTextView headerText = (CustomTextView) mSurveyView.findViewById(R.id.survey_text);

        GroupInfo surveyInfo = group.getStartInfo();

        if (surveyInfo != null) {
            headerText.setText(surveyInfo.getInfoList()[0]);
        } else{
            headerText.setVisibility(View.GONE);
        }

        CustomImageView surveyImgView = (CustomImageView) mSurveyView.findViewById(R.id.survey_view);
        ImageLoader.getInstance().display(surveyImgView, banner.getImgUrl(), R.drawable.loading_banner,
                0, 1, 1.0f/banner.getImgScale());
        // Tapping the image opens the banner's template and logs a research event.
        surveyImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplateUtils.startTemplate(banner);
                UmengStat.trackEvent(context, "research");
            }
        });

        return mSurveyView;     
    }

    /**
     * Returns null for an empty list. Otherwise only the first banner is shown, and an empty
     * description leaves the layout's own text in place.
     */
    public static View createZdmHeaderView(Context mContext, BannerGroup group) {

        final ArrayList<Banner> banners = group.getBannerList();
        View headerView = null;

        if (!CommonUtils.isListEmpty(banners)) {
            Banner headerBanner = banners.get(0);
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            headerView = mInflater.inflate(R.layout.zdm_inner_header, null, false);
            CustomImageView mImageView = (CustomImageView) headerView.findViewById(R.id.zdm_inner_header_image);
            TextView mTextView = (TextView) headerView.findViewById(R.id.zdm_inner_header_des);

            if (!TextUtils.isEmpty(headerBanner.getDescription())) {
                mTextView.setText(headerBanner.getDescription());
            }

            ImageLoader.getInstance().display(mImageView, headerBanner.getImgUrl(), R.drawable.loading_banner,
                    0, 1, 1 / headerBanner.getImgScale());
        }

        return headerView;
    }

    /**
     * The footer is inflated before the checks, but a missing or null first banner still returns
     * null. A banner without an image URL returns the footer with no image and no click handler.
     * Otherwise the image loads and tapping it opens the banner's template.
     */
    public static View createSpecialFooterView(Context mContext, BannerGroup group) {

        final LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mFooterView = inflate.inflate(R.layout.special_footer_page, null, false);
        View footerView = null;
        CustomImageView footerImage = (CustomImageView) mFooterView.findViewById(R.id.special_image);

        if (CommonUtils.isListEmpty(group.getBannerList()) || group.getBannerList().get(0) == null ) {
            return null;
        }
        final Banner banner = group.getBannerList().get(0);

        if (TextUtils.isEmpty(banner.getImgUrl())) {
            return mFooterView;
        }
        ImageLoader.getInstance().display(footerImage, banner.getImgUrl(), R.drawable.loading_banner,
                0, 1, 1/banner.getImgScale());

        footerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplateUtils.startTemplate(banner);
            }
        });
        footerView = mFooterView;

        return footerView;
    }

}
