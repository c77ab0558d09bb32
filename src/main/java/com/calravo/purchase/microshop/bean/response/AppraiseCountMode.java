/*
 * Pairs a status code and info message with an AppraiseCountData payload, forming the outer layer
 * of a review-count reply.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;

public class AppraiseCountMode implements Serializable{
	private static final long serialVersionUID = -7626606472915457517L;
	
	private int status;
	private String info;
	private AppraiseCountData data;
	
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
	/**
	 * Unlike AppraiseCountData.getFaillist, this getter creates no default, so it returns null
	 * until setData is called.
	 */
	public AppraiseCountData getData() {
		return data;
	}
	public void setData(AppraiseCountData data) {
		this.data = data;
	}
	
}
