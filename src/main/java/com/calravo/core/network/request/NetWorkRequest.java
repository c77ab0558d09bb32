/*
 * Carries an HttpRequest through Volley: the method code, url and body come from it, the converter
 * turns the response bytes into targetClass, and the listener receives the result. Volley calls
 * parseNetworkResponse first, then deliverResponse with its success; a failed parse goes to the
 * error listener.
 */
package com.calravo.core.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.calravo.core.network.data.converter.Converter;
import com.calravo.core.network.http.HttpRequest;

/**
 * A Volley request built from an {@link HttpRequest}; its response is turned into T by the
 * converter.
 */
public class NetWorkRequest<T> extends Request<T> {

    private final HttpRequest httpContent;

    private final Class<T> targetClass;

    private final Converter converter;

    private final Response.Listener<T> listener;

    public NetWorkRequest(HttpRequest httpContent, Class<T> targetClass, Converter converter,
                          Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(httpContent.getMethod().getVolleyMethod(), httpContent.getUrl(), errorListener);
        this.httpContent = httpContent;
        this.targetClass = targetClass;
        this.converter = converter;
        this.listener = listener;
    }

    public Converter getConverter() {
        return converter;
    }

    @Override
    public byte[] getBody() {
        // Read at send time, so a body set on the HttpRequest after construction is still sent.
        return httpContent.getBody();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, or UTF-8 when the header names none.
            String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
            T result = converter.convert(response.data, charset, targetClass);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Without a listener, the result is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
