/*
 * Posts a JSON string to a URL through the shared OkHttp client. upload sends it in the background
 * and ignores the reply. execute blocks on the caller's thread and returns the body text. A null
 * payload is sent as an empty body.
 */
package com.calravo.purchase.session;

import com.calravo.core.networks.okhttp.OkHttpManager;
import com.calravo.core.utils.log.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 把统计数据POST到统计地址
 */
public class StatUploader {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final String url;
    private final String data;

    public StatUploader(String url, String data) {
        this.url = url;
        this.data = data == null ? "" : data;
    }

    private Request buildRequest() {
        // OkHttp's builder throws IllegalArgumentException for a malformed URL, which both callers
        // catch.
        return new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, data)).build();
    }

    /**
     * 异步上传，不关心返回
     */
    public void upload() {
        try {
            OkHttpManager.getInstance().getClient().newCall(buildRequest()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.warn("StatUploader failed: " + url);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The response is closed at once so its connection is freed; its content is
                    // never read.
                    response.close();
                }
            });
        } catch (IllegalArgumentException e) {
            Logger.warn("StatUploader bad url: " + url);
        }
    }

    /**
     * 在当前线程上传
     *
     * @return 返回的内容；失败时为null
     */
    public String execute() {
        Response response = null;
        try {
            response = OkHttpManager.getInstance().getClient().newCall(buildRequest()).execute();
            // Only a 2xx reply with a body yields text; any other status returns null, as failures
            // do. string() reads the whole body.
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException | IllegalArgumentException e) {
            Logger.warn("StatUploader failed: " + url);
            return null;
        } finally {
            // Closing in finally frees the connection on every path, including after string() has
            // read the body.
            if (response != null) {
                response.close();
            }
        }
    }
}
