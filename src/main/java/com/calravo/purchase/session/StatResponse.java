/*
 * A distinct type that adds no fields to BaseResponse.
 */
package com.calravo.purchase.session;

import com.calravo.purchase.app.model.BaseResponse;

/**
 * 统计上报接口的返回
 */
public class StatResponse extends BaseResponse {

    private static final long serialVersionUID = 8410293756417470529L;
}
