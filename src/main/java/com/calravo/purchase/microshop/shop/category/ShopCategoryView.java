/*
 * Renders one category group as a tappable header with a title and subtitle, above a multi-line
 * grid of its categories. The owner calls setViewPosition and setItemClickListener before any tap.
 * Header clicks are then reported as onIndexSelected(position) and grid clicks as
 * onRangeSelected(position, item). bindGroup fills the grid through a ShopCategoryAdapter and
 * shows the header only when the group has some header text.
 */
package com.calravo.purchase.microshop.shop.category;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.widget.ShopCategoryMulitLineGridView;
import com.calravo.purchase.microshop.adapter.ShopCategoryAdapter;
import com.calravo.purchase.microshop.bean.response.ShopCategoryGroup;
import com.calravo.purchase.microshop.shop.view.IndexChangeListener;

public class ShopCategoryView extends LinearLayout implements View.OnClickListener,ShopCategoryMulitLineGridView.OnItemClickListener{
	private Context context;
	private View headerView;
	private CustomTextView titleView;
	private CustomTextView subTitleView;
	private IndexChangeListener itemClickListener;
	private ShopCategoryMulitLineGridView gridView;
	/**
	 * Stays -1 until setViewPosition is called, and this value is what the listener receives on
	 * every tap.
	 */
	private int position = -1; // position of the category in a category list

	public ShopCategoryView(Context context) {
		super(context);
		this.initViews(context);
	}

	public ShopCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews(context);
	}

	private void bindListeners() {
		this.gridView.setOnItemClickListener(this);
		this.headerView.setOnClickListener(this);
	}

	public void setItemClickListener(IndexChangeListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	private void initViews(Context context) {
		this.context = context;
		// Inflates with this view as the attached parent, so the children found below live inside
		// this LinearLayout; listeners are bound only after every child is found.
		LayoutInflater.from(context).inflate(R.layout.shopcategoryview, this,
				true);
		this.headerView = this.findViewById(R.id.titleHeader);
		this.titleView = (CustomTextView) this.findViewById(R.id.title);
		this.subTitleView = (CustomTextView) this.findViewById(R.id.subTitle);
		this.gridView = (ShopCategoryMulitLineGridView) this.findViewById(R.id.multilinegridview);

		this.bindListeners();
	}

	public void bindGroup(ShopCategoryGroup group) {
		this.gridView.setAdaper(new ShopCategoryAdapter(group, this.context));
		boolean hasHeader = this.hasHeaderText(group);
		this.showHeader(hasHeader, group);
	}

	public void showHeader(boolean hasHeader, ShopCategoryGroup group) {
		if (hasHeader) {
			this.headerView.setVisibility(View.VISIBLE);
			this.setHeader(group);
		} else {
			// With neither title nor subtitle the header is GONE, so it takes no space and the
			// group cannot be opened from its header.
			this.headerView.setVisibility(View.GONE);
		}
	}

	public void setHeader(ShopCategoryGroup group) {

		// An empty title or subtitle leaves whatever text that view already had, since only
		// non-empty values are set.
		if (TextUtils.isEmpty(group.getTitle()) == false) {
			this.titleView.setText(group.getTitle());
		}

		if (TextUtils.isEmpty(group.getSubTitle()) == false) {
			this.subTitleView.setText(group.getSubTitle());
		}

	}

	public boolean hasHeaderText(ShopCategoryGroup group) {
		return !TextUtils.isEmpty(group.getTitle())
				|| !TextUtils.isEmpty(group.getSubTitle());
	}

	@Override
    public void onItemClick(View p, View v, int item, long id) {
         Logger.debug("onclick --> " + item);
         // Without a listener, a grid tap is only logged.
         if (this.itemClickListener != null) {
        	 this.itemClickListener.onRangeSelected(this.position,item);
         }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleHeader:
			Logger.debug("titleHeader被点击了!");
			if (this.itemClickListener != null) {
				this.itemClickListener.onIndexSelected(this.position);
			}
			break;
		}
	}

	public void setViewPosition(int position) {
		this.position = position;
	}

}
