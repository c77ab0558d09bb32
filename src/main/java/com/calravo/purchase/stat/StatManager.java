/*
 * Sends statistics reports as HTTP form posts with an empty body through the app's HttpHelper,
 * using a lazily created single instance. Both report methods behave the same way. The response is
 * cast to StatResponse and not used, and errors are ignored.
 */
package com.calravo.purchase.stat;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.session.StatResponse;

public class StatManager {

	private static StatManager instance;
	
	public static StatManager getInstance() {
		if (instance == null) {
			instance = new StatManager();
		}
		return instance;
	}
	
	private StatManager() {
		
	}
	
	public void reportStat(String baseUrl) {
		// A URL that StringUtils.isEmpty rejects sends no request.
		if (StringUtils.isEmpty(baseUrl)) {
			return;
		}
		HttpHelper.getInstance().postForm(baseUrl, "", StatResponse.class, new HttpCallback() {
			@Override
			public void onResponse(Object response) {
				handleStatResponse((StatResponse)response);
			}

			public void handleStatResponse(StatResponse response) {
				// 上报成功，暂时没有处理
			}

			@Override
			public void onErrorResponse(NetWorkError error) {
			}
		});
	}
	
	public void reportStatUrl(String url) {
		// Same check and request as reportStat.
		if (StringUtils.isEmpty(url)) {
			return;
		}
		HttpHelper.getInstance().postForm(url, "", StatResponse.class, new HttpCallback() {
			@Override
			public void onResponse(Object response) {
				handleStatResponse((StatResponse)response);
			}

			public void handleStatResponse(StatResponse response) {
				// 上报成功，暂时没有处理
			}

			@Override
			public void onErrorResponse(NetWorkError error) {
			}
		});
	}
}
