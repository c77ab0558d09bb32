/*
 * Displays a feed post's images in a square pager with an "n/total" counter and a description
 * line, and sends taps on an image or on the description to a template page. bindData stores the
 * list, the source page and the attention position, and stamps each image with that position as
 * its key. It then either creates the inner adapter or swaps the adapter's list and rewinds to
 * page one. The adapter keeps tag-capable image views in a cache keyed by position and reuses them
 * when pages are instantiated. Tags on the cached views are cleared by releaseResources, or on
 * detach under a condition.
 */
package com.calravo.purchase.social.feed.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.social.bean.FeedImageModel;
import com.calravo.purchase.social.bean.FeedTextModel;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

public class ImageBrowserView extends RelativeLayout implements ViewPager.OnPageChangeListener,View.OnClickListener{

    private ViewPager viewPager;
    private TextView counterView;
    private TextView descriptionView;
    private List<FeedImageModel> imageList;
    private ImagePagerAdapter pagerAdapter;
    private FeedTextModel textModel;
    private String sourcePage;
    /**
     * This value becomes the key of every bound image and is put into the click bundles as
     * FEED_CLICK_ATTENTION_POSITION.
     */
    private int attentionPosition;

    public ImageBrowserView(Context context) {
        super(context);
        initView();
    }

