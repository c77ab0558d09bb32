/*
 * Loads the third-party splash ad settings once, at construction, from the JSON cached in
 * AppPreferences, and answers whether that ad should be shown. isShowThirdAd and getSplashAd both
 * read the parsed object, which stays null when nothing is cached.
 */
package com.calravo.purchase.thirdparty.splashAd;

import android.content.Context;
import android.text.TextUtils;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.ad.ThirdSplashAd;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;

/**
 * 类描述：第三方启动广告管理类
 */
public class ThirdSplashManager {
	
	private ThirdSplashAd splashAd;
	
	/** 上下文 */
	private Context mContext;
	
	public ThirdSplashManager(Context context) {
		this.mContext = context;
		parseSplashAd();
	}

	/**
	 * 解析缓存中的广告配置文件
	 */
	private void parseSplashAd() {
		// json解析同步广告配置
		String jsonCache = AppPreferences.getInstance().getThirdSplashAd(getContext());
		if (!TextUtils.isEmpty(jsonCache)) {
			splashAd = JsonUtils.parseObject(jsonCache, ThirdSplashAd.class);
		}
	}
	
	/**
	 * 是否显示第三方广告
	 */
	public boolean isShowThirdAd() {
		// Needs a parsed ad with at least one platform and a nonzero show count. Only then does
		// CommonUtils compare that count with the preference value stored under the key.
		return (splashAd != null && !CollectionUtils.isEmpty(splashAd.getPlatform()) && splashAd.getShowTimes() != 0)
				? CommonUtils.isPrefValueBelow(getContext(), splashAd.getShowTimes(), "key_third_spalsh_times")
				: false;
	}
	
	/**
	 * 获取上下文
	 */
	private Context getContext() {
		// Falls back to the application context when the manager was constructed with null.
		return mContext == null ? CalravoApplication.getAppContext() : mContext;
	}

	
	/**
	 * 获取缓存的第三方广告
	 */
	public ThirdSplashAd getSplashAd() {
		return splashAd;
	}


}
