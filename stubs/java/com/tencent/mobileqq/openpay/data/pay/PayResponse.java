// Stand-in for the QQ wallet SDK (com.tencent.mobileqq.openpay, not served): the reply to a pay request.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {

    public String transactionId;
    public String payTime;
    public String totalFee;
}
