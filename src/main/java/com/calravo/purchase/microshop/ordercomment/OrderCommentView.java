/*
 * Contract the presenter uses to set the screen's list adapter and to read the three shop-wide
 * ratings as integers.
 */
package com.calravo.purchase.microshop.ordercomment;

import android.widget.ListAdapter;

import com.calravo.core.page.RefreshablePage;

public interface OrderCommentView extends RefreshablePage {
	public void setAdapter(ListAdapter adapter);

	/**
	 * 获取描述相符
	 */
	public int getDescRating();

	/**
	 * 获取服务态度
	 */
	public int getServiceRating();

	/**
	 * 获取发货速度
	 */
	public int getSendRating();
}
