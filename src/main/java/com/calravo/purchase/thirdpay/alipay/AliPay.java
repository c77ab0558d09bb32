/*
 * Runs an Alipay payment and reports the outcome to the callback PayManager holds at that moment.
 * checkPayParams must run first: it stores the PayInfo that sendPayRequest reads, and it rejects
 * an empty order string with a toast. sendPayRequest makes the blocking SDK call on an IO thread
 * and passes the raw result string to handlePayResult on the main thread. handlePayResult parses
 * that string and picks success, cancel or failure.
 */
package com.calravo.purchase.thirdpay.alipay;

import android.text.TextUtils;

import com.alipay.android.app.lib.Result;
import com.alipay.sdk.app.PayTask;
import com.calravo.core.utils.crash.CrashLogger;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.thirdpay.IPay;
import com.calravo.purchase.thirdpay.IPayResultCallBack;
import com.calravo.purchase.thirdpay.PayManager;
import com.calravo.purchase.thirdpay.bean.AliPayResult;
import com.calravo.purchase.thirdpay.bean.PayInfo;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 支付宝支付
 */
public class AliPay implements IPay {
    private PayInfo mPayInfo;
     /**
     * 调用支付宝前的校验
     *
     * @return true：允许调用；false：不允许调用
     */
    @Override
    public boolean checkPayParams(PayInfo payInfo) {
        mPayInfo = payInfo;
        boolean result = true;
        // isEmpty rejects both null and "", and the PayInfo is stored even when the check fails.
        if (TextUtils.isEmpty(mPayInfo.getOrder_info())) {
            ToastUtils.showToast(mPayInfo.getActivity(), R.string.call_alipay_fail_text);
            result = false;
        }
        return result;
    }
    
    /**
     * 调用支付宝支付
     */
    @Override
    public void sendPayRequest() {
        String str = "";
        Observable.just(str)
        .map(new Func1<String, String>(){
            @Override
            public String call(String t) {
                PayTask alipay = new PayTask(mPayInfo.getActivity());
                // PayTask.pay blocks until the Alipay flow returns, so this step must stay off the
                // main thread.
                String result = alipay.pay(mPayInfo.getOrder_info(), true);
                return result;
            }})
         .observeOn(AndroidSchedulers.mainThread())
         .subscribeOn(Schedulers.io())
         .subscribe(new Action1<String>() {
            @Override
            public void call(String t) {
                handlePayResult(t);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors are logged and reported as a failure with type "alipay".
                if(throwable != null) {
                    Logger.error("AliPay", throwable.getMessage());
                    CrashLogger.log(throwable.getMessage());
                }
                IPayResultCallBack payResultCallback = PayManager.getInstance()
                        .getPayResultCallback();
                if (payResultCallback != null) {
                    payResultCallback.onPayFial("alipay", CalravoApplication
                            .getInstance().getResources()
                            .getString(R.string.payFailTitle));
                }
            }
        });
    }
    
    @Override
    public void onDestroy() {
    }

    /**
     * 处理支付宝支付结果
     */
    private void handlePayResult(String result) {
            IPayResultCallBack payResultCallback = PayManager.getInstance()
                    .getPayResultCallback();

            // A null result returns without notifying any callback.
            if (result == null) {
                return;
            }
            Result resultObj = new Result(result);
            try {
                // The SDK's Result helper turns the raw string into JSON, with ";" given as the
                // separator, and that JSON is bound to AliPayResult; any exception here or below,
                // such as a null aliPayResult, falls to the catch and is reported as a failure.
                AliPayResult aliPayResult = JsonUtils.fromJson(
                        resultObj.string2JSON(result, ";", "alipay").toString(), AliPayResult.class);

                // For example "9000" gives success and "6001" gives cancel; any other status, null
                // included, gives failure, and both success and failure pass the pay type read
                // from the result.
                if ("9000".equals(aliPayResult.getResultStatus())) {
                    // 支付成功
                    if (payResultCallback != null) {

                        payResultCallback.onPaySuccess(aliPayResult.getPaytype(), CalravoApplication
                                .getInstance().getResources()
                                .getString(R.string.paySuccessTitle));

                    }
                } else if("6001".equals(aliPayResult.getResultStatus())) {
                    //取消支付
                    if (payResultCallback != null) {
                        payResultCallback.onPayCancel(CalravoApplication
                                .getInstance().getResources().
                                getString(R.string.payCancelTitle));

                    }
                }else {
                    // 支付失败
                    if (payResultCallback != null) {
                        payResultCallback.onPayFial(aliPayResult.getPaytype(), CalravoApplication
                                .getInstance().getResources()
                                .getString(R.string.payFailTitle));

                    }

                }

            } catch (Exception e) {
                // 数据解析出错
                if (payResultCallback != null) {
                    // The fixed type "alipay" is used because no parsed pay type is available
                    // here.
                    payResultCallback.onPayFial("alipay", CalravoApplication
                            .getInstance().getResources()
                            .getString(R.string.payFailTitle));

                }
            }
}
}
