/*
 * Process-wide singleton holding at most one active payment and its callback. goPay releases the
 * previous payment, picks a new IPay by type string, and sends the request only after that method
 * accepts the parameters.
 */
package com.calravo.purchase.thirdpay;

import com.calravo.purchase.thirdpay.alipay.AliPay;
import com.calravo.purchase.thirdpay.bean.PayInfo;
import com.calravo.purchase.thirdpay.qqpay.QQWallePay;
import com.calravo.purchase.thirdpay.union.UnionPay;
import com.calravo.purchase.thirdpay.wxpay.WXFriendPay;
import com.calravo.purchase.thirdpay.wxpay.WXPay;

/**
 * 支付入口：按支付类型选出支付方式，校验后调起支付，并保存结果回调供各支付方式及回调页面取用
 */
public class PayManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final PayManager INSTANCE = new PayManager();

    private IPay pay;
    private IPayResultCallBack payResultCallback;

    private PayManager() {
    }

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /**
     * 支付类型对应的支付方式，未知类型返回null
     */
    static IPay createPay(String payType) {
        // Both "alipay" and "alipay_hb" use AliPay. Matching is exact and case-sensitive, and a
        // null type returns null.
        if ("alipay".equals(payType) || "alipay_hb".equals(payType)) {
            return new AliPay();
        } else if ("wechatpay".equals(payType)) {
            return new WXPay();
        } else if ("friendpay_wap".equals(payType)) {
            return new WXFriendPay();
        } else if ("unionpay".equals(payType)) {
            return new UnionPay();
        } else if ("qqpay".equals(payType)) {
            return new QQWallePay();
        }
        return null;
    }

    public void goPay(PayInfo payInfo) {
        // Must run before the new callback is stored, since onDestroy clears payResultCallback;
        // swapping the order would lose the new callback.
        onDestroy();
        payResultCallback = payInfo.getCallBack();
        pay = createPay(payInfo.getPay_type());
        if (pay == null) {
            if (payResultCallback != null) {
                payResultCallback.onPayFial(payInfo.getPay_type(), "暂不支持该支付方式,请更换其他支付方式");
            }
            return;
        }
        // When the check fails, nothing is sent and no callback is made from here.
        if (pay.checkPayParams(payInfo)) {
            pay.sendPayRequest();
        }
    }

    public IPayResultCallBack getPayResultCallback() {
        return payResultCallback;
    }

    /**
     * 页面销毁时释放当前支付方式及回调
     */
    public void onDestroy() {
        payResultCallback = null;
        if (pay != null) {
            pay.onDestroy();
            pay = null;
        }
    }
}
