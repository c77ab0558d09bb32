package com.calravo.core.network.http;

import com.android.volley.Request;

/**
 * The HTTP methods that {@link com.calravo.core.network.NetWork} offers, with Volley's code for each.
 */
public enum HttpMethod {
    GET(Request.Method.GET),
    POST(Request.Method.POST);

    private final int volleyMethod;

    HttpMethod(int volleyMethod) {
        this.volleyMethod = volleyMethod;
    }

    public int getVolleyMethod() {
        return volleyMethod;
    }
}
