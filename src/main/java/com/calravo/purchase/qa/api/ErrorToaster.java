/*
 * Maps a failed request's throwable to one of three fixed toast texts: a network error, a parse
 * error or an unknown error.
 */
package com.calravo.purchase.qa.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONException;
import com.calravo.core.utils.toast.ToastUtils;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;

public class ErrorToaster {

    /**
     * 根据不同的异常类型，给出不同的错误提示
     */
    public static void showErrorToast(Activity activity, Throwable t) {
        // Only the throwable itself is tested, not its cause, so a network exception wrapped in
        // another exception falls through to the unknown-error toast. Retrofit's HttpException,
        // raised for non-success HTTP statuses, is grouped with the network failures.
        if (t instanceof ConnectException
                || t instanceof SocketTimeoutException
                || t instanceof EOFException
                || t instanceof NoRouteToHostException
                || t instanceof HttpException
                || t instanceof UnknownHostException) {
            // 对于连接异常，给出网络异常提示
            ToastUtils.showToast(activity, "网路异常");
        } else if (t instanceof JSONException) {
            // 对于解析异常，给出解析错误提示
            ToastUtils.showToast(activity, "解析错误");
        } else {
            // 对于未知异常，给出未知错误提示
            ToastUtils.showToast(activity, "未知错误");
        }
    }
}
