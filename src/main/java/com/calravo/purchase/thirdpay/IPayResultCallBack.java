/*
 * Within PayManager, only onPayFial is called, for an unsupported pay type.
 */
package com.calravo.purchase.thirdpay;

/**
 * 支付结果回调
 */
public interface IPayResultCallBack {

    void onPaySuccess(String payType, String msg);

    void onPayFial(String payType, String msg);

    void onPayCancel(String msg);
}
