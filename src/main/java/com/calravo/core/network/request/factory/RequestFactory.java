package com.calravo.core.network.request.factory;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calravo.core.network.data.converter.Converter;
import com.calravo.core.network.http.HttpRequest;

/**
 * Builds the Volley request for a request content.
 */
public interface RequestFactory {

    <T> Request<T> create(HttpRequest httpContent, Class<T> targetClass, Converter converter,
                          Response.Listener<T> listener, Response.ErrorListener errorListener);
}
