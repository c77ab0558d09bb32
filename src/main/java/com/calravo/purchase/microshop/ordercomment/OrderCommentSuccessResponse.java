/*
 * Wraps the submitted-review result model in the common base response, adding only the data field.
 */
package com.calravo.purchase.microshop.ordercomment;

import com.calravo.purchase.account.bind.BaseResponse;

/**
 * 订单评论成功Response
 * 
 *
 */
public class OrderCommentSuccessResponse extends BaseResponse {

	private OrderCommentSuccessModel data;

	public OrderCommentSuccessModel getData() {
		return data;
	}

	public void setData(OrderCommentSuccessModel data) {
		this.data = data;
	}
}
