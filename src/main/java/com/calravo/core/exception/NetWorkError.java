package com.calravo.core.exception;

/**
 * A failed network request. Volley's errors (NoConnectionError, ServerError, ParseError,
 * TimeoutError, AuthFailureError and the project's NetError) are all NetWorkErrors, since
 * com.android.volley.VolleyError extends this class; callers tell them apart with instanceof.
 */
public class NetWorkError extends BaseError {

    private static final long serialVersionUID = 1L;

    public NetWorkError() {
        super();
    }

    public NetWorkError(String message) {
        super(message);
    }

    public NetWorkError(String message, Throwable cause) {
        super(message, cause);
    }

    public NetWorkError(Throwable cause) {
        super(cause);
    }
}
