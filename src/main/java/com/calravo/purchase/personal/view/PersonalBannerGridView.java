/*
 * A vertical LinearLayout holding a title and a GridView of personal-center banners. The adapter
 * is created on the first updateBanners call, which then either replaces or appends the data. Grid
 * item clicks are forwarded to the registered listener with the banner at that position.
 */
package com.calravo.purchase.personal.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.PersonalBanner;

import java.util.List;

/**
 * 个人中心 banner 方格类
 */
public class PersonalBannerGridView extends LinearLayout {

	private GridView gridView;

	private CustomTextView titleView;

	private PersonalBannerAdapter adapter;

	private OnGridBannerItemClickListener itemClickListener;

	private Context context;

	public PersonalBannerGridView(Context context) {
		super(context);
		init(context);
	}

	public PersonalBannerGridView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PersonalBannerGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setOrientation(VERTICAL);
		// Inflated with this as the parent, so the layout's views become children of this view.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_of_banner_grid_view, this);
		titleView = (CustomTextView) view.findViewById(R.id.tv_title);
		gridView = (GridView) view.findViewById(R.id.grid_banner_view);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
				// Clicks are dropped until both a listener is set and updateBanners has created
				// the adapter.
				if (itemClickListener != null && adapter != null){
					if (adapter.getBanners() != null && position < adapter.getBanners().size()) {
						itemClickListener.onItemClick(adapter.getBanners().get(position), position);
					}else {
						// Positions past the list are reported with a null banner, so listeners
						// must handle null.
						itemClickListener.onItemClick(null, position);
					}
				}
			}
		});
	}

	public void updateBanners(List<PersonalBanner> banners, boolean isReplace){
		if (gridView != null){
			// Created lazily with the context saved in init and attached to the grid only once.
			if (adapter == null){
				adapter = new PersonalBannerAdapter(context);
				gridView.setAdapter(adapter);
			}
			// true replaces the whole list; false appends to the current one.
			if (isReplace){
				adapter.setBanners(banners);
			}else {
				adapter.addBanners(banners);
			}
		}
	}

	/**
	 * Re-binds the rows after banner objects are changed in place, for example their tip flag,
	 * without changing the list.
	 */
	public void refreshGrid(){
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setGridBannerItemClickListener(OnGridBannerItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}

	public interface OnGridBannerItemClickListener{
		void onItemClick(PersonalBanner pb, int position);
	}

}
