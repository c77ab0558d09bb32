/*
 * Opens a QQ customer-service chat for a shop. startService checks the network, reads the QQ list,
 * shop id and description from a map, lets chooseServiceQq pick a number and passes it to
 * startQqChat. startQqChat builds a QQAuth from an app id read from manifest meta-data. The chosen
 * number is stored per shop in preferences, so the same contact is reused while it stays in the
 * list.
 */
package com.calravo.purchase.microshop.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.tencent.connect.auth.QQAuth;
import com.tencent.open.wpa.WPA;

import java.util.ArrayList;
import java.util.Map;

/**
 * QQ客服帮助类
 */
public class QqServiceHelper {
	/**
	 * 使用QQ E客服功能
	 * 
	 * @param major_info
	 */
	private static void startQqChat(String major_info, String qq,final Activity activity) {
		QQAuth auth = QQAuth.createInstance(getQqAppId(activity), activity);
		int error = new WPA(activity, auth.getQQToken()).startWPAConversation(activity, 
				qq,
				major_info);
		// A non-zero result from startWPAConversation counts as failure: the user gets a toast and
		// the code is logged.
		if (error != 0) {
			ToastUtils.show(activity, "抱歉，联系客服出现了错误");
			Logger.info("调用QQ使用客服,error:" + error);
		}
	}

	/**
	 * 获取QQ的AppId
	 * 
	 * @param context
	 * @return
	 */
	private static String getQqAppId(Context context) {
		String appId = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String appKey = appInfo.metaData == null ? null : appInfo.metaData.getString("TA_APPKEY");
			if (!TextUtils.isEmpty(appKey)) {
				// The first two characters of the TA_APPKEY meta-data value are dropped and the
				// rest is used as the app id. If the key is missing or empty, an empty string is
				// returned.
				appId = appKey.substring(2);
			} else {
				Logger.info("AndroidManifest中必须配置Meta的key为TA_APPKEY的值，也就是QQ的appId");
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(e.getMessage());
			Logger.info("AndroidManifest中没有找到TA_APPKEY的配置");
			return appId;
		}
		return appId;
	}

	/**
	 * 启动E客服
	 * 
	 */
	public static void startService(Map<String, Object> data,Activity activity) {
		if (NetworkUtils.isConnected(activity)) {
			if (data == null) {
				Logger.error("data can't null");
			} else {
				// These casts are unchecked: a value of another type under one of these keys
				// throws ClassCastException here.
				ArrayList<String> items = (ArrayList<String>) data.get("service_qqs");
				String shopId = (String) data.get("shopId");
				String major_info = (String) data.get("description");
				startQqChat(major_info, chooseServiceQq(activity, shopId, items), activity);
			}
		} else {
			ToastUtils.show(activity, "没有网络连接");
		}
	}

	/**
	 * 选择客服QQ
	 * 
	 * @param activity
	 * @param shopId
	 * @param serviceQqs
	 * @return
	 */
	private static String chooseServiceQq(Activity activity, String shopId, ArrayList<String> serviceQqs) {
		// The stored choice is keyed as shopId plus "-serviceQQ", so each shop keeps its own
		// number; an empty string means nothing has been stored yet.
		String qq = PreferenceUtils.getString(activity, shopId + "-serviceQQ", "");
		String[] qqs = serviceQqs.toArray(new String[serviceQqs.size()]);
		if (qqs.length == 0) {
			return "";
		}
		if (!TextUtils.isEmpty(qq)) {
			boolean exist = false;
			for (int i = 0; i < qqs.length; i++) {
				if (qq.equals(qqs[i])) {
					exist = true;
					break;
				}
			}
			if (exist) {
				return qq;
			} else {
				String newQQ;
				// A random index spreads new visitors over the list. Math.random() stays below 1,
				// so with 3 entries a draw of 0.7 gives 2.1 and index 2, never out of range.
				if (qqs.length > 1) {
					// 为了防止客服再进入时都是第一个。
					newQQ = qqs[(int) (Math.random() * qqs.length)];
				} else {
					newQQ = qqs[0];
				}
				PreferenceUtils.putString(activity,shopId + "-serviceQQ", newQQ);
				return newQQ;
			}
		} else {
			String newQQ;
			if (qqs.length > 1) {
				// 为了防止客服再进入时都是第一个。
				newQQ = qqs[(int) (Math.random() * qqs.length)];
			} else {
				newQQ = qqs[0];
			}
			PreferenceUtils.putString(activity,shopId + "-serviceQQ", newQQ);
			return newQQ;
		}
	}
}
