package com.android.volley;

/**
 * The project's own error in Volley's package: a request that failed in the network (an I/O
 * failure other than no connection or a timeout).
 */
@SuppressWarnings("serial")
public class NetError extends NetworkError {

    public NetError() {
        super();
    }

    public NetError(Throwable cause) {
        super(cause);
    }

    public NetError(NetworkResponse networkResponse) {
        super(networkResponse);
    }
}
