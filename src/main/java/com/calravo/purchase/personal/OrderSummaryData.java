/*
 * Serializable BaseResponse whose only own content is one OrderSummary, reached from
 * OrderSummaryResponse through getData and then getSummary.
 */
package com.calravo.purchase.personal;

import com.calravo.purchase.account.bind.BaseResponse;

import java.io.Serializable;

public class OrderSummaryData extends BaseResponse implements Serializable {
    private static final long serialVersionUID = -3753624727398560086L;

    private OrderSummary summary;

    public OrderSummary getSummary() {
        return summary;
    }

    public void setSummary(OrderSummary summary) {
        this.summary = summary;
    }

}
