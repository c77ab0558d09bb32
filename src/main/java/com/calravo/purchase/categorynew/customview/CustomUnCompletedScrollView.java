/*
 * Builds a horizontally scrolling strip of banner images from a BannerGroup passed to the
 * constructor. initViews inflates the strip, sets the container's vertical padding, may load a
 * group background into the scroll view, and then addBannerViews adds one image per banner. Each
 * image's size and left and right margins come from createItemLayoutParams, which combines
 * getImageHeight, calcItemWidth and calcItemMargin. Clicking an image records an analytics event
 * numbered from 1 and opens the banner's template. The constructors without a group build only the
 * empty frame.
 */
package com.calravo.purchase.categorynew.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.main.SkinManager;
import com.calravo.purchase.social.image.ImageUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;

public class CustomUnCompletedScrollView extends LinearLayout {

	private LinearLayout container;
	/**
	 * Must be in place before initViews runs; only the two-argument constructor sets it, and it
	 * does so before calling initViews.
	 */
	private BannerGroup bannerGroup;
	
	public CustomUnCompletedScrollView(Context context) {
		super(context);
		initViews();
	}
	
	public CustomUnCompletedScrollView(Context context, BannerGroup bannerGroup) {
        super(context);
        this.bannerGroup = bannerGroup;
        initViews();
    }
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CustomUnCompletedScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	public CustomUnCompletedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	/**
	 * When bannerGroup is set, it is read below for padding, background and banners.
	 */
	private void initViews() {
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setBackgroundColor(getResources().getColor(R.color.color_white));
		this.setOrientation(LinearLayout.VERTICAL);
		View view = View.inflate(getContext(), R.layout.view_customuncompletedscrollview, this);
		
		container = (LinearLayout) view.findViewById(R.id.container);
		container.setPadding(DensityUtils.dip2px(0), DensityUtils.dip2px(CommonUtils.scaleToScreen(4)),
				DensityUtils.dip2px(0), DensityUtils.dip2px(CommonUtils.scaleToScreen(4)));
		HorizontalScrollView scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);
		helper = new SkinManager();
		// Without a group nothing more is set up, so the other constructors yield an empty white
		// strip.
		if (bannerGroup == null)
			return;
		if(AppPreferences.getInstance().isShowSkin(CalravoApplication.getAppContext()))
			ImageUtils.loadBackground(bannerGroup.getGroupImgUrl(), scrollView);
		scrollView.setPadding(DensityUtils.dip2px(bannerGroup.getViewPadding()), 0,
								DensityUtils.dip2px(bannerGroup.getViewPadding()), 0);
		addBannerViews();
	}
	
	private void addBannerViews() {
        ArrayList<Banner> bannerList = bannerGroup.getBannerList();
        // A group image scale of zero adds no images at all.
        if(bannerGroup.getImgScale()!=0) {
            for (int i = 0; i < bannerList.size(); i++) {
                final Banner banner = bannerList.get(i);
                CustomImageView imageView;
                // One-based index used in the analytics event name, e.g. the third banner sends
                // "99_activityV2_3".
                final int position = i + 1;
                // Inflated with no parent, so the layout params read next may be null;
                // createItemLayoutParams creates them in that case.
                imageView = (CustomImageView) LayoutInflater.from(getContext()).inflate(R.layout.imageview_fitxy, null);
                LayoutParams params = (LayoutParams) imageView.getLayoutParams();
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UmengStat.trackEvent(getContext(), "99_activityV2_" + (position));
                        TemplateUtils.startTemplate(banner);
                    }
                });
                imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

                LayoutParams lp = createItemLayoutParams(params, i);
                imageView.setLayoutParams(lp);

                ImageLoader.getInstance().displayImage(imageView, banner.getImgUrl(), R.drawable.loading_product);

                container.addView(imageView);
            }
        }
	}
	
	private int getImgWidth() {
        return DensityUtils.dip2px(61);
	}
	
	/**
	 * The first item gets a 20dp left margin, the last gets the computed left margin plus 20dp on
	 * the right, and all others get only the computed left margin. Index 0 always takes the first
	 * branch, even when it is also the last.
	 */
	private LayoutParams createItemLayoutParams(LayoutParams params, int i) {
        int imgHeight = getImageHeight();
        int width = calcItemWidth(imgHeight);
        int margin = calcItemMargin(width);
        if (params == null)
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (i == 0) {
            params.leftMargin = DensityUtils.dip2px(20);
        } else if (i == bannerGroup.size() - 1) {
            params.leftMargin=margin;
            params.rightMargin = DensityUtils.dip2px(20);
        }else {
            params.leftMargin = margin;
        }
        params.width = width;
        params.height = imgHeight;
        return params;
    }

    /**
     * With no group image scale the height is a fixed 61dp; otherwise it is the screen width
     * divided by that scale, minus two scaled 4dp gaps, e.g. 1080px / 5 = 216px before the gaps
     * are taken off.
     */
    private int getImageHeight() {
        int imgHeight;
        if (bannerGroup.getGroupImgScale() <= 0) {
            imgHeight=DensityUtils.dip2px(61);
        }else{
            imgHeight= (int) (1.0*CommonUtils.getScreenWidth() / bannerGroup.getGroupImgScale())
                    -DensityUtils.dip2px(CommonUtils.scaleToScreen(4)+CommonUtils.scaleToScreen(4));     //height
        }
        return imgHeight;
    }

    /**
     * The item is as wide as its height times the image scale, capped at one column's share of the
     * screen; with no column count, 4.5 columns are assumed. Example: 1080px / 4.5 gives a 240px
     * column, and a height of 100 with scale 1.5 gives 150px, which is under the cap and is used.
     */
    private int calcItemWidth(int imgHeight) {
        float scrollColumns = bannerGroup.getScrollColumns();
        if(scrollColumns<=0)
            scrollColumns=4.5f;
        int width = (int) ((1.0 * CommonUtils.getScreenWidth() - DensityUtils.dip2px(0)) / scrollColumns);
        int imgWidth=  (int) (imgHeight*bannerGroup.getImgScale());
        if(imgWidth<=width)
            return imgWidth;
        return width;
    }

    private int calcItemMargin(int width){
        float scrollColumns = bannerGroup.getScrollColumns();
        int margin;
        if(scrollColumns<=0)
            scrollColumns=4.5f;
        // Column share after a 20dp edge is taken off; at density 3 that is (1080 − 60) / 4.5 =
        // 226px.
        margin= (int) (((1 * CommonUtils.getScreenWidth() - DensityUtils.dip2px(20)) *1.0- DensityUtils.dip2px(0)) / scrollColumns);
        int padding=0;
        // Spare room per column when the item is narrower than its share; otherwise it stays 0,
        // and so does the margin.
        if(margin>width)
            padding= (margin-width);
        // The spare room of all visible columns is spread over the gaps between them. A whole
        // count of 4 with 105px spare gives 105 × 4 / 3 = 140px. For 4.5 columns with 76px spare,
        // the half column is dropped from the count: 76 × 4.0 / 3.5 = 86px.
        if(scrollColumns-(int)(scrollColumns)== 0){
            margin= (int) (padding*scrollColumns*1.0/(scrollColumns-1));
        }else{
            margin= (int) (padding* (scrollColumns - (1 - (scrollColumns - (int) (scrollColumns))))*1.0/(scrollColumns-1));
        }
        return margin;
    }
	
	private SkinManager helper;
}
