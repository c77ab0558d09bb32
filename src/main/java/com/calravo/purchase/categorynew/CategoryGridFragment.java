/*
 * Displays a grid of banner images and opens a template screen when one is tapped.
 * createContentView sizes each cell from the screen width minus the grid's side padding and column
 * gaps, using a 165:65 width-to-height ratio. It also registers the fragment as both the grid's
 * adapter and its click listener. Every item view shares one LayoutParams object built on first
 * use. A tap forwards the banner's template, query and statUrl to TemplateUtils and records the
 * 1-based position for analytics.
 */
package com.calravo.purchase.categorynew;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calravo.core.fragment.BaseCoreFragment;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.ItemSource;
import com.calravo.purchase.app.view.NestedLineGridView;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

/**
 * 分类:九宫格/六宫格
 * 
 */
public class CategoryGridFragment extends BaseCoreFragment implements NestedLineGridView.NestedGridAdapter, ItemSource {

	/**
	 * Grid data; while it is null the grid reports zero items.
	 */
	private ArrayList<Banner> banners = null;
	
	private int itemWidth = 0;
	private int itemHeight = 0;

	/**
	 * Built once by getItemLayoutParams and set on every item view, so all cells share one size.
	 */
	private LinearLayout.LayoutParams itemLayoutParams = null;
	
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_category_grid, container, false);

		NestedLineGridView netstedLineGridView = (NestedLineGridView) contentView.findViewById(R.id.categoryGridNetstedLineGridView);
		
		// Example: a screen width of 1080, padding of 20 on each side, column spacing of 10 and 3
		// columns give space 20+20+10*2 = 60, so width = (1080-60)/3 = 340.
		itemWidth = (CommonUtils.getScreenWidth() - computeHorizontalSpace(netstedLineGridView)) / netstedLineGridView.getColumnCount();
		// Multiplying before dividing keeps integer precision: 340*65/165 = 22100/165, which
		// truncates to 133.
		itemHeight = itemWidth * 65 / 165;
		
		netstedLineGridView.setAdapter(this);
		netstedLineGridView.setOnItemClickListener(this);
		
		return contentView;
	}
	

	/** 计算网格横向总共的间距 */
	private int computeHorizontalSpace(NestedLineGridView netstedLineGridView) {
		// Gaps fall only between columns, so n columns have n-1 spacings.
		return netstedLineGridView.getPaddingLeft() + netstedLineGridView.getPaddingRight() + (netstedLineGridView.getColumnSpacing() * (netstedLineGridView.getColumnCount() - 1));
	}

	@Override
	public int getCount() {
		return (banners != null) ? banners.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View createItemView(int position, ViewGroup parent) {
		CustomImageView imageView = (CustomImageView) ((LayoutInflater) CalravoApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_category_grid, parent, false);

		imageView.setLayoutParams(getItemLayoutParams(imageView));

		Banner banner = banners.get(position);
		// A null banner leaves the image view with no load request, so no placeholder is shown
		// either.
		if (banner != null) {
			ImageLoader.getInstance().displayImage(imageView, banner.getImgUrl(), R.drawable.loading_product);
		}

		return imageView;
	}

	/** 获取LayoutParams */
	private ViewGroup.LayoutParams getItemLayoutParams(ImageView imageView) {
		if (itemLayoutParams == null) {
			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

			// If the inflated item already carries layout params, they must be
			// LinearLayout.LayoutParams or the cast below fails. Their width and height are then
			// overwritten with the computed cell size.
			if (layoutParams == null) {
				itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			} else {
				itemLayoutParams = (LinearLayout.LayoutParams) layoutParams;
				itemLayoutParams.width = itemWidth;
				itemLayoutParams.height = itemHeight;
			}
		}

		return itemLayoutParams;
	}
	
	@Override
	public void onItemClick(View view, View itemView, int position, long id) {
		// Guards against a null list or a position past the end of the list.
		if ((banners != null) && (banners.size() > position)) {
			Banner banner = banners.get(position);
			if (banner != null) {
				// Umeng统计
				reportCategoryClick(position + 1);

				Bundle data = new Bundle();
				data.putString("template", banner.getTemplate());
				data.putString("query", banner.getQuery());

				data.putString("statUrl", banner.getStatUrl());

				TemplateUtils.startTemplate(getActivity(), -1, data);
			}
		}
	}
	
	private void reportCategoryClick(int position) {
		UmengStat.trackEvent(CalravoApplication.getAppContext(), "category_Aclass_" + position);
		// Example: position 3 tracks "category_Aclass_3" and sets the category id "03". Position
		// 12 gives "012", because a "0" is simply prefixed with no padding to a fixed width.
		AppManager.getInstance().setCategoryId("0" + position);
	}
	
	@Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {

    }

    @Override
    public void onUiReady(Bundle savedInstanceState) {

    }

}
