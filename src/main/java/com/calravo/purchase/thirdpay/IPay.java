/*
 * PayManager calls checkPayParams first, calls sendPayRequest only when that returns true, and
 * calls onDestroy when releasing.
 */
package com.calravo.purchase.thirdpay;

import com.calravo.purchase.thirdpay.bean.PayInfo;

/**
 * 一种支付方式：先校验参数，再调起支付；结果经 PayManager 的回调返回
 */
public interface IPay {

    /**
     * @return true：允许调用；false：不允许调用
     */
    boolean checkPayParams(PayInfo payInfo);

    void sendPayRequest();

    void onDestroy();
}
