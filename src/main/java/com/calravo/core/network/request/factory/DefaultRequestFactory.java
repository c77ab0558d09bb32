/*
 * Each create call returns a new TraceRequest built from exactly the content, target type,
 * converter and listeners it was given, with nothing added.
 */
package com.calravo.core.network.request.factory;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calravo.core.network.data.converter.Converter;
import com.calravo.core.network.http.HttpRequest;
import com.calravo.core.network.request.TraceRequest;

/**
 * Builds a {@link TraceRequest}.
 */
public class DefaultRequestFactory implements RequestFactory {

    @Override
    public <T> Request<T> create(HttpRequest httpContent, Class<T> targetClass, Converter converter,
                                 Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // A fresh request is made per call, so requests built here are never shared.
        return new TraceRequest<T>(httpContent, targetClass, converter, listener, errorListener);
    }
}
