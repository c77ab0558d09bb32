/*
 * Bitmap request callback that, before each request, runs the base onBefore and then records the
 * request URL through the HTTP manager's cacheCurrentLevel.
 */
package com.calravo.purchase.app.http;

import com.calravo.core.networks.okhttp.callback.BaseBitmapCallback;
import com.calravo.purchase.AppManager;

import okhttp3.Request;

/**
 * 网络请求 Bitmap 回调封装
 */
public abstract class BitmapCallback extends BaseBitmapCallback {
    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);

        AppManager.getInstance().getHttpManager().cacheCurrentLevel(request.url().toString());
    }
}
