/*
 * Receives WeChat Pay results. The SDK is created in onCreate, and the launching intent and every
 * new one are passed to it, which calls onResp. onResp fetches the current payment callback from
 * PayManager, maps pay responses of type 5 to success, failure or cancel calls, and closes the
 * activity whatever the response. onReq does nothing, so requests from WeChat are ignored here.
 */
package com.lanridex.huanletao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.thirdparty.ThirdPartyUtils;
import com.calravo.purchase.thirdpay.IPayResultCallBack;
import com.calravo.purchase.thirdpay.PayManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay);

        Logger.log("WXPayEntryActivity", "onCreate ");

        wxApi = WXAPIFactory.createWXAPI(this, ThirdPartyUtils.getWXAppId());

        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("WXPayEntryActivity", "onDestroy ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log("WXPayEntryActivity", "onNewIntent");
        // setIntent keeps getIntent in step with the newest delivery before it is handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.log("WXPayEntryActivity", "onPayFinish, errCode = " + baseResp.errCode + "------>" + baseResp.getType());
        // The callback may be null, so every branch checks it before use; with none set the result
        // is dropped.
        IPayResultCallBack iPayResultCallback = PayManager.getInstance().getPayResultCallback();
        // 在回调方法中，根据支付结果的进行回调
        if (baseResp.getType() == 5) {
            // Only type 5 responses are mapped: code 0 is success, -1, -3, -4 and -5 share one
            // failure message, -2 is a user cancel, and any other code fails as an unknown error.
            switch (baseResp.errCode) {
                case 0:
//                    支付成功
                    if (iPayResultCallback != null) {
                        iPayResultCallback.onPaySuccess("wechatpay", "微信支付成功");
                    }
                    break;

                case -4:
//                    授权被拒绝
                case -3:
//                    发送失败
                case -1:
//                    一般错误
                case -5:
//                    不支持错误
                    if (iPayResultCallback != null) {
                        iPayResultCallback.onPayFial("wechatpay", "微信支付失败");
                    }
                    break;

                case -2:
//                    用户取消
                    if (iPayResultCallback != null) {
                        iPayResultCallback.onPayCancel("用户取消微信支付");
                    }
                    break;

                default:
//                    默认为失败
                    if (iPayResultCallback != null) {
                        iPayResultCallback.onPayFial("wechatpay", "微信支付发生未知错误");
                    }
                    break;
            }
        }

        // The activity closes for every response type and code, using the same transition the
        // login screen applies on back.
        finish();
        CommonUtils.applyActivityTransition(this, true);
    }
}
