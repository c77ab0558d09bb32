package com.android.volley;

import com.calravo.core.exception.NetWorkError;

/**
 * The project's own copy of Volley's base error (served library: com.mcxiaoke.volley:library
 * 1.0.19, same members), made a {@link NetWorkError}: the app passes Volley's errors
 * (ServerError, NoConnectionError, ...) wherever it expects a NetWorkError and tells them apart
 * with instanceof. This source shadows the jar's class of the same name.
 */
@SuppressWarnings("serial")
public class VolleyError extends NetWorkError {
    public final NetworkResponse networkResponse;
    private long networkTimeMs;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    /* package */ void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }
}
