/*
 * Serializable holder of a status code, an info string and a single Coupon, with plain getters and
 * setters. Nothing here checks the values or ties the three together.
 */
package com.calravo.purchase.microshop.coupon;

import com.calravo.purchase.app.model.Coupon;

import java.io.Serializable;

public class AccptedShopCoupon implements Serializable{
	private static final long serialVersionUID = 2957448696405625844L;
	private int status;
    private String info;
    private Coupon data;
    
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public Coupon getData() {
		return data;
	}
	public void setData(Coupon data) {
		this.data = data;
	}
    
    
}
