/*
 * Holds the url and method fixed at construction and a body that stays null until setBody is
 * called.
 */
package com.calravo.core.network.http;

/**
 * What a request sends: url, method and body.
 */
public class HttpRequest {

    private final String url;

    private final HttpMethod method;

    private byte[] body;

    public HttpRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * The array is kept as given, not copied, so later changes to it show in what is sent.
     */
    public void setBody(byte[] body) {
        this.body = body;
    }
}
