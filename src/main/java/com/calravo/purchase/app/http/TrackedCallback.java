package com.calravo.purchase.app.http;

import com.calravo.core.networks.okhttp.callback.GenericCallback;
import com.calravo.core.utils.crash.CrashLogger;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.AppManager;

import okhttp3.Request;

/**
 * 网络给予数据回调封装
 */
public abstract class TrackedCallback<T> extends GenericCallback<T> {
    public TrackedCallback(Class<T> clz) {
        super(clz);
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        // super.onBefore runs first. A failure to record the URL is logged and reported,
        // so it never stops the request.
        try {
            AppManager.getInstance().getHttpManager().cacheCurrentLevel(request.url().toString());
        } catch (Exception e) {
            if (null != e) {
                Logger.log(e.getMessage());
                CrashLogger.report(e);
            }
        }
    }
}
