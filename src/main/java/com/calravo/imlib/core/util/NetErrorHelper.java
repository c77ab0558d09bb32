/*
 * Maps a network error to a numeric code and a fixed Chinese message for the chat library, based
 * on the error's runtime type.
 */
package com.calravo.imlib.core.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;

public class NetErrorHelper {
    /**
     * Checks the types in a fixed order and returns on the first match, so an error that is an
     * instance of several listed types gets the earliest code. Anything unmatched, including null,
     * gives 8000.
     */
    public static int getErrorCode(NetWorkError error) {
        if (error instanceof NetError) {
            return 8001;
        } else if (error instanceof NoConnectionError) {
            return 8002;
        } else if (error instanceof ServerError) {
            return 8003;
        } else if (error instanceof AuthFailureError) {
            return 8004;
        } else if (error instanceof ParseError) {
            return 8005;
        } else if (error instanceof TimeoutError) {
            return 8006;
        } else {
            return 8000;
        }
    }

    public static String getErrorMessage(NetWorkError error) {
        // Calls error.getMessage() before any type check, so unlike getErrorCode this method needs
        // a non-null error.
        Logger.debug("IM_CHAT", "error:" + error.getMessage());
        if (error instanceof NetError) {
            return "网络异常";
        } else if (error instanceof NoConnectionError) {
            return "没有网络连接";
        } else if (error instanceof ServerError) {
            return "服务器异常";
        } else if (error instanceof AuthFailureError) {
            return "服务器认证失败";
        } else if (error instanceof ParseError) {
            return "解析异常";
        } else if (error instanceof TimeoutError) {
            return "连接超时";
        } else {
            return "未知错误";
        }
    }
}
