package com.calravo.core.networks.trace;

import android.content.Context;

import com.calravo.core.utils.log.Logger;

/**
 * Collects the failed requests that {@link NetworkTraceInterceptor} sees, with the app's
 * distribution channel; it reports them to the log.
 */
public class ReportNetworkErrorUtils {

    private static final ReportNetworkErrorUtils INSTANCE = new ReportNetworkErrorUtils();

    private Context context;

    private String channel;

    private ReportNetworkErrorUtils() {
    }

    public static ReportNetworkErrorUtils getInstance() {
        return INSTANCE;
    }

    public boolean hasContext() {
        return context != null;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * code is the HTTP status, or -1 when no answer came.
     */
    public void report(String url, int code, long tookMillis, String message) {
        if (!hasContext()) {
            return;
        }
        Logger.error("network", "request failed [" + channel + "] " + url + " code=" + code
                + " took=" + tookMillis + "ms " + (message == null ? "" : message));
    }
}
