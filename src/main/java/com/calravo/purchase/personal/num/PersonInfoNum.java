/*
 * Serializable holder for three per-user counters, for shops, coupons and comments, each 0 until
 * its setter is called.
 */
package com.calravo.purchase.personal.num;

import java.io.Serializable;

public class PersonInfoNum implements Serializable {
	private int shopCount;
	private int couponCount;
	private int commentCount;

	public int getShopCount() {
		return shopCount;
	}

	public void setShopCount(int shopCount) {
		this.shopCount = shopCount;
	}

	public int getCouponCount() {
		return couponCount;
	}

	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
}
