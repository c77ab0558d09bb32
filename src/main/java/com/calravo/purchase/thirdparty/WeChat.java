/*
 * Wraps the WeChat open SDK for login. The constructor creates an IWXAPI agent with the app id
 * from ThirdPartyUtils and registers it, and that agent then serves the install check and the auth
 * request. login checks installation first, then either sends an auth request or shows a toast.
 * The version helpers read WeChat's package info through the PackageManager rather than the SDK.
 */
package com.calravo.purchase.thirdparty;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChat {
	
	public static final String WX_APP_PACKAGE_NAME = "com.tencent.mm";

	private Context mContext;

	private IWXAPI apiAgent;

	public WeChat(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		apiAgent = WXAPIFactory.createWXAPI(mContext, ThirdPartyUtils.getWXAppId(), true);
		apiAgent.registerApp(ThirdPartyUtils.getWXAppId());
	}
	
	
	/** 判断手机上是否安装微信 */
	public boolean isWXAppInstalled() {
		boolean status = apiAgent.isWXAppInstalled();
		return status;
	}
	
	
	/**
	 * 获取微信当前的版本号
	 */
	public String getWxVersionName(){
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(WX_APP_PACKAGE_NAME, 0);
			return pi.versionName;
	} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
	}catch (Exception e) {
			e.printStackTrace();
	}
		// Reached when the package lookup fails, for example when WeChat is not installed, so
		// callers get an empty string instead of an exception.
		return "";
	}
	
	/**
	 * 判断微信的版本 是否大于6.0
	 */
	public boolean isWxVersionBiggerThanSix(){
		boolean flag = false;
		if(!TextUtils.isEmpty(getWxVersionName())){
			// The digits before the first dot are the major version: "6.7.3" gives 6 and a true
			// result, while "5.1" gives 5 and false.
			int i_wx = Integer.parseInt(getWxVersionName().substring(0, getWxVersionName().indexOf(".")));//截取第一个.之前的数值
			Logger.log("wx", "-->" + i_wx);
			if(i_wx >= 6){
				flag = true;
			}
		}
		return flag;
	}
	
	/***
	 * 微信登录
	 */
	private void loginRequest(String wx_code) {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "com.calravo.purchase";
		// The caller's code goes into the transaction field, which the SDK uses to pair the reply
		// with this request.
		req.transaction = wx_code;
		apiAgent.sendReq(req);
	}
	
	public void login(String wx_code){
		if(this.isWXAppInstalled()){
			this.loginRequest(wx_code);
		}else{
			Toast.makeText(mContext,R.string.wx_not_install, Toast.LENGTH_LONG).show();
		}
	}
	
}
