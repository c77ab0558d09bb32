package com.calravo.core.networks.exception;

import com.android.volley.NetError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.calravo.core.exception.NetWorkError;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns the exception of a failed OkHttp request into the NetWorkError that the app's error
 * handlers tell apart: no connection, timeout, unparsable answer, other network failure. A
 * NetWorkError (e.g. the ServerError of a non-2xx answer) is passed on as it is.
 */
public final class NetWorkErrorFactory {

    private NetWorkErrorFactory() {
    }

    public static NetWorkError create(Exception e) {
        if (e instanceof NetWorkError) {
            return (NetWorkError) e;
        }
        if (e instanceof SocketTimeoutException) {
            return new TimeoutError();
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException || e instanceof NoRouteToHostException) {
            return new NoConnectionError(e);
        }
        if (e instanceof com.alibaba.fastjson.JSONException || e instanceof org.json.JSONException
                || e instanceof ClassCastException || e instanceof NumberFormatException) {
            return new ParseError(e);
        }
        if (e instanceof IOException) {
            return new NetError(e);
        }
        return new NetWorkError(e);
    }
}
