/*
 * Text button for one product attribute value in the purchase panel, with three looks: normal,
 * selected and unavailable. Each set method records the state and restyles the button, while
 * isSelected and isAvailable read only that recorded state. Type 4 uses the live style resources
 * for the normal and unavailable looks.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.AttrValue;
import com.calravo.purchase.app.util.DensityUtils;

/**
 * 新选购面板规格选中按钮
 */
public class AttrButton extends CustomTextView {

	/**
	 * 1 is normal, 2 selected and 3 unavailable; the constructor leaves it at 1.
	 */
	private int state;
	public AttrValue attrValue = null;
	public int type = 0;

	public AttrButton(Context context, AttrValue attrValue, int type) {
		super(context);
		this.attrValue = attrValue;
		setText(" " + attrValue.getName() + " ");
		setTextColor(getResources().getColor(R.color.color_dark_gray));
		setTextSize(13f);
		setGravity(Gravity.CENTER);
		setMinHeight(DensityUtils.dip2px(30));
		setMinWidth(DensityUtils.dip2px(60));
		this.type = type;
		setStatusNormal();
	}


	public void setStatusNormal() {
		state = 1;
		if (type == 4) {
			setTextColor(getResources().getColor(R.color.color_white));//默认白色
			setBackgroundResource(R.drawable.btn_sku_live_style);
		} else {
			setTextColor(getResources().getColor(R.color.color_333333));
			setBackgroundResource(R.drawable.btn_sku_attr_unselected);
		}
	}

	public void setStatusSelected() {
		state = 2;
		if (type == 4) {
			setTextColor(Color.WHITE);
			setBackgroundResource(R.drawable.btn_sku_attr_selected);
		} else {
			setTextColor(Color.WHITE);
			setBackgroundResource(R.drawable.btn_sku_attr_selected);
		}
	}

	/**
	 * 库存不足
	 */
	public void setStatusUnable() {
		state = 3;
		if (type == 4) {
			setTextColor(getResources().getColor(R.color.color_40ffffff));
			setBackgroundResource(R.drawable.btn_sku_live_style);
		} else {
			setTextColor(getResources().getColor(R.color.color_cccccc));
			setBackgroundResource(R.drawable.btn_sku_attr_unselected);
		}
	}

	/**
	 * Overrides View.isSelected with the recorded state, so calling setSelected on the view does
	 * not change the answer.
	 */
	@Override
	public boolean isSelected() {
		return state == 2;
	}

	/**
	 * Normal and selected both count as available; only setStatusUnable makes this false.
	 */
	public boolean isAvailable() {
		return state != 3;
	}
}
