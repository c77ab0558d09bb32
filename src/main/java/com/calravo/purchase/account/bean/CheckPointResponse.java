/*
 * Response wrapper that adds a data payload, a show flag plus a description string, to the status
 * and info fields of BaseResponse.
 */
package com.calravo.purchase.account.bean;

import com.calravo.purchase.account.bind.BaseResponse;

import java.io.Serializable;

public class CheckPointResponse extends BaseResponse {

	private static final long serialVersionUID = 3413297772298403223L;
	private Data data;
	
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}


	/**
	 * Data is a non-static inner class, so each instance is bound to an enclosing
	 * CheckPointResponse and is serialized together with it.
	 */
	public class Data implements Serializable{
		private static final long serialVersionUID = -1377307362714382859L;

		boolean show;

		public boolean isShow() {
			return show;
		}

		public void setShow(boolean show) {
			this.show = show;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		String desc;

	}
}
