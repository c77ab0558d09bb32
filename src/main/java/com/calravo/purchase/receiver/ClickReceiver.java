/*
 * Handles a tap on a push notification: opens the page described by the intent extras, starts
 * statistics and reports the entry action. When the push_info extra parses as JSON, it is uploaded
 * marked with push_status 2, and an analytics click event is sent.
 */
package com.calravo.purchase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.session.NetUpload;
import com.calravo.purchase.statistic.StatManager;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.CalravoStat;

/**
 * 消息点击接收器
 */
public class ClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String pushMsg = intent.getStringExtra("push_info");

		Bundle inData = intent.getExtras();
		TemplateUtils.startTemplate(CalravoApplication.getAppContext(),
				-1, inData);

		StatManager.start(CalravoApplication.getAppContext());
		// 统计，从推送进app成功
		NetUpload.sendAction(CalravoApplication.getAppContext(),"action_request_settings", "");

		// 上传点击统计
		JSONObject json = null;
		// Malformed push_info is caught and treated as no data, so only the click statistics are
		// skipped; navigation has already happened by then.
		try {
			json = JSON.parseObject(pushMsg);
		} catch (RuntimeException e) {
			json = null;
		}
		if (json != null) {
			json.put("push_status", "2");
			String baiduRecordInfo = JSON.toJSONString(json);
			CalravoStat.getInstance().onEvent(baiduRecordInfo);
			// 友盟统计
			UmengStat.trackEvent(CalravoApplication.getAppContext(),
					"push_click_xg");
		}

	}
	

	
}
