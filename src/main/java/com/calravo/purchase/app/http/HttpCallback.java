/*
 * Result callback for HttpHelper callers: onResponse receives the parsed value, and
 * onErrorResponse receives a NetWorkError built from the exception.
 */
package com.calravo.purchase.app.http;

import com.calravo.core.exception.NetWorkError;

/**
 * 网络请求回调封装
 */
public abstract class HttpCallback<T> {
    /**
     * Defaults to true; only the boolean constructor changes it.
     */
    private boolean mIsErrorTrack = true;  //是否上报错误信息

    public HttpCallback() {
    }

    public HttpCallback(boolean isErrorTrack) {
        mIsErrorTrack = isErrorTrack;
    }

    /**
     * 用于成功返回处理
     */
    public abstract void onResponse(T arg);


    /**
     * 用于错误返回处理
     */
    public abstract void onErrorResponse(NetWorkError error);

    public boolean isErrorTrack() {
        return mIsErrorTrack;
    }

}
