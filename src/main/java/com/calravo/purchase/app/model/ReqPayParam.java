/*
 * Carries the single order number that a payment request needs.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class ReqPayParam implements Serializable {

	private static final long serialVersionUID = 3646221094376920058L;
	private String order_sn;

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

}
