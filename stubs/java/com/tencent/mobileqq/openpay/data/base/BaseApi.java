// Stand-in for the QQ wallet SDK (com.tencent.mobileqq.openpay, not served): a request to the wallet.
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseApi {

    public String appId;
    public String callbackScheme;

    public abstract boolean checkParams();
}
