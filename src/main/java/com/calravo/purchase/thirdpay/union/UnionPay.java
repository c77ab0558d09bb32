/*
 * Starts a UnionPay payment from a transaction number found in the order JSON and turns the result
 * Intent into a call on PayManager's callback. checkPayParams stores the PayInfo and the "tn"
 * value that sendPayRequest needs, so it must succeed first. The outcome comes back as an Activity
 * result, which the static handlerPayResult reads without using any instance state.
 */
package com.calravo.purchase.thirdpay.union;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.thirdpay.IPay;
import com.calravo.purchase.thirdpay.IPayResultCallBack;
import com.calravo.purchase.thirdpay.PayManager;
import com.calravo.purchase.thirdpay.bean.PayInfo;
import com.unionpay.UPPayAssistEx;

/**
 * 银联支付
 */
public class UnionPay implements IPay {
    private PayInfo mPayInfo;  
    /** 银联支付交易流水号 **/
    private String mPayTn;

    /**
     * 调用银联支付前的校验
     *
     * @return true：允许调用；false：不允许调用
     */
    @Override
    public boolean checkPayParams(PayInfo payInfo) {
        mPayInfo = payInfo;
        // A null order string, unparseable JSON and a missing or empty "tn" all end in the same
        // toast and false.
        if (null == mPayInfo.getOrder_info()) {
            ToastUtils.showToast(payInfo.getActivity(),
                    "银联支付调用失败,请稍后再试或更换其他支付方式");
        } else {
            JSONObject data = JsonUtils.parseJson(mPayInfo.getOrder_info());
            if (null != data) {
                mPayTn = data.getString("tn");
                if (!TextUtils.isEmpty(mPayTn)) {
                    return true;
                }
            }
            ToastUtils.showToast(payInfo.getActivity(),
                    "银联支付调用失败,请稍后再试或更换其他支付方式");
        }
        return false;
    }
    
    /**
     * 调用银联支付
     */
    @Override
    public void sendPayRequest() {
        // Uses the Activity and transaction number stored by checkPayParams; if that Activity has
        // already been collected, null is passed in its place.
        UPPayAssistEx.startPay(mPayInfo.getActivity(), null, null,
                mPayTn, "00");
    }
    
    @Override
    public void onDestroy() {
        try {
            Logger.debug("UnionNativePay[desroy]", "destroy");
            // Calls startPay with every argument null; the try block keeps an exception from that
            // call away from the caller and only logs its message.
            UPPayAssistEx.startPay(null, null, null, null, null);
        } catch (Exception e) {
            Logger.debug("UnionNativePay[desroy]",
                    "Exception-->" + e.getMessage());
        }
    }

    /**
     * 处理银联支付结果
     */
    public static void handlerPayResult(int requestCode, int resultCode,
            Intent data) {
        IPayResultCallBack payResultCallback = PayManager.getInstance()
                .getPayResultCallback();

        // A missing Intent, missing extras or an empty "pay_result" is reported as a failure, the
        // same as an unknown result value.
        if (data != null && data.getExtras() != null
                && !TextUtils.isEmpty(data.getExtras().getString("pay_result"))) {
            String result = data.getExtras().getString("pay_result");
            // Matching ignores case, so "SUCCESS" and "success" both count; requestCode and
            // resultCode are not consulted.
            if (result.equalsIgnoreCase("success")) {
                if (payResultCallback != null) {

                    payResultCallback.onPaySuccess(
                            "unionpay",
                            CalravoApplication.getAppContext().getString(
                                    R.string.paySuccessTitle));

                }
            } else if (result.equalsIgnoreCase("cancel")) {
                if (payResultCallback != null) {
                    payResultCallback.onPayCancel(CalravoApplication
                            .getAppContext().getString(R.string.payCancelTitle));

                }

            } else {

                if (payResultCallback != null) {
                    payResultCallback.onPayFial("unionpay",
                            CalravoApplication.getAppContext().getString(
                                    R.string.payFailTitle));

                }

            }
        } else {

            if (payResultCallback != null) {
                payResultCallback.onPayFial("unionpay",
                        CalravoApplication.getAppContext().getString(
                                R.string.payFailTitle));

            }

        }

    }
}
