/*
 * Hands out the NetworkManager2 instance from NetworkManager2.getInstance(), with its OkHttp
 * client reconfigured once per provider. The first getClient call rebuilds that client with the
 * socket factory and trust manager from SslUtils and a HybridDns resolver. It then stores the
 * rebuilt client back on the manager.
 */
package com.calravo.purchase.qa.api;

import com.calravo.core.networks.client.NetworkManager2;
import com.calravo.core.networks.okhttp.ssl.SslUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.core.networks.dns.HybridDns;

import okhttp3.OkHttpClient;

public class ApiClientProvider {

    private NetworkManager2 apiClient;

    private ApiClientProvider() {}

    public static ApiClientProvider create() {
        return new ApiClientProvider();
    }

    // 首次获取时，为客户端配置自定义的SSL与DNS
    public NetworkManager2 getClient() {
        // The null field marks the first call on this provider. A new provider from create()
        // starts empty, so it repeats the rebuild on whatever getInstance returns.
        if (apiClient == null) {
            apiClient = NetworkManager2.getInstance();
            SslUtils.SslParams config = SslUtils.getSslSocketFactory(null, null, null);
            // newBuilder() copies the manager's current client, so its other settings are kept and
            // only the SSL and DNS parts change.
            OkHttpClient client = apiClient.getOkHttpClient().newBuilder()
                    .sslSocketFactory(config.sslSocketFactory, config.trustManager)
                    .dns(new HybridDns(CalravoApplication.getAppContext()))
                    .build();
            apiClient.setOkHttpClient(client);
        }
        return apiClient;
    }

}
