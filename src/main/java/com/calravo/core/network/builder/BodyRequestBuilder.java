/*
 * Adds body setters to the request builder chain for methods that send a body, and is the base of
 * the POST builder.
 */
package com.calravo.core.network.builder;

import com.android.volley.RequestQueue;
import com.calravo.core.network.NetWorkConfiguration;
import com.calravo.core.network.http.HttpMethod;
import com.calravo.core.utils.log.Logger;

public abstract class BodyRequestBuilder<B extends BodyRequestBuilder<B>> extends RequestBuilder<B> {

    public BodyRequestBuilder(RequestQueue requestQueue, NetWorkConfiguration configuration, String url, HttpMethod httpMethod) {
        super(requestQueue, configuration, url, httpMethod);
    }

    /**
     * Set the request body:
     *
     * @param body a byte[]
     */
    public B body(byte[] body) {
        // A null body is logged and ignored, leaving any body set earlier in place, and the
        // builder is still returned so chaining continues.
        if (!isBodyMissing(body)) {
            httpContent.setBody(body);
        }
        return (B) this;
    }

    public B body(String body) {
        // Null is caught before getBytes is called, so no exception is thrown; other strings are
        // encoded with the platform default charset.
        return isBodyMissing(body) ? (B) this : body(body.getBytes());
    }

    private boolean isBodyMissing(Object body) {
        if (body == null) {
            Logger.error("需要设置非空body.");
            return true;
        }
        return false;
    }
}
