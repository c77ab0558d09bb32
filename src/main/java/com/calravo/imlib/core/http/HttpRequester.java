package com.calravo.imlib.core.http;

/**
 * Posts the encoded params to an im-api url and parses the answer as the given class.
 */
public interface HttpRequester {
    <T> void request(String url, String params, Class<T> t, HttpCallback<T> listener);
}
