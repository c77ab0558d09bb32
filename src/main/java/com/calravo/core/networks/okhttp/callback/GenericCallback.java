package com.calravo.core.networks.okhttp.callback;

import com.alibaba.fastjson.JSON;

import okhttp3.Response;

/**
 * Parses the response body as JSON into an object of the given class (String gets the body as is).
 */
public abstract class GenericCallback<T> extends Callback<T> {

    private final Class<T> clazz;

    public GenericCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        if (clazz == String.class) {
            return (T) body;
        }
        T result = JSON.parseObject(body, clazz);
        if (result == null) {
            throw new com.alibaba.fastjson.JSONException("empty response body");
        }
        return result;
    }
}
