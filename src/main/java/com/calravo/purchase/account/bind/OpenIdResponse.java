/*
 * Response whose data is a list of OpenIdData entries, carried alongside BaseResponse status and
 * info.
 */
package com.calravo.purchase.account.bind;

import java.util.List;

public class OpenIdResponse extends BaseResponse {
	
	private List<OpenIdData> data;


	public List<OpenIdData> getData() {
		return data;
	}

	public void setData(List<OpenIdData> data) {
		this.data = data;
	}

}
