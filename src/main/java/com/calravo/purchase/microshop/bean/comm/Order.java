/*
 * Carries one order's summary: an int state, three float amounts, an item count, and string fields
 * for the order identifier, two times and refund details. Every accessor just reads or writes its
 * own field, so nothing keeps the amounts consistent with each other.
 */
package com.calravo.purchase.microshop.bean.comm;

import java.io.Serializable;

public class Order implements Serializable {

	/**
	 * 订单
	 */
	private static final long serialVersionUID = -5794459261924943840L;

	/**
	 * Primitive fields read 0 until set, so a state or count of 0 cannot be told apart from a
	 * value that was never supplied.
	 */
	private int state;

	/**
	 * Amounts are float here, while Product and Sku keep their prices as strings, so code moving
	 * values between them must convert.
	 */
	private float pay_price;

	private float total_price;
	
	private float postage_price;

	private int product_count;

	private String order_sn;

	/**
	 * Both times are kept as unparsed strings, and this class enforces no format on them.
	 */
	private String place_order_time;

	private String receipt_product_time;
	
	private String refund_status; //退款状态
	
	private String refund_url; //退款跳转地址

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public float getPay_price() {
		return pay_price;
	}

	public void setPay_price(float pay_price) {
		this.pay_price = pay_price;
	}

	public float getTotal_price() {
		return total_price;
	}

	public void setTotal_price(float total_price) {
		this.total_price = total_price;
	}

	public float getPostage_price() {
		return postage_price;
	}

	public void setPostage_price(float postage_price) {
		this.postage_price = postage_price;
	}

	public int getProduct_count() {
		return product_count;
	}

	public void setProduct_count(int product_count) {
		this.product_count = product_count;
	}

	public String getRefund_status() {
		return refund_status;
	}

	public void setRefund_status(String refund_status) {
		this.refund_status = refund_status;
	}

	public String getRefund_url() {
		return refund_url;
	}

	public void setRefund_url(String refund_url) {
		this.refund_url = refund_url;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getPlace_order_time() {
		return place_order_time;
	}

	public void setPlace_order_time(String place_order_time) {
		this.place_order_time = place_order_time;
	}

	public String getReceipt_product_time() {
		return receipt_product_time;
	}

	public void setReceipt_product_time(String receipt_product_time) {
		this.receipt_product_time = receipt_product_time;
	}

}
