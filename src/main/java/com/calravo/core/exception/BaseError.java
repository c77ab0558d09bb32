package com.calravo.core.exception;

/**
 * Base of every error the app hands to its error callbacks: API errors (a code and a message
 * from the server) and network errors alike.
 */
public class BaseError extends Exception {

    private static final long serialVersionUID = 1L;

    public BaseError() {
        super();
    }

    public BaseError(String message) {
        super(message);
    }

    public BaseError(String message, Throwable cause) {
        super(message, cause);
    }

    public BaseError(Throwable cause) {
        super(cause);
    }
}
