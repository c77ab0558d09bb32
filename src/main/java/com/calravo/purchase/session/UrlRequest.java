/*
 * Fires a GET at one URL in the background through the shared OkHttp client; failures and replies
 * are only logged or closed.
 */
package com.calravo.purchase.session;

import com.calravo.core.networks.okhttp.OkHttpManager;
import com.calravo.core.utils.log.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 访问一个统计地址(GET)，不关心返回内容
 */
public class UrlRequest {

    private final String url;

    public UrlRequest(String url) {
        this.url = url;
    }

    public void send() {
        try {
            // A malformed URL makes the builder throw before anything is queued; the catch turns
            // that into a log line.
            Request request = new Request.Builder().url(url).get().build();
            OkHttpManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.warn("UrlRequest failed: " + url);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closing the unread response frees its connection.
                    response.close();
                }
            });
        } catch (IllegalArgumentException e) {
            Logger.warn("UrlRequest bad url: " + url);
        }
    }
}
