package com.calravo.purchase.qa.base.data;

import android.text.TextUtils;

import com.calravo.core.networks.client.NetworkManager2;
import com.calravo.purchase.qa.api.ApiClientProvider;

import rx.Observable;
import rx.Subscriber;

public abstract class RemoteDataSource<I> {
    public static final String TAG = RemoteDataSource.class.getSimpleName();

    private I data = null;

    protected final NetworkManager2 api = ApiClientProvider.create().getClient();

    /**
     * 获取API访问的基本域名
     *
     * @return null/"" 代表使用默认的地址
     */
    protected abstract String getBaseUrl();

    /**
     * The service is built once; getBaseUrl is read only on that first call, so later changes to
     * it have no effect.
     */
    public I getData() {
        if (data == null) {
            String baseURL = buildBaseUrl();
            data = api.createService(baseURL, getServiceClass());
        }
        return data;
    }

    public abstract Class<I> getServiceClass();

    private String buildBaseUrl() {
        String baseURL = getBaseUrl();

        // Null or empty falls back to the built-in host; any other value gets a trailing slash, so
        // "base/api" becomes "base/api/" while "base/api/" is kept as is.
        if (TextUtils.isEmpty(baseURL)) {
            baseURL = "https://mall-question.example/";
        } else {
            if (!baseURL.endsWith("/")) {
                baseURL = baseURL + "/";
            }
        }

        return baseURL;
    }

    /**
     * 通知执行网络任务
     *
     * @param observable Retrofix网络封装接口
     * @param subscriber 网络结束之后要执行的操作
     */
    protected abstract void execute(Observable observable, Subscriber subscriber);

    private String uploadFileName = "uploadFile";

}
