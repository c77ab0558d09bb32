/*
 * Turns a message that WeChat sends to the app into a page launch. The extension string is parsed
 * as MessageExtData; when it names a template, the app is flagged as launched externally, the
 * template starts with its query and back target, and a callup event is counted.
 */
package com.calravo.purchase.wxapi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

/**
 * 从微信调起app, 启动相应的页面
 *
 */
public class WechatCallUpHelper {

    /**
     * 处理微信请求
     */
    public void handleRequest(Context context, BaseReq baseReq) {
        // Casts without checking the type; the only shown caller, onReq, passes a
        // ShowMessageFromWX.Req after an instanceof test.
        String messageExt = ((ShowMessageFromWX.Req) baseReq).message.messageExt;
        Logger.debug("WechatCallAppHelper", "messageExt:" + messageExt);
        if (!TextUtils.isEmpty(messageExt)) {
            MessageExtData data = JsonUtils.fromJson(messageExt, MessageExtData.class);
            // A failed parse or an empty template ends the call silently; the query and back
            // fields may be null and are put into the bundle unchanged.
            if (data != null && !TextUtils.isEmpty(data.getTemplate())) {
                Logger.debug("WechatCallAppHelper", "template:" + data.getTemplate() + ", query:" + data.getQuery()
                        + ", backTemplate:" + data.getBackTemplate() + ", backQuery:" + data.getBackQuery());
                // 直接启动模板
                AppManager.getInstance().setLaunchedExternally(true);
                Bundle basicBundle = TemplateUtils.createBasicBundle(data.getTemplate(), data.getQuery());
                basicBundle.putString("back_template", data.getBackTemplate());
                basicBundle.putString("back_query", data.getBackQuery());
                // The bundle already holds the template and query from createBasicBundle, plus the
                // back keys added above.
                TemplateUtils.startTemplate(context, -1, basicBundle);
                // 统计调起事件
                UmengStat.trackEvent(context, "wechat_callup");
            }
        }
    }
}
