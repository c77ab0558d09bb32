package com.calravo.core.networks.client;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the app's base OkHttp client; callers derive their own clients from it with newBuilder,
 * so all share its connection pool and threads.
 */
public class HttpClientProvider {

    private static final HttpClientProvider INSTANCE = new HttpClientProvider();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    private HttpClientProvider() {
    }

    public static HttpClientProvider getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
