package com.calravo.core.network;

import com.android.volley.RequestQueue;
import com.calravo.core.network.builder.GetRequestBuilder;
import com.calravo.core.network.builder.PostRequestBuilder;
import com.calravo.core.network.config.NetWorkDefaults;
import com.calravo.core.utils.log.Logger;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * <p/>
 * 提供网络请求的便捷方式，目前仅提供GET/POST两种方式操作。
 */
public class NetWork {

    private final RequestQueue requestQueue;

    /**
     * Starts as a stub whose get and post throw until another instance replaces it; volatile so
     * other threads see the replacement.
     */
    private static volatile NetWork defaultNetWork = new UnsetNetWork();

    private static final Map<RequestQueue, NetWork> netWorksByQueue = new WeakHashMap<RequestQueue, NetWork>();

    private volatile NetWorkConfiguration configuration;

    NetWork(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        // Every instance starts with the one shared default configuration from NetWorkDefaults.
        this.configuration = NetWorkDefaults.getDefaultConfiguration();
    }

    /**
     * 获取requestQueue对应的{@link com.calravo.core.network.NetWork}，第一次获取时创建。
     */
    public static NetWork netWork(RequestQueue requestQueue) {
        synchronized (netWorksByQueue) {
            NetWork netWork = netWorksByQueue.get(requestQueue);
            if (netWork == null) {
                netWork = new NetWork(requestQueue);
                netWorksByQueue.put(requestQueue, netWork);
            }
            return netWork;
        }
    }

    /**
     * 将当前{@link com.calravo.core.network.NetWork}设为默认，之后由{@link #getDefault()}返回。
     */
    public void setAsDefault() {
        defaultNetWork = this;
    }

    /**
     * 获取默认的{@link com.calravo.core.network.NetWork}
     */
    public static NetWork getDefault() {
        //Warn only, still return the default instance.
        warnIfUnset();
        // Returns the stub when unset, so a following get or post throws
        // UnsupportedOperationException.
        return defaultNetWork;
    }

    /**
     * Show a warning log message if the {@link com.calravo.core.network.NetWork}  is not set.
     */
    private static void warnIfUnset() {
        if (isUnconfigured()) {
            Logger.warn("默认的NetWork还没设置。您需要首先设置默认的NetWork，通过以下代码 : \n" +
                    "NetWork.netWork(requestQueue).setAsDefault(); ");
        }
    }

    /**
     * If the defaultNetWork is a {@link com.calravo.core.network.UnsetNetWork}, it's unconfigured.
     * Else, it's configured.
     *
     * @return If true, that means {@link com.calravo.core.network.NetWork#defaultNetWork} is a {@link com.calravo.core.network.UnsetNetWork}.
     * Else the {@link com.calravo.core.network.NetWork#defaultNetWork} is not a {@link com.calravo.core.network.UnsetNetWork}.
     */
    private static boolean isUnconfigured() {
        Class<? extends NetWork> clazz = defaultNetWork.getClass();
        // Exact class match, so a subclass of UnsetNetWork would count as configured.
        return UnsetNetWork.class == clazz;
    }

    /**
     * Create a GET method type request builder with the given url.
     *
     * @return a builder of {@link GetRequestBuilder}
     */
    public GetRequestBuilder get(String url) {
        // Each call makes a new builder, because builders are single-use.
        return new GetRequestBuilder(requestQueue, configuration, url);
    }

    /**
     * Create a POST method type request builder with the given url.
     *
     * @return a builder of {@link PostRequestBuilder}
     */
    public PostRequestBuilder post(String url) {
        return new PostRequestBuilder(requestQueue, configuration, url);
    }
}
