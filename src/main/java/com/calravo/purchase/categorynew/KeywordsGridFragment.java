/*
 * Shows a grid of banners, each an image and a title in a square cell sized so the columns fill
 * the screen width. The fragment is its own grid adapter and click handler: setBanners supplies
 * the data, createContentView wires the grid and sizes cells, and createItemView builds each cell.
 * A click records an analytics event chosen by listType, then opens the banner's template with its
 * template, query and stat URL. The header title and divider can be shown or hidden before or
 * after the view exists.
 */
package com.calravo.purchase.categorynew;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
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
import com.calravo.purchase.app.view.widget.LineWithTextView;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

public class KeywordsGridFragment extends BaseCoreFragment implements NestedLineGridView.NestedGridAdapter, ItemSource{

	// 热门关键字数据
	private ArrayList<Banner> banners = null;

	private int itemWidth = 0;
	private int itemHeight = 0;
	private CustomTextView titleView;
	private LineWithTextView seasonHotView;
	private int listType;
	/**
	 * Remembered so that visibility set before the view exists is applied when createContentView
	 * runs.
	 */
	private boolean visible = true;

	/**
	 * INVISIBLE keeps the header's space, so the grid does not move when the header is hidden.
	 */
	public void setSeasonHotVisible(boolean visible){
		this.visible = visible;
		if(titleView != null && seasonHotView != null){
			if(this.visible){
				titleView.setVisibility(View.VISIBLE);
				seasonHotView.setVisibility(View.VISIBLE);
			}else{
				titleView.setVisibility(View.INVISIBLE);
				seasonHotView.setVisibility(View.INVISIBLE);
			}
		}
	}

	public static KeywordsGridFragment newInstance() {
		return new KeywordsGridFragment();
	}

	/**
	 * 设置热门关键字数据列表
	 * @param itemList 关键字数据列表
	 */
	public void setBanners(ArrayList<Banner> itemList) {
		// The list is kept as given, not copied; getCount reports 0 while it is null.
		this.banners = itemList;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_keyword_grid, container, false);
		
		NestedLineGridView gridView = (NestedLineGridView) view.findViewById(R.id.keywordGridNetstedLineGridView);
		titleView = (CustomTextView) view.findViewById(R.id.title);
		seasonHotView = (LineWithTextView) view.findViewById(R.id.categorySeasonHot);
		if(visible){
			seasonHotView.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
		}else{
			seasonHotView.setVisibility(View.INVISIBLE);
			titleView.setVisibility(View.INVISIBLE);
		}
		// Divides the width left after padding and gaps by the column count, truncating. For
		// example, a 1080px screen, 20px padding on each side, 10px spacing and 3 columns give
		// (1080 - 40 - 20) / 3 = 340.
		itemWidth = (CommonUtils.getScreenWidth() - getHorizontalSpacing(gridView)) / gridView.getColumnCount();
		// Cells are square.
		itemHeight = itemWidth;
		
		gridView.setAdapter(this);
		gridView.setOnItemClickListener(this);

		return view;
	}

	/**
	 * 获取所有列的水平间距总和
	 */
	private int getHorizontalSpacing(NestedLineGridView gridView) {
		return gridView.getPaddingLeft() + gridView.getPaddingRight() + gridView.getColumnSpacing() * (gridView.getColumnCount() - 1);
	}

	@Override
	public int getCount() {
		return banners != null ? banners.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private LinearLayout.LayoutParams imageLayoutParams = null;
	private LinearLayout.LayoutParams textLayoutParams = null;

	@Override
	public View createItemView(int position, ViewGroup viewGroup) {

		// Inflates with the application context rather than the fragment's activity.
		LayoutInflater inflater = (LayoutInflater)CalravoApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_keyword_grid, viewGroup, false);

		CustomImageView keywordChildImage = (CustomImageView) view.findViewById(R.id.keywordChildImage);
		// Every cell gets the same cached params object, sized on the first call.
		keywordChildImage.setLayoutParams(getImageLayoutParams(keywordChildImage));

		TextView keywordChildTitle = (TextView) view.findViewById(R.id.keywordChildTitle);
		keywordChildTitle.setLayoutParams(getTextLayoutParams(keywordChildTitle));

		Banner banner = banners.get(position);
		if(banner != null) {
			// 设置欲显示的的文案
			ImageLoader.getInstance().display(keywordChildImage, banner.getImgUrl(), R.drawable.loading_product);
			keywordChildTitle.setText(banner.getTitle());
		}

		return view;
	}

	/**
	 * On the first call, reuses the view's existing params (which must be
	 * LinearLayout.LayoutParams, or the cast throws) or creates new ones. Later calls return the
	 * cached object and ignore their argument.
	 */
	private ViewGroup.LayoutParams getImageLayoutParams(ImageView image) {

		if(imageLayoutParams == null) {
			ViewGroup.LayoutParams lp = image.getLayoutParams();
			if(lp == null) {
				imageLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			} else {
				imageLayoutParams = (LinearLayout.LayoutParams) lp;
				imageLayoutParams.width = itemWidth;
				imageLayoutParams.height = itemHeight;
			}
		}

		return imageLayoutParams;
	}

	/**
	 * Same caching as getImageLayoutParams, but only the width is forced; the height stays as
	 * inflated, or WRAP_CONTENT when created here.
	 */
	private ViewGroup.LayoutParams getTextLayoutParams(TextView text) {

		if(textLayoutParams == null) {
			ViewGroup.LayoutParams lp = text.getLayoutParams();
			if(lp == null) {
				textLayoutParams = new LinearLayout.LayoutParams(itemWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				textLayoutParams = (LinearLayout.LayoutParams) lp;
				textLayoutParams.width = itemWidth;
			}
		}

		return textLayoutParams;
	}

	@Override
	public void onItemClick(View adapterView, View view, int position, long id) {

		// Positions past the end of the list and null banners are ignored.
		if(banners != null  && banners.size() > position) {
			Banner banner = banners.get(position);
			if(banner != null) {
				reportCategoryStat();
				Bundle bundle = new Bundle();
				bundle.putString("template", banner.getTemplate());
				bundle.putString("query", banner.getQuery());
				bundle.putString("statUrl", banner.getStatUrl());
				TemplateUtils.startTemplate(getActivity(), -1, bundle);
			}
		}
	}

	/**
	 * 上报分类的点击统计
	 */
	private void reportCategoryStat() {
		// 1001 selects the hot-list event. Every other type, including the default 0, builds the
		// event name from the current category id; an id of 5 gives "category_Aclass_5_Bclass".
		if(1001 == listType) {
			UmengStat.trackEvent(CalravoApplication.getAppContext(), "category_Bclass_hotlist");
		} else {
			UmengStat.trackEvent(CalravoApplication.getAppContext(), "category_Aclass_" + AppManager.getInstance().getCategoryId() + "_Bclass");
		}
	}

	public void setListType(int listType) {
		this.listType = listType;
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
