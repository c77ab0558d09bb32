// Stand-in for the Alipay SDK (com.alipay.sdk, not served). A billing service is not rebuilt: every
// payment answers unpaid, as Alipay's result string with status 4000 (order payment failed).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={Alipay is not available here: the order is unpaid};result={}";
    }
}