    public ImageBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ImageBrowserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageBrowserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.social_image_browser, this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        counterView = (TextView) findViewById(R.id.ctv_counter);
        descriptionView = (TextView) findViewById(R.id.ctv_image_description);
        LayoutParams params = (LayoutParams) viewPager.getLayoutParams();
        // Width and height are both set to the screen width, which makes the pager square; for
        // example, a 1080 px wide screen gives a 1080×1080 pager.
        params.width = params.height = CommonUtils.getScreenWidth();
        viewPager.setOnPageChangeListener(this);
        descriptionView.setOnClickListener(this);
    }


    public void bindData(List<FeedImageModel> images, FeedTextModel textModel, String sourcePage, int attentionPosition) {
        this.sourcePage = sourcePage;
        this.attentionPosition = attentionPosition;
        // A null or empty list hides the whole view and keeps the previous images, adapter and
        // text model, but sourcePage and attentionPosition have already been overwritten.
        if(images != null && images.size() != 0) {
            WidgetUtils.setGone(ImageBrowserView.this, false);
            this.imageList = images;
            this.textModel = textModel;
            // setKey runs on the passed model objects themselves, so the caller's list also sees
            // the new keys.
            assignKeys(imageList, attentionPosition);
            // The counter always restarts at 1, which matches the rewind to page 0 below; for
            // example, three images give "1/3", and a single image hides the counter.
            counterView.setText("1/" + String.valueOf(imageList.size()));
            if (imageList.size() > 1){
                WidgetUtils.setGone(counterView, false);
            }
            else {
                WidgetUtils.setGone(counterView, true);
            }
            // The adapter is created on the first successful bind only; later binds reuse it, so
            // its cached views are kept.
            if (pagerAdapter == null) {
                pagerAdapter = new ImagePagerAdapter(imageList);
                viewPager.setAdapter(pagerAdapter);
            }
            else {
                pagerAdapter.setImages(images);
                // Because getItemPosition returns POSITION_NONE, this call makes the pager destroy
                // and re-instantiate its pages, which rebinds the cached views to the new models.
                pagerAdapter.notifyDataSetChanged();
                // Jumps without animation so that the page shown agrees with the "1/" counter text
                // set above.
                viewPager.setCurrentItem(0, false);
            }
            if (textModel != null) {
                descriptionView.setText(textModel.getText());
            }
            else {
                descriptionView.setText("");
            }
        }
        else {
            WidgetUtils.setGone(ImageBrowserView.this, true);
        }
    }

    private void assignKeys(List<FeedImageModel> imageList, int attentionPosition) {
        for(FeedImageModel image : imageList) {
            image.setKey(attentionPosition);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_picscroll");
        // The position is zero-based; for example, position 2 of five images shows "3/5".
        // imageList is set in bindData before the adapter is attached.
        counterView.setText(String.valueOf(position + 1) + "/" + String.valueOf(imageList.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ctv_image_description:
                // A tap on the description does nothing when bindData received no text model.
                if(textModel != null) {
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_description");
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_mypic_feedclick");
                    // The bundle carries the post text's template and query, the page this browser
                    // sits in and the "LIST_TEXT" label, and the attention position is added next.
                    Bundle basicBundle = TemplateUtils.createBasicBundle(textModel.getTemplate(), textModel.getQuery(), sourcePage, "LIST_TEXT");
                    basicBundle.putInt("FEED_CLICK_ATTENTION_POSITION", attentionPosition);
                    TemplateUtils.startTemplate(getContext(), -1, basicBundle);
                    // The transition is applied only when the view's context is an Activity; in
                    // any other context the template is started without it.
                    if (getContext() instanceof Activity) {
                        CommonUtils.applyActivityTransition((Activity) getContext(), false);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each page object is the ImageWithTagView itself, which is why isViewFromObject compares by
     * identity.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private List<FeedImageModel> images;
        /**
         * PagerAdapter缓存的View集合，三个
         */
        private SparseArrayCompat<ImageWithTagView> cachedViews;

        public ImagePagerAdapter(List<FeedImageModel> images) {
            cachedViews = new SparseArrayCompat<>();
            this.images = images;
            // Builds views for positions 0 to 2 before any page is requested, so the first pages
            // need no construction.
            fillCache();
        }

        public SparseArrayCompat<ImageWithTagView> getCachedViews() {
            return cachedViews;
        }

        private void fillCache() {
            for(int i = 0; i < 3; i++) {
                cachedViews.put(i, createView(i));
            }
        }

        public void setImages(List<FeedImageModel> images) {
            this.images = images;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Reuses the cached view for this position. A position past the prefilled ones is
            // created on first use and kept by createView, so the cache grows to one view per
            // position seen.
            ImageWithTagView imageView = cachedViews.get(position);
            if(imageView == null) {
                imageView = createView(position);
            }
            final FeedImageModel model = images.get(position);
            // An empty page source is passed to bindImage here; this browser's sourcePage is used
            // only for the template navigation below.
            imageView.bindImage(model, "");

            // model is captured per page, but navigation reads the shared textModel, so every
            // image of a post leads to the same text page.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_pic");
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_picscroll");
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_mypic_feedclick");
                    if (model != null && textModel != null) {
                        Bundle basicBundle = TemplateUtils.createBasicBundle(textModel.getTemplate(), textModel.getQuery(), sourcePage, "LIST_TEXT");
                        basicBundle.putInt("FEED_CLICK_ATTENTION_POSITION", attentionPosition);
                        TemplateUtils.startTemplate(getContext(), -1, basicBundle);
                        if (getContext() instanceof Activity) {
                            CommonUtils.applyActivityTransition((Activity) getContext(), false);
                        }
                    }
                }
            });

            // destroyItem removes the view again when its page goes away, which lets the same
            // cached view be added back later.
            container.addView(imageView);

            return imageView;
        }

        @NonNull
        private ImageWithTagView createView(int position) {
            ImageWithTagView imageView;
            imageView = new ImageWithTagView(getContext());
            // tag 1: image shown in the feed browser
            imageView.setTag(1);
            // Stores the view under its position and replaces any earlier entry; the put in
            // fillCache repeats this same store.
            cachedViews.put(position, imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every existing page count as removed on notifyDataSetChanged,
            // which forces a full rebind.
            return POSITION_NONE;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On detach, tags are cleared only when AppManager reports a null page URL; otherwise the
        // labels stay until releaseResources is called.
        if (AppManager.getInstance().getPageUrl() == null) {
            clearAllTags();
        }
    }

    public void releaseResources(){
        clearAllTags();
    }

    private void clearAllTags() {
        if (pagerAdapter != null) {
            if (pagerAdapter.getCachedViews() != null) {
                // Walks the cache with keys 0 to size − 1 through get(i), so it reaches the views
                // stored under those positions.
                for (int i = 0; i < pagerAdapter.getCachedViews().size(); i++) {
                    pagerAdapter.getCachedViews().get(i).clearTags();
                }
            }
        }
    }
}
