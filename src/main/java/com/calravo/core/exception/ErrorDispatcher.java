package com.calravo.core.exception;

/**
 * Hands an error to the callback that shows it.
 */
public final class ErrorDispatcher {

    private ErrorDispatcher() {
    }

    /**
     * Nothing happens when either the callback or the error is null.
     */
    public static <E extends BaseError> void dispatch(ErrorCallback<E> callback, E error) {
        if (callback != null && error != null) {
            callback.onError(error);
        }
    }
}
