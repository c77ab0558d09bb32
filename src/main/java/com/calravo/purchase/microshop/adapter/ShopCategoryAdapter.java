/*
 * Supplies views for a shop category grid through the ItemSource interface, one view per
 * ShopCategory in the group passed to the constructor. The category list is read from the group
 * once, in the constructor, and kept from then on. Each createItemView call inflates a fresh view
 * with no recycling and sizes it to half the screen width.
 */
package com.calravo.purchase.microshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.ItemSource;
import com.calravo.purchase.microshop.bean.response.ShopCategory;
import com.calravo.purchase.microshop.bean.response.ShopCategoryGroup;

import java.util.ArrayList;

public class ShopCategoryAdapter implements ItemSource {
	private Context context;
	private ShopCategoryGroup group;
	private ArrayList<ShopCategory> mCategoryList;
	public ShopCategoryAdapter(ShopCategoryGroup categoryGroup,Context context) {
		super();
		this.context = context;
		mCategoryList = categoryGroup.getCategoryList();
		this.group = categoryGroup;
	}
	@Override
	public int getCount() {
		// A null or empty list counts as zero items.
		return !CommonUtils.isListEmpty(mCategoryList) ? mCategoryList.size() : 0 ;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View createItemView(int position, ViewGroup parent) {
		
		// A position past the end of a non-empty list yields null instead of a view.
		if (!CommonUtils.isListEmpty(mCategoryList) && position > mCategoryList.size() - 1) {
		    return null;
		}
		// Inflating against the parent without attaching it lets the parent supply layout params.
		// The cast below expects LinearLayout params, and null falls back to a wrap-content pair.
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcategorymultilinegridview, parent, false);
		CustomTextView topTextView = (CustomTextView) convertView.findViewById(R.id.topTextView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) convertView.getLayoutParams();

        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // 每个分类占屏幕宽度的一半
        int width = CommonUtils.getScreenWidth();
        // Integer halving: a 1081-pixel-wide screen gives 540 per item, so two items share one
        // row.
        params.width = width/2;
        convertView.setLayoutParams(params);
        topTextView.setText(mCategoryList.get(position).getTitle());
        
        Logger.debug("mCategoryList.get(position).getTitle --> " + mCategoryList.get(position).getTitle() +",params.width-->"+params.width);
        
		return convertView;
	}

}
