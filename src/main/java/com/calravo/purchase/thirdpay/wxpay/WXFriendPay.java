/*
 * Pays for an order by asking a WeChat friend to pay. checkPayParams pulls the friend-pay details
 * out of the PayInfo and keeps them, and sendPayRequest later turns them into a WeChat share.
 * sendPayRequest reads the fields checkPayParams sets, so checkPayParams must return true first.
 */
package com.calravo.purchase.thirdpay.wxpay;

import android.text.TextUtils;
import android.widget.Toast;

import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.microshop.bean.OrderResponseFriendPayInfosBean;
import com.calravo.purchase.thirdparty.ShareData;
import com.calravo.purchase.thirdparty.WXShare;
import com.calravo.purchase.thirdpay.IPay;
import com.calravo.purchase.thirdpay.bean.PayInfo;

/**
 * 微信朋友代付
 * 
 */
public class WXFriendPay implements IPay {
	private OrderResponseFriendPayInfosBean friendPayInfo;
	private PayInfo mPayInfo;

	@Override
	public boolean checkPayParams(PayInfo payInfo) {
		mPayInfo = payInfo;
		friendPayInfo = payInfo.getFriendPayInfo();
		// Missing friend-pay data and an empty link, message or title all give the same long toast
		// and false, so the caller should not go on to send.
		if (friendPayInfo == null) {
			Toast.makeText(CalravoApplication.getAppContext(), "朋友代付失败,请稍后再试或是更换支付方式", Toast.LENGTH_LONG).show();
			return false;
		}
		if (TextUtils.isEmpty(friendPayInfo.getFriendpay_url()) ||
			TextUtils.isEmpty(friendPayInfo.getMessage()) ||
			TextUtils.isEmpty(friendPayInfo.getCn_title())) {
			Toast.makeText(CalravoApplication.getAppContext(), "朋友代付失败,请稍后再试或是更换支付方式", Toast.LENGTH_LONG).show();
			return false;
		} 
		return true;
	}

	@Override
	public void sendPayRequest() {
		// When no head image is given, a fixed fallback image address is used, so the share always
		// carries a picture.
		ShareData data = new ShareData(friendPayInfo.getMessage(), 
				TextUtils.isEmpty(friendPayInfo.getImage_urls_head())
				? "http://cdn.shop.example/Uploads/detail_url/201507/559a6f3b9519a.jpg?imageView2/2/w/720"
				: friendPayInfo.getImage_urls_head(), 
				friendPayInfo.getFriendpay_url(), friendPayInfo.getCn_title(), 0,
				null);
		WXShare shareTool = new WXShare(mPayInfo.getActivity());
		shareTool.shareToWechat(data);
	}

	@Override
	public void onDestroy() {
	}

}
