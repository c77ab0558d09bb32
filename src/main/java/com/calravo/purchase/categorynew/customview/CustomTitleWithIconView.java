/*
 * Shows one row of a banner group: an icon, a left title and a right-hand description, all taken
 * from the group's first banner. The constructor inflates either a centered layout or the default
 * one, depending on the runtime type of the view option, and bindBannerGroup then fills the row.
 * Each part is set to GONE when its text or URL is empty. For the centered variants the right
 * title is then resized to wrap its content, with a small left gap.
 */
package com.calravo.purchase.categorynew.customview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.frontpage.brand.BrandListPage;
import com.calravo.purchase.frontpage.scrollviewoptions.TodayBuyScrollViewOptions;

import java.util.ArrayList;

public class CustomTitleWithIconView<T> extends LinearLayout {
	
	private CustomImageView icon;
	private CustomTextView leftTitle;
	private CustomTextView rightTitle;
	private LinearLayout container;
	/**
	 * Only its runtime type is used: it picks the layout in initViews and decides whether
	 * adjustRightTitle changes anything.
	 */
	private T viewOption;
	
	public CustomTitleWithIconView(Context context, T viewOption) {
		super(context);
		this.viewOption = viewOption;
		initViews();
	}
	
	private void initViews() {
		View view = null;
		// Both layouts must hold the same four ids, since the lookups below are shared.
		if(viewOption instanceof TodayBuyScrollViewOptions || viewOption instanceof BrandListPage) {
			view = View.inflate(getContext(), R.layout.view_customtitlerwithicon_center, this);
		} else {
			view = View.inflate(getContext(), R.layout.view_customtitlerwithicon, this);
		}
		
		container = (LinearLayout) view.findViewById(R.id.container);
		icon = (CustomImageView) view.findViewById(R.id.icon);
		leftTitle = (CustomTextView) view.findViewById(R.id.left_title);
		rightTitle = (CustomTextView) view.findViewById(R.id.right_title);
	}
	
	public void bindBannerGroup(BannerGroup bannerGroup) {
		if(bannerGroup != null) {
			// Group padding is given in dp and applied to the left and right only.
			container.setPadding(DensityUtils.dip2px(bannerGroup.getViewPadding()), 0, DensityUtils.dip2px(bannerGroup.getViewPadding()), 0);
			ArrayList<Banner> bannerList = bannerGroup.getBannerList();
			// Banners past the first are ignored; a null group, an empty list or a null first
			// banner leaves the row as inflated.
			if(!CommonUtils.isListEmpty(bannerList)) {
				Banner banner = bannerList.get(0);
				if(banner != null) {
					String icon_url = banner.getImgUrl();
					if(!TextUtils.isEmpty(icon_url)) {
						icon.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(icon, icon_url, 0);
					} else {
						icon.setVisibility(View.GONE);
					}
					
					String leftTitle_text = banner.getTitle();
					if(!TextUtils.isEmpty(leftTitle_text)) {
						leftTitle.setVisibility(View.VISIBLE);
						leftTitle.setText(leftTitle_text);
					} else {
						leftTitle.setVisibility(View.GONE);
					}
					
					String rightTitle_text = banner.getDescription();
					if(!TextUtils.isEmpty(rightTitle_text)) {
						rightTitle.setVisibility(View.VISIBLE);
						rightTitle.setText(rightTitle_text);
					} else {
						rightTitle.setVisibility(View.GONE);
					}
					
					// Runs after the texts are set, so the width change applies to the row as
					// filled.
					adjustRightTitle();
				}
			}
		}
	}
	
	private void adjustRightTitle() {
		// Same type test as initViews, so the width change only hits the centered layout; calling
		// setViewOption with another type after construction changes this test but not the
		// inflated layout.
		if(viewOption instanceof TodayBuyScrollViewOptions || viewOption instanceof BrandListPage) {
			LayoutParams layoutParams = (LayoutParams) rightTitle.getLayoutParams();
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			layoutParams.leftMargin = DensityUtils.dip2px(5);
			rightTitle.setLayoutParams(layoutParams);
		}
	}

	public CustomImageView getmIcon() {
		return icon;
	}

	/**
	 * Replaces only the field; the view already inside the layout is not swapped.
	 */
	public void setmIcon(CustomImageView icon) {
		this.icon = icon;
	}

	public CustomTextView getmLeftTitle() {
		return leftTitle;
	}

	public void setmLeftTitle(CustomTextView leftTitle) {
		this.leftTitle = leftTitle;
	}

	public CustomTextView getmRightTitle() {
		return rightTitle;
	}

	public void setmRightTitle(CustomTextView rightTitle) {
		this.rightTitle = rightTitle;
	}

	public T getViewOption() {
		return viewOption;
	}

	public void setViewOption(T viewOption) {
		this.viewOption = viewOption;
	}
	
}
