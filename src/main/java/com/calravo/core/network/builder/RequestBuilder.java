/*
 * Collects the url and method of an HttpRequest and passes it, with the queue and configuration,
 * to a ResponseBuilder that creates and dispatches the Volley request. The self-typed parameter B
 * lets subclass setters return the subclass, so calls can be chained. Each builder is single-use:
 * responseAs, asString and send all go through responseAs, which marks the builder built and drops
 * its queue, so a second call to any of them throws IllegalStateException.
 */
package com.calravo.core.network.builder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.calravo.core.network.NetWorkConfiguration;
import com.calravo.core.network.http.HttpMethod;
import com.calravo.core.network.http.HttpRequest;
import com.calravo.core.utils.lang.Preconditions;

/**
 * <pre>
 *     一个封装了{@link com.calravo.core.network.http.HttpRequest}的Request-builder。
 *     通过一系列的动作来设置创建request.
 *
 *     The value of B should it's implementation itself.
 *     If you are create a new subclass, you must define it like
 *     {@code public SubRequestBuilder extends RequestBuilder<SubRequestBuilder>}
 *
 * </pre>
 */
abstract class RequestBuilder<B extends RequestBuilder<B>> {

    protected final HttpRequest httpContent;
    /**
     * Configuration of the {@link com.calravo.core.network.NetWork}
     */
    private final NetWorkConfiguration configuration;

    protected boolean built = false;

    private RequestQueue queue;

    public RequestBuilder(RequestQueue queue, NetWorkConfiguration configuration, String url, HttpMethod method) {
        Preconditions.checkNotNull(queue, "RequestQueue");
        Preconditions.checkNotNull(configuration, "NetWorkConfiguration");

        this.queue = queue;
        this.configuration = configuration;
        httpContent = new HttpRequest(url, method);
    }

    protected final void checkNotBuilt() {
        if (built) {
            throw new IllegalStateException("RequestBuilder 不应该再次使用，因为afterRequest()方法已经调用");
        }
    }

    public <T> ResponseBuilder<T> responseAs(Class<T> targetClass) {
        Preconditions.checkNotNull(targetClass, "Target Class token");
        checkNotBuilt();

        ResponseBuilder<T> responseBuilder = new ResponseBuilder<T>(queue, configuration, httpContent, targetClass);
        markBuilt();
        return responseBuilder;
    }

    /**
     * Clearing the queue leaves the ResponseBuilder holding the only reference to it, so a used
     * builder has no way to enqueue again.
     */
    protected final void markBuilt() {
        this.built = true;
        this.queue = null;
    }

    public ResponseBuilder<String> asString(Response.ErrorListener errorListener) {
        checkNotBuilt();
        // responseAs performs the built check itself and marks the builder built. onError is then
        // applied to the new ResponseBuilder, and a null listener makes execute fall back to the
        // configuration's default listener.
        ResponseBuilder<String> s = responseAs(String.class);
        s.onError(errorListener);
        return s;
    }

    public Request<Void> send() {
        checkNotBuilt();
        // With a Void target and no listeners set, execute fills in a no-op success listener and
        // the default error listener, then enqueues the request with caching turned off.
        return responseAs(Void.class).execute();
    }
}
