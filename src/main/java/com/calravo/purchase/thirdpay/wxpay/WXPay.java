/*
 * Pays an order through the WeChat app SDK. checkPayParams requires order info, creates and
 * registers an IWXAPI with the app id, and checks that WeChat can take payments. sendPayRequest
 * then parses the order info as JSON into a WXPayReq, copies it into a PayReq and sends it through
 * that same IWXAPI. onDestroy unregisters the IWXAPI, and sendPayRequest must follow a true result
 * from checkPayParams.
 */
package com.calravo.purchase.thirdpay.wxpay;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.microshop.vo.WXPayReq;
import com.calravo.purchase.thirdparty.ThirdPartyUtils;
import com.calravo.purchase.thirdpay.IPay;
import com.calravo.purchase.thirdpay.PayManager;
import com.calravo.purchase.thirdpay.bean.PayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付
 * 
 */
public class WXPay implements IPay {
	private IWXAPI mWXApi;
	private PayInfo mPayInfo;

	@Override
	public boolean checkPayParams(PayInfo payInfo) {
		mPayInfo = payInfo;
		if (payInfo.getOrder_info() == null) {
			ToastUtils.showToast(payInfo.getActivity(), "微信支付调用失败,请稍后再试或更换其他支付方式");
			return false;
		} else {
			mWXApi = WXAPIFactory.createWXAPI(mPayInfo.getActivity(), ThirdPartyUtils.getWXAppId());
			if (mWXApi != null) {
				mWXApi.registerApp(ThirdPartyUtils.getWXAppId());
			} else {
				return false;
			}
			// 未安装微信或版本过低时不支持支付
			if (!mWXApi.isWXAppInstalled() || mWXApi.getWXAppSupportAPI() < 0x22000001) {
				ToastUtils.showErrorToast(payInfo.getActivity(), "你还没有安装微信或你的微信版本不支持支付功能");
				return false;
			}
		}
		return true;
	}

	@Override
	public void sendPayRequest() {
		try {
			// A failure in parsing, a null field access or sending lands in the catch below. That
			// block reports a "wechatpay" failure to the PayManager result callback when one is
			// set.
			WXPayReq payinfo = JsonUtils.fromJson(mPayInfo.getOrder_info(), WXPayReq.class);
			Logger.info("wxpay", "payinfo:" + payinfo.toString());
			final PayReq req = new PayReq();
			req.appId = payinfo.getAppId();
			req.partnerId = payinfo.getPartnerId();
			req.prepayId = payinfo.getPrepayId();
			req.nonceStr = payinfo.getNonceStr();
			req.timeStamp = payinfo.getTimeStamp();
			req.packageValue = payinfo.getPackageValue();
			req.sign = payinfo.getSign();
			mWXApi.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
			if (null != PayManager.getInstance().getPayResultCallback()) {
				PayManager.getInstance().getPayResultCallback()
						.onPayFial("wechatpay", "调用微信支付失败,请稍后再试或是更换支付方式");
			}

		}
	}

	@Override
	public void onDestroy() {
		if (mWXApi != null) {
			mWXApi.unregisterApp();
		}
	}

}
