/*
 * Creates session-begin beans with a random UUID and the current time, and rebuilds them from
 * encoded event strings. It returns null for anything that is not a well-formed begin event.
 */
package com.calravo.purchase.statistic.culiustat.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

/**
 * 生成与解析会话开始事件
 */
public class SessionFactory {

    public static final String SESSION_BEGIN = "purchase://session/begin";

    public static SessionBean createSessionBegin(Context context, String uid) {
        return new SessionBean(UUID.randomUUID().toString(), uid, System.currentTimeMillis() / 1000);
    }

    public static boolean isSessionBeginEvent(String uri) {
        return uri != null && uri.startsWith(SESSION_BEGIN + ",");
    }

    /**
     * @return 事件不是会话开始或无法解析时为null
     */
    public static SessionBean decodeSession(Context context, String event) {
        if (!isSessionBeginEvent(event)) {
            return null;
        }
        // A limit of 3 splits only at the first two commas, so commas inside the JSON stay in
        // elements[2].
        String[] elements = event.split(",", 3);
        if (elements.length < 3 || TextUtils.isEmpty(elements[1])) {
            return null;
        }
        try {
            JSONObject info = JSON.parseObject(elements[2]);
            // A missing time reads as 0. A parse error, or a null parse result failing on
            // getString, lands in the catch and gives null.
            return new SessionBean(elements[1], info.getString("uid"), info.getLongValue("time"));
        } catch (Exception e) {
            return null;
        }
    }
}
