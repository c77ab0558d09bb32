/*
 * Receives WeChat Pay results and passes them to the pay callback held by PayManager, then closes.
 * onCreate and onNewIntent both feed their intent to wxApi.handleIntent, which calls onResp.
 * onResp turns the SDK error code into a success, failure or cancel call on that callback.
 */
package com.calravo.qqpurchase.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.thirdparty.ThirdPartyUtils;
import com.calravo.purchase.thirdpay.IPayResultCallBack;
import com.calravo.purchase.thirdpay.PayManager;
import com.calravo.qqpurchase.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay);
        Logger.debug("WXPayEntryActivity", "onCreate ");
        // Unlike the login screen, the API is created without a registerApp call before the intent
        // is handled.
        wxApi = WXAPIFactory.createWXAPI(this, ThirdPartyUtils.getWXAppId());
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("WXPayEntryActivity", "onDestroy ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("WXPayEntryActivity", "onNewIntent");
        // Replaces the stored intent so later getIntent calls return this one rather than the
        // launching intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; this screen only handles responses.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.debug("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode + "------>"
                + resp.getType());
        // The callback may be missing; each branch checks for null, so without one the result is
        // only logged and the activity still closes.
        IPayResultCallBack callBack = PayManager.getInstance().getPayResultCallback();
        // Responses of any other type skip the switch but still reach finish below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    if (callBack != null) {
                        callBack.onPaySuccess("wechatpay", "微信支付成功");
                    }
                    break;
                // ERR_COMM, ERR_SENT_FAILED, ERR_AUTH_DENIED and ERR_UNSUPPORT all report the same
                // "wechatpay" failure message.
                case BaseResp.ErrCode.ERR_COMM:
                    // 普通错误类型
                    if (callBack != null) {
                        callBack.onPayFial("wechatpay", "微信支付失败");
                    }
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    // 发送失败
                    if (callBack != null) {
                        callBack.onPayFial("wechatpay", "微信支付失败");
                    }
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    // 认证被否决
                    if (callBack != null) {
                        callBack.onPayFial("wechatpay", "微信支付失败");
                    }
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    // 不支持错误
                    if (callBack != null) {
                        callBack.onPayFial("wechatpay", "微信支付失败");
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // 用户取消
                    if (callBack != null) {
                        callBack.onPayCancel("用户取消微信支付");
                    }
                    break;
                // Codes not listed above get a separate unknown-error message, still reported as a
                // failure.
                default:
                    if (callBack != null) {
                        callBack.onPayFial("wechatpay", "微信支付发生未知错误");
                    }
                    break;
            }
        }
        // Runs for every response, so the screen always closes after one result.
        finish();
        CommonUtils.applyActivityTransition(this, true);
    }
}
