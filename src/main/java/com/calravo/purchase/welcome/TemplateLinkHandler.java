/*
 * Detects view intents whose data URI carries a non-empty template query parameter, and opens that
 * template instead of the normal start page. parseTemplateIntent stores the template id and the
 * decoded query in fields, and startTemplate reads them, so startTemplate must follow a successful
 * parse.
 */
package com.calravo.purchase.welcome;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.account.UrlUtils;
import com.calravo.purchase.app.template.TemplateUtils;

/**
 * 非首页跳转入口处理类
 */
public class TemplateLinkHandler {
    private static final String logTag = TemplateLinkHandler.class.getSimpleName();

    private String templateId;
    private String query;

    /**
     * 处理Intent
     * @param intent Intent
     * @return 是否为非首页跳转页面并进行解析
     */
    public boolean parseTemplateIntent(Intent intent) {
        boolean parsed = false;
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    Logger.debug(logTag, "uri:" + uri.toString());
                    // Example: a URI with template=abc&query=x sets templateId to abc and query to
                    // the decoded x; without a template parameter, the result stays false.
                    templateId = uri.getQueryParameter("template");
                    if (!TextUtils.isEmpty(templateId)) {
                        query = UrlUtils.decodeUrl(uri.getQueryParameter("query"));
                        parsed = true;
                    }
                }
            }
        }

        return parsed;
    }

    /**
     * 打开模版
     * @param context Context
     */
    public void startTemplate(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("template", templateId);
        bundle.putString("query", query);
        bundle.putString("back_template", "");
        bundle.putString("back_query", "");
        TemplateUtils.startTemplate(context, -1, bundle);
    }
}
