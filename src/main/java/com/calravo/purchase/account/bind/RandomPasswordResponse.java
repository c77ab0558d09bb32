/*
 * BaseResponse status and info plus a RandomPasswordData payload.
 */
package com.calravo.purchase.account.bind;

public class RandomPasswordResponse extends BaseResponse {
	
	private RandomPasswordData data;

	public RandomPasswordData getData() {
		return data;
	}

	public void setData(RandomPasswordData data) {
		this.data = data;
	}
	
}
