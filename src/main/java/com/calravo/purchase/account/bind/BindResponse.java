/*
 * Reply to a bind call, pairing BaseResponse's status and info with a BindResponseData payload.
 */
package com.calravo.purchase.account.bind;

import com.calravo.purchase.account.bean.BindResponseData;

public class BindResponse extends BaseResponse {
	private BindResponseData data;

	public BindResponseData getData() {
		return data;
	}

	public void setData(BindResponseData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Prints only data; the inherited status and info are left out.
		return "BindResponse [data=" + data + "]";
	}
	
	
}
