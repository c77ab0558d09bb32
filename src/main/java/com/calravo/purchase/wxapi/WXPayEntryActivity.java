/*
 * Receives WeChat payment results and forwards them to the callback currently held by PayManager.
 * onCreate and onNewIntent both pass their intent to the SDK handle, which calls onResp. onResp
 * maps the error code to success, cancel or failure, and the activity closes after every response,
 * including one of another type.
 */
package com.calravo.purchase.wxapi;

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

/**
 * 微信支付回调
 * 
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay);
		Logger.info("WXPayEntryActivity", "onCreate ");
		wxApi = WXAPIFactory.createWXAPI(this, ThirdPartyUtils.getWXAppId());
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.info("WXPayEntryActivity", "onDestroy ");

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.info("WXPayEntryActivity", "onNewIntent");
		// Replacing the stored intent keeps getIntent in step with the result being handled.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	/**
	 * sdk回调接口
	 */
	@Override
	public void onResp(BaseResp resp) {

		Logger.info(
				"WXPayEntryActivity",
				"onPayFinish, errCode = " + resp.errCode + "------>"
						+ resp.getType());
		// May be null; each branch checks it, so a result that arrives with no callback registered
		// is only logged.
		IPayResultCallBack ipay = PayManager.getInstance()
				.getPayResultCallback();

		// Only responses of type 5 reach the pay callbacks; any other type just falls through to
		// finish.
		if (resp.getType() == 5) {
			String message = "";
			switch (resp.errCode) {
			// 0 reports success and -2 reports a cancel; -1, -3, -4 and -5 report a failure, and
			// any other code reports an unknown error through the same failure method.
			case 0:
				message = "微信支付成功";
				if (null != ipay)
					ipay.onPaySuccess("wechatpay", message);

				break;
			case -2:
				message = "用户取消微信支付";
				if (null != ipay)
					ipay.onPayCancel(message);
				break;

			case -5:
			case -4:
			case -3:
			case -1:
				message = "微信支付失败";
				if (null != ipay)
					ipay.onPayFial("wechatpay", message);
				break;
			default:
				message = "微信支付发生未知错误";
				if (null != ipay)
					ipay.onPayFial("wechatpay", message);
				break;

			}

		}

		// Runs for every response, so this activity never stays open after a result.
		this.finish();
		CommonUtils.applyActivityTransition(this, true);

	}
}
