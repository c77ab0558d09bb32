/*
 * Runs a QQ Wallet payment in two steps and then waits for an asynchronous reply. checkPayParams
 * parses the order string into a PayApi and fills in the callback scheme, timestamp, signature
 * type and serial number. It then obtains the IOpenApi for the configured app id and confirms that
 * mobile QQ is installed and supports pay. sendPayRequest sends that prepared PayApi, and the
 * result arrives later in onOpenResponse, which maps it to success, cancel or failure on the
 * callback held by PayManager.
 */
package com.calravo.purchase.thirdpay.qqpay;

import android.text.TextUtils;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.orderconfirm.OrderConfirmActivity;
import com.calravo.purchase.thirdparty.ThirdPartyUtils;
import com.calravo.purchase.thirdpay.IPay;
import com.calravo.purchase.thirdpay.IPayResultCallBack;
import com.calravo.purchase.thirdpay.PayManager;
import com.calravo.purchase.thirdpay.bean.PayInfo;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

/**
 * QQWallet支付方式
 */
public class QQWallePay implements IPay, IOpenApiListener {
    /** 调起QQ支付需要的参数 Model **/
    private PayApi mPayApi;
    /** 待支付信息 **/
    private PayInfo mPayInfo;
    /** QQ支付回调 Api **/
    private IOpenApi mOpenApi;

    /**
     * 调用QQ钱包支付前的校验
     *
     * @return true：允许调用；false：不允许调用
     */
    @Override
    public boolean checkPayParams(PayInfo payInfo) {
        mPayInfo = payInfo;
        boolean result = true;
        // Only null is rejected here; an empty or malformed order string goes to the parser and
        // fails at the appId check below, which returns false without a toast.
        if (mPayInfo.getOrder_info() == null) {
            ToastUtils.showMessage(payInfo.getActivity(),
                    "QQ支付调用失败,请稍后再试或更换其他支付方式");
            result = false;
        } else {
            mPayApi = JsonUtils.fromJson(mPayInfo.getOrder_info(),
                    PayApi.class);

            if (null != mPayApi && !TextUtils.isEmpty(mPayApi.appId)) {
                // The scheme prefix depends on which screen started the payment, so an
                // order-confirm screen receives its reply under a scheme distinct from other
                // screens; both schemes end with the QQ pay app id.
                if (mPayInfo.getActivity() instanceof OrderConfirmActivity){
                    mPayApi.callbackScheme = "ORDERCONFIRMqwallet"
                            + ThirdPartyUtils.getQQPayAppId();
                } else {
                    mPayApi.callbackScheme = "qwallet"
                            + ThirdPartyUtils.getQQPayAppId();
                }
                mPayApi.timeStamp = System.currentTimeMillis();
                mPayApi.sigType = "HMAC-SHA1";
                // Both the timestamp and the serial number come from the current time, so each
                // check produces a new serial number for the same order.
                mPayApi.serialNumber = StringUtils.longToString(System
                        .currentTimeMillis());
                mOpenApi = OpenApiFactory.getInstance(mPayInfo.getActivity(),
                        ThirdPartyUtils.getQQPayAppId());

                if (null != mOpenApi && mOpenApi.isMobileQQInstalled()) {
                    if (mOpenApi.isMobileQQSupportApi("pay")) {
                        // Once the app can take the request, the result of PayApi.checkParams is
                        // returned as is, and this branch shows no toast when it is false.
                        result = mPayApi.checkParams();
                    } else {
                        ToastUtils
                                .showMessage(payInfo.getActivity(),
                                        "手Q版本暂不支持QQ钱包支付，请升级后再支付。");
                        result = false;
                    }
                } else {
                    ToastUtils.showMessage(payInfo.getActivity(),
                            "手机上没有装手Q,请安装后再支付。");
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }
    
    /**
     * 调用QQ钱包支付
     */
    @Override
    public void sendPayRequest() {
        // Relies on checkPayParams having returned true, which leaves both mPayApi and mOpenApi
        // set.
        if (null != mPayApi) {
            mOpenApi.execApi(mPayApi);
        }
    }
    
    @Override
    public void onDestroy() {
    }

    /**
     * QQ支付返回信息
     */
    @Override
    public void onOpenResponse(BaseResponse response) {
        IPayResultCallBack payResultCallback = PayManager.getInstance()
                .getPayResultCallback();
        if (response == null) {
            if (payResultCallback != null) {
                payResultCallback.onPayFial("qqpay",
                        CalravoApplication.getInstance().getResources()
                                .getString(R.string.payFailTitle));

            }
            return;
        }
        // Responses of any other type are ignored and reach no callback.
        if (response instanceof PayResponse) {
            PayResponse payResponse = (PayResponse) response;
            if (payResponse.isSuccess()) {
                if (payResultCallback != null) {
                    payResultCallback.onPaySuccess("qqpay",
                            CalravoApplication.getInstance().getResources()
                                    .getString(R.string.paySuccessTitle));

                }
            } else {
                // A retCode of -1 is treated as a user cancel; any other failure passes the SDK's
                // own retMsg as the message instead of the generic fail title.
                if (payResponse.retCode == -1) {
                    if (payResultCallback != null) {
                        payResultCallback.onPayCancel(CalravoApplication
                                .getInstance().getResources()
                                .getString(R.string.payCancelTitle));

                    }

                } else {
                    if (payResultCallback != null) {
                        payResultCallback.onPayFial("qqpay",
                                payResponse.retMsg);
                    }
                }
            }
        }
    }
}
