// Stand-in for the QQ wallet SDK (com.tencent.mobileqq.openpay, not served): the wallet's reply.
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {

    public int retCode = -9999999;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
