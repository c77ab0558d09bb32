/*
 * Wraps the TOP Android client for Taobao authorization. It turns a completed authorization into
 * either a third-party login request or a bind event. The constructor gets the client by the app
 * key from ThirdPartyUtils, and authrize starts authorization on the activity.
 * getAuthorizeListener builds the callback that reads the nickname and an id from the token's
 * additional information, stores the open id, and branches on the auth type held by AppManager.
 * goThirdLogin posts the registration form, and ThirdLoginListener handles the reply.
 */
package com.calravo.purchase.thirdparty;

import android.app.Activity;
import android.util.Log;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.account.AccountConstants;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.model.KeyValuePair;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.vo.ThirdLogin;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.auth.AccessToken;
import com.taobao.top.android.auth.AuthError;
import com.taobao.top.android.auth.AuthException;
import com.taobao.top.android.auth.AuthorizeListener;

import org.greenrobot.eventbus.EventBus;

public class TaoBao {

	private String TAG = TaoBao.class.getSimpleName();

	private Activity activity;

	private TopAndroidClient client = null;

	/**
	 * The listener decides its branch from AppManager's auth type, not from this field.
	 */
	private AccountConstants.AuthType authType;
	

	public TaoBao(Activity activity, AccountConstants.AuthType authType) {
		this.activity = activity;
		this.authType = authType;
		client = TopAndroidClient.getAndroidClientByAppKey(ThirdPartyUtils
				.getTaobaoAppKey());
	}

	/**
	 * 淘宝授权
	 */
	public void authrize() {
		try {
			// ExceptionInInitializerError is an Error, not an Exception, so it needs its own
			// catch. Both cases are only logged.
			client.authorize(activity);
		} catch (Exception e) {
			Logger.e(e.getMessage());
		} catch (ExceptionInInitializerError e) {
			Logger.e(e.getMessage());
		}
	}

	/**
	 * 获得淘宝AndroidClient
	 * 
	 * @return
	 */
	public TopAndroidClient getTopAndroidClient() {
		// Recreates the client if it is null.
		if (null == client) {
			client = TopAndroidClient.getAndroidClientByAppKey(ThirdPartyUtils
					.getTaobaoAppKey());
		}
		return client;
	}

	/**
	 * 返回回调
	 * 
	 * @return
	 */
	public AuthorizeListener getAuthorizeListener() {
		// A new listener is returned on every call.
		return new AuthorizeListener() {

			@Override
			public void onComplete(AccessToken accessToken) {
				Log.d(TAG,
						"callback" + accessToken.getValue() + "---getExpiresIn--"
								+ accessToken.getExpiresIn());
				// 获取授权用户的昵称
				String nick = (String) accessToken.getAdditionalInformation()
						.get("");
				if (null == nick) {
					nick = (String) accessToken.getAdditionalInformation().get("");
				}
				// The nickname sent with the login is read from "sub_taobao_user_nick", with a
				// fallback lookup when that entry is missing.
				nick = (String) accessToken.getAdditionalInformation().get(
						"sub_taobao_user_nick");
				if (null == nick) {
					nick = (String) accessToken.getAdditionalInformation().get("");
					Log.d(TAG, "---nick--" + nick);
				}
				
				// 设置当前账号的openID
				AccountHelper.setOpenId(activity, (String) accessToken
						.getAdditionalInformation().get(""));
				// The pair's value is the nickname and its key is the id from the additional
				// information. goThirdLogin sends both.
				KeyValuePair keyValuePair = new KeyValuePair();
				keyValuePair.setValue(nick);
				keyValuePair.setKey((String) accessToken
						.getAdditionalInformation().get(""));
				// For any other auth type, nothing follows once the open id is stored.
				if (AppManager.getInstance().getAuthType() == AccountConstants.AuthType.LOGIN_IN) {
					goThirdLogin(keyValuePair);
				} else if (AppManager.getInstance().getAuthType() == AccountConstants.AuthType.BIND_ACCOUNT) {
					// Binding is left to subscribers of BIND_BY_TAOBAO on the default EventBus.
					EventBus.getDefault().post(ThirdParty.BIND_BY_TAOBAO);
				}

			}

			@Override
			public void onError(AuthError error) {
				Log.e(TAG, "onError");
				Log.e(TAG, error.getErrorDescription().toString());
				// An authorization error finishes the activity, while onAuthException only logs
				// and leaves it open.
				activity.finish();
			}

			@Override
			public void onAuthException(AuthException exception) {
				Log.e(TAG, "onAuthException");
				Log.e(TAG, exception.getMessage().toString());
			}
		};
	}

	private void goThirdLogin(KeyValuePair keyValuePair) {
		ToastUtils.show(activity, "正在使用淘宝登录，请稍候");
		// Posts a form to the URL translated from "reg_user_by_3rd", with the id, the app key and
		// the nickname. The reply is parsed as ThirdLogin and passed to a ThirdLoginListener
		// tagged LOGIN_BY_TAOBAO.
		HttpHelper
				.getInstance()
				.postForm(
						ApiUrls.translateUrl("reg_user_by_3rd"),
						MicroshopRequestBuilder.regUserBy3rd("",
								keyValuePair.getKey(),
								ThirdPartyUtils.getTaobaoAppKey(),
								"", keyValuePair.getValue(), "", ""),
						ThirdLogin.class,
						new ThirdLoginListener(activity, "",
								ThirdParty.LOGIN_BY_TAOBAO));
	}
}
