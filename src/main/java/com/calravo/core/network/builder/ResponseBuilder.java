package com.calravo.core.network.builder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.calravo.core.network.NetWorkConfiguration;
import com.calravo.core.network.data.converter.Converter;
import com.calravo.core.network.http.HttpRequest;
import com.calravo.core.utils.lang.Preconditions;

/**
 * <pre>
 *     ResponseBuilder
 *     将{@link Request} {@link Response}绑定到一起 ， 同时设置ResponseListener
 * </pre>
 */
public class ResponseBuilder<T> {

    private HttpRequest httpContent;

    private RequestQueue queue;
    /**
     * This object contains some configurations of the {@link com.calravo.core.network.NetWork}
     */
    private NetWorkConfiguration configuration;

    private Class<T> targetClass;

    private boolean executed = false;

    private Response.Listener<T> listener;

    private Response.ErrorListener errorListener;

    private Converter converter;

    /**
     * Package-private, so it is created only through RequestBuilder; all four arguments must be
     * non-null.
     */
    ResponseBuilder(RequestQueue queue, NetWorkConfiguration configuration, HttpRequest httpContent, Class<T> targetClass) {
        Preconditions.checkNotNull(queue, "RequestQueue");
        Preconditions.checkNotNull(configuration, "NetWorkConfiguration");
        Preconditions.checkNotNull(httpContent, "HttpContent");
        Preconditions.checkNotNull(targetClass, "Target class token");

        this.queue = queue;
        this.configuration = configuration;
        this.httpContent = httpContent;
        this.targetClass = targetClass;
    }

    public ResponseBuilder<T> onSuccess(Response.Listener<T> listener) {
        // Listeners can be changed only until an execute call has enqueued the request.
        checkNotExecuted();
        this.listener = listener;
        return this;
    }

    public ResponseBuilder<T> onError(Response.ErrorListener errorListener) {
        checkNotExecuted();
        this.errorListener = errorListener;
        return this;
    }


    private void checkNotExecuted() {
        if (executed) {
            throw new IllegalStateException("ResponseBuilder不应该再次使用。因为execute()方法应该被调用 .");
        }
    }

    public Request<T> execute() {
        return execute(false);
    }

    /**
     * Missing listener, error listener and converter are filled in first, since the request
     * factory receives them all.
     */
    public Request<T> execute(boolean cache) {
        checkNotExecuted();
        ensureListener();
        ensureErrorListener();
        ensureConverter();

        Request<T> request = createRequest();
        // When the factory returns null, nothing is enqueued, the builder stays unexecuted, and
        // null goes back to the caller.
        if (request != null) {
            request.setShouldCache(cache);
            enqueue(request);
            // Marked only after enqueue, so an exception thrown by dispatch leaves this builder
            // still unexecuted.
            markExecuted();
        }
        return request;
    }

    /**
     * At last of the {@link #execute()} method.
     */
    protected final void markExecuted() {
        this.executed = true;
        this.queue = null;
    }

    /**
     * Make sure the listener is not null. If you not set a Response.Listener , a empty Response.Listener will been set.
     */
    private void ensureListener() {
        if (listener == null) {
            listener = createNoOpListener();
        }
    }

    /**
     * Create a no operation listener.
     */
    private Response.Listener<T> createNoOpListener() {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                //Nothing to do here.
            }
        };
    }

    /**
     * Make sure errorListener is not null. If you do care for the error, you can use {@link #onError(com.android.volley.Response.ErrorListener)} to set one.
     */
    private void ensureErrorListener() {
        if (errorListener == null) {
            // The fallback can itself be null if the configuration was built with a null error
            // listener.
            errorListener = configuration.getErrorListener();
        }
    }

    private void ensureConverter() {
        if (converter == null) {
            // This class has no setter for converter, so it always comes from the configuration.
            converter = configuration.getJsonConverter();
        }
    }

    /**
     * Create a new request with the given data. If you not set a Response.Listener ,a empty Response.Listener will been set.
     */
    private Request<T> createRequest() {
        // The factory named headerProvider builds the request; execute treats a null result as
        // nothing to send.
        return configuration.getHeaderProvider().create(httpContent, targetClass, converter, listener, errorListener);
    }

    private void enqueue(Request<T> request) {
        // The dispatcher named responseParser adds the request to the queue; the queue is still
        // set because markExecuted runs after this.
        configuration.getResponseParser().dispatch(queue, request);
    }
}
