/*
 * Shows category banners in a grid, optionally followed by two promotional banner cells.
 * setBanners wraps the list in a Group that the inner adapter reads on each getCount, and the
 * adapter lays out category cells first, then banner cells drawn from the first banner group. Item
 * clicks go through trackItemClick for analytics, then either open a category template or, for
 * trailing cells, call openBanner, which reads the banner list that getView stored in
 * currentBanners. The clicked position is also recorded as the current category id.
 */
package com.calravo.purchase.categorynew.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.fragment.BaseCoreFragment;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.MyGridView;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.List;

public class NewCategoryGridFragment extends BaseCoreFragment implements AdapterView.OnItemClickListener {

	private List<BannerGroup> bannerGroups;
	/**
	 * Number of trailing banner cells. It is static, so every instance shares it, and once set to
	 * 2 nothing here sets it back.
	 */
	private static int headerCount = 0;

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(hostActivity, R.layout.fragment_newcategorygridfragment, null);
		gridView = (MyGridView) view.findViewById(R.id.gridview);
		CategoryAdapter adapter = new CategoryAdapter(hostActivity);
		gridView.setAdapter(adapter);
		return view;
	}

	private MyGridView gridView;
	private List<Banner> banners;
	private Group categoryGroup;

	class CategoryAdapter extends BaseAdapter {

		public CategoryAdapter(Context context) {
			super();
			this.context = context;
		}

		private Context context;
		private ArrayList<BaseBean> items;

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (position < items.size())
				return 0;
			else
				return 1;
		}

		/**
		 * Recomputed from categoryGroup on every call, which also refreshes items; it stays zero
		 * until setBanners has run. Example: 6 categories with banner groups present gives 8.
		 */
		@Override
		public int getCount() {

			int count = 0;
			if (categoryGroup != null) {
				if (bannerGroups != null && bannerGroups.size() > 0) {
					headerCount = 2;
				}
				items = categoryGroup.getBaseBeanList();
				if (items != null) {
					count = items.size() + headerCount;
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CategoryViewHolder holder = null;
			if (convertView == null) {
				if (getItemViewType(position) == 0) {// normal Category Item

					holder = new CategoryViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
					holder.iconView = (CustomImageView) convertView.findViewById(R.id.categoryIcon);
					holder.titleView = (CustomTextView) convertView.findViewById(R.id.title);
					holder.subTitleView = (CustomTextView) convertView.findViewById(R.id.subTitle);

				} else {// banner holder
					holder = new CategoryViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_home_horizontalscroll, parent, false);
					holder.bannerImage = (CustomImageView) convertView.findViewById(R.id.imageView);
				}
				convertView.setTag(holder);
			} else {
				// The recycler hands back only views of the same type as this position, so the
				// cached holder has the fields this type needs.
				holder = (CategoryViewHolder) convertView.getTag();
			}
			if (getItemViewType(position) == 0) {// normal Category Item
				Banner item = (Banner) items.get(position);
				holder.titleView.setText(item.getTitle());
				holder.subTitleView.setText(item.getSubTitle());
				ImageLoader.getInstance().display(holder.iconView, item.getImgUrl(), R.drawable.loading_product);

			} else {// banner holder
				// A banner cell is half the screen wide at a 33:13 ratio with 10 dp padding, e.g.
				// a 1080 px screen gives 540 by 540 * 13 / 33 = 212 px.
				ViewGroup.LayoutParams params = holder.bannerImage.getLayoutParams();
				params.width = CommonUtils.getScreenWidth() / 2;
				params.height = params.width * 13 / 33;
				int padding = DensityUtils.dip2px(10.0F);
				holder.bannerImage.setPadding(padding, padding, padding, padding);
				holder.bannerImage.setLayoutParams(params);
				if (bannerGroups != null && !bannerGroups.isEmpty() && bannerGroups.size() > 0) {
					// Stores the first group's banners for openBanner as well; the first trailing
					// position shows banner 0 and the next shows banner 1.
					currentBanners = bannerGroups.get(0).getBannerList();
					if (position == items.size())
						ImageLoader.getInstance().display(holder.bannerImage, currentBanners.get(0).getImgUrl(), R.drawable.loading_product);
					if (position == items.size() + 1)
						ImageLoader.getInstance().display(holder.bannerImage, currentBanners.get(1).getImgUrl(), R.drawable.loading_product);
				}
			}
			return convertView;

		}

	}

	/**
	 * Must run before the grid counts items or a click is handled; the list is copied into a new
	 * ArrayList of BaseBean inside a fresh Group.
	 */
	public void setBanners(List<Banner> banners) {
		this.banners = banners;
		categoryGroup = new Group();
		categoryGroup.setBaseBeanList(new ArrayList<BaseBean>(banners));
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
	public void onUiReady(Bundle args) {
	}

	class CategoryViewHolder {
		CustomImageView bannerImage;
		CustomImageView iconView;
		CustomTextView titleView;
		CustomTextView subTitleView;
	}

	/**
	 * Relies on createContentView having already assigned gridView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * Positions past the categories become a banner index, so the first trailing cell is 0. The
	 * category id is the one-based position as a string for every cell, e.g. position 4 gives "5".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		trackItemClick(position);
		if (position >= categoryGroup.getBaseBeanList().size()) {
			// 分类之后依次是两个Banner
			openBanner(position - categoryGroup.getBaseBeanList().size());
		} else
			TemplateUtils.startTemplateWithBaseBean(categoryGroup.getBaseBeanList(), position);

		AppManager.getInstance().setCategoryId("" + (position + 1));
	}

	/**
	 * Track item click
	 * 
	 * @param position
	 */
	private void trackItemClick(int position) {
		// Every click logs the all-categories event and a per-position event, and category cells
		// also log a keyword search. With 6 categories, positions 6 and 7 log the brand and store
		// events and end with category_Aclass_7 and category_Aclass_8.
		UmengStat.trackSexEvent(CalravoApplication.getAppContext(), "category_Aclass_all");
		if (position < categoryGroup.getBaseBeanList().size()) {
			UmengStat.trackEvent(CalravoApplication.getAppContext(), "category_keyword_search");
		}
		if (position == categoryGroup.getBaseBeanList().size()) {
			UmengStat.trackEvent(CalravoApplication.getAppContext(), "category_Aclass_brand");
		}
		if (position == categoryGroup.getBaseBeanList().size() + 1) {
			UmengStat.trackEvent(CalravoApplication.getAppContext(), "category_Aclass_store");
		}

		UmengStat.trackEvent(CalravoApplication.getAppContext(), "category_Aclass_" + (position + 1));
	}

	/**
	 * Set only when getView draws a banner cell; openBanner reads it, so it holds data once a
	 * banner cell has been drawn.
	 */
	private ArrayList<Banner> currentBanners;

	/**
	 * 点击事件时打开界面
	 * 
	 * @param position
	 */
	public void openBanner(int position) {
		// Builds template, query and statUrl arguments from the chosen banner and starts that
		// template; a null entry is ignored.
		Banner banner = currentBanners.get(position);
		if (banner != null) {
			Bundle args = new Bundle();
			args.putString("template", banner.getTemplate());
			args.putString("query", banner.getQuery());
			args.putString("statUrl", banner.getStatUrl());
			TemplateUtils.startTemplate(CalravoApplication.getAppContext(), -1, args);
		}
	}

}
