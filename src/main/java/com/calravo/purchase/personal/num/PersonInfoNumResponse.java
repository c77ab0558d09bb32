/*
 * Wraps a PersonInfoNum payload in BaseResponse; getData returns null until setData is called.
 */
package com.calravo.purchase.personal.num;

import com.calravo.purchase.account.bind.BaseResponse;

public class PersonInfoNumResponse extends BaseResponse{
	private PersonInfoNum	data;

	public PersonInfoNum getData() {
		return data;
	}

	public void setData(PersonInfoNum data) {
		this.data = data;
	}
	
}
