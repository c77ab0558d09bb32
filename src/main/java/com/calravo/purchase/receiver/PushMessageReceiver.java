/*
 * Receives push messages, rewrites them so their PushSystem object becomes an extraInfo string
 * tagged with push_status 1, and lets PushFilter decide whether to show them. Only when the filter
 * reports success is receipt reported, by sending the extraInfo string to the statistics module
 * and an analytics event.
 */
package com.calravo.purchase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.push.PushFilter;
import com.calravo.purchase.app.storage.db.autogen.NotificationDBInfo;
import com.calravo.purchase.statistic.StatManager;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.CalravoStat;

/**
 * 取得push消息，并且过滤信息，如果满足条件则显示，显示成功则上传统计
 */
public class PushMessageReceiver extends BroadcastReceiver {
    PushFilter pushFilter = new PushFilter();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String msg = intent.getStringExtra("message_content");
        if (StringUtils.isBlank(msg)) {
            return;
        }

        // Tagging happens before filtering, so the filter and the statistics both work on the
        // rewritten message.
        msg = addPushStatus(msg);

        boolean responseResult = pushFilter.filterAndShow(context, msg);
        if (responseResult) {
            reportPushReceived(msg);
        }

    }

    private void reportPushReceived(String msg) {
        StatManager.start(CalravoApplication.getAppContext());

        String baiduRecordinfo = "";
        try {
            // If parsing fails, the statistics event is still sent, with an empty string.
            NotificationDBInfo pushInfo = JSON.parseObject(msg, NotificationDBInfo.class);
            baiduRecordinfo = pushInfo.getExtraInfo();
        } catch (Exception e) {
        }

        CalravoStat.getInstance().onEvent(baiduRecordinfo);

        // 友盟统计
        UmengStat
                .trackEvent(CalravoApplication.getAppContext(), "push_get_xg");
    }

    /**
     * 为push message增加push_status
     */
    private String addPushStatus(String msg) {
        String result = msg;
        if (msg == null) {
            return result;
        }
        // Any step that finds no usable JSON returns the message unchanged. For example
        // {"id":1,"PushSystem":{"k":"v"}} becomes an object with id 1 and extraInfo holding the
        // string form of {"k":"v","push_status":"1"}.
        JSONObject outJsonObject = JsonUtils.parseJson(msg);
        if (outJsonObject == null) {
            return result;
        }
        JSONObject jsonObject = outJsonObject.getJSONObject("PushSystem");
        if (jsonObject == null || jsonObject.equals("")) {
            return result;
        }
        try {
            jsonObject.put("push_status", "1");
            String s = JSON.toJSONString(jsonObject);
            outJsonObject.remove("PushSystem");
            outJsonObject.put("extraInfo", s);
            result = JSON.toJSONString(outJsonObject);
        } catch (Exception e) {
        }
        return result;
    }
}
