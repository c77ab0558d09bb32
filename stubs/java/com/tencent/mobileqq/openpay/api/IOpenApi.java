// Stand-in for the QQ wallet SDK (com.tencent.mobileqq.openpay, not served): the wallet entry point.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public interface IOpenApi {

    boolean handleIntent(Intent intent, IOpenApiListener listener);

    boolean isMobileQQInstalled();

    boolean isMobileQQSupportApi(String api);

    boolean execApi(BaseApi api);
}
