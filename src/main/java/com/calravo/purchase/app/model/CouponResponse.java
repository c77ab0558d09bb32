/*
 * Holds a coupon list response: an integer status and a nested Data with two Coupon lists and one
 * exchange entry string. toString prints only the data field.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 优惠券列表Response
 */
public class CouponResponse extends BaseResponse implements Serializable {

	/**
	 * This id has the same value as Coupon's; ids are per class, so the two do not conflict.
	 */
	private static final long serialVersionUID = -2713550808044391980L;

	private int status;

	private Data data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "BrandResponse [data=" + data + "]";
	}

	/**
	 * A non-static inner class, so each Data needs an enclosing CouponResponse instance to be
	 * created.
	 */
	public class Data extends BaseData {

		private static final long serialVersionUID = -7502610221671908855L;
		// 优惠券列表
		private ArrayList<Coupon> couponList;

        // 未使用的优惠券列表
        private ArrayList<Coupon> unusedCouponList;
		
		// 优惠券兑换wap入口
		private String couponExchangeWapUrl;

		public String getCoupon_exchange_wap_url() {
			return couponExchangeWapUrl;
		}

		public void setCoupon_exchange_wap_url(String coupon_exchange_wap_url) {
			this.couponExchangeWapUrl = coupon_exchange_wap_url;
		}

		/**
		 * The getter returns the stored ArrayList itself, so changes made by a caller show up in
		 * this object.
		 */
		public ArrayList<Coupon> getCoupon_list() {
			return couponList;
		}

		public void setCoupon_list(ArrayList<Coupon> couponList) {
			this.couponList = couponList;
		}

        /**
         * Under JavaBeans naming these accessors expose the property unused_coupon_ist, which
         * differs from the field unusedCouponList.
         */
        public ArrayList<Coupon> getUnused_coupon_ist() {
            return unusedCouponList;
        }

        public void setUnused_coupon_ist(ArrayList<Coupon> unusedCouponList) {
            this.unusedCouponList = unusedCouponList;
        }

	}
}
