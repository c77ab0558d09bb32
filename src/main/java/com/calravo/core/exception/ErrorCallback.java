package com.calravo.core.exception;

/**
 * Handles one kind of error, e.g. by showing a toast or an error view.
 */
public interface ErrorCallback<E extends BaseError> {

    void onError(E error);
}
