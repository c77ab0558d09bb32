/*
 * Describes a payment-method activity attached to order submission: whether one is active, its
 * title and description, and the pay type it applies to. Only accessors exist, and the active flag
 * is a plain boolean that nothing here ties to the other fields.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;

/**
 * 微店订单提交支付方式活动信息
 */
public class PayActivities implements Serializable {
	/**
	 * Fixed so serialized activity data stays compatible when the class changes.
	 */
	private static final long serialVersionUID = 234779226145772526L;
	private boolean active;// 是否有活动
	private String actTitle;// 活动标题
	private String payType;// 支付方式
	private String actDesc;// 活动描述
	
	
	
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getActTitle() {
		return actTitle;
	}
	public void setActTitle(String actTitle) {
		this.actTitle = actTitle;
	}
	public String getActDesc() {
		return actDesc;
	}
	public void setActDesc(String actDesc) {
		this.actDesc = actDesc;
	}

}
