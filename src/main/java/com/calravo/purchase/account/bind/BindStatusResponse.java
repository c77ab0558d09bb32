/*
 * Response for the bind status query. It declares status and info itself instead of extending
 * BaseResponse, so code typed against BaseResponse cannot accept it.
 */
package com.calravo.purchase.account.bind;

import java.io.Serializable;

public class BindStatusResponse implements Serializable {

	private static final long serialVersionUID = 2819959781465324654L;
	private int status;
	private String info;
	private BindStatusData data;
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
	public BindStatusData getData() {
		return data;
	}
	public void setData(BindStatusData data) {
		this.data = data;
	}
	@Override
	public String toString() {
		// BindStatusData does not override toString, so data prints as Object's default
		// class-and-hash form, not as its list entries.
		return "BindStatusResponse [status=" + status + ", info=" + info
				+ ", data=" + data + "]";
	}

}
