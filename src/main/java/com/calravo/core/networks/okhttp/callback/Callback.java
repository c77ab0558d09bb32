package com.calravo.core.networks.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Receives the outcome of a request made through {@link com.calravo.core.networks.okhttp.OkHttpManager}.
 * onBefore runs on the calling thread before the request is sent; the response is parsed on
 * OkHttp's thread; onResponse and onError run on the main thread.
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    /**
     * Turns a successful (2xx) response into the result; an exception here goes to onError.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onResponse(T response, int id);

    public abstract void onError(Call call, Exception e, int id);
}
