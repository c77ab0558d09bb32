// Stand-in for Alibaba Baichuan trade SDK (not served): a page that has an address is shown
// as a web page (ACTION_VIEW); any other page (cart, orders, item, shop) needs the Taobao sign-in,
// which the stand-in never grants, so the callback gets a failure. No trade ever succeeds.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {

    public static final int SHOWN_AS_WEB_PAGE = 0;
    public static final int NOT_SIGNED_IN = -1;

    public static int show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
            AlibcTaokeParams taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
        String url = page == null ? null : page.getUrl();
        if (activity != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return SHOWN_AS_WEB_PAGE;
        }
        if (callback != null) {
            callback.onFailure(NOT_SIGNED_IN, "trade SDK stand-in: Taobao sign-in unavailable");
        }
        return NOT_SIGNED_IN;
    }
}
