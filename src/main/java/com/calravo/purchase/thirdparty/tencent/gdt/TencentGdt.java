package com.calravo.purchase.thirdparty.tencent.gdt;

import com.calravo.purchase.thirdparty.tencent.action.TencentAction;

/**
 * 广点通埋点: reports an app action (e.g. the first start) to Tencent's ad platform through
 * TencentAction, without a custom action or action parameters.
 */
public class TencentGdt {

    public static void onEvent(String actionType, int value) {
        TencentAction.onEvent(actionType, "", null, value);
    }
}
