/*
 * Top level of the order summary reply: BaseResponse fields plus an OrderSummaryData. Callers read
 * counts via getData().getSummary(), and either level is null until set.
 */
package com.calravo.purchase.personal;

import com.calravo.purchase.account.bind.BaseResponse;

import java.io.Serializable;

/**
 * Description: 个人中心--用户订单信息
 */

public class OrderSummaryResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -3753624727398560086L;
    private OrderSummaryData data;

    public OrderSummaryData getData() {
        return data;
    }

    public void setData(OrderSummaryData data) {
        this.data = data;
    }

}
