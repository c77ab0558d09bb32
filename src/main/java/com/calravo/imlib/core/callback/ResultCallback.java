/*
 * Reports a typed result, progress as an int, or an error with reason.
 */
package com.calravo.imlib.core.callback;

public interface ResultCallback<T> {
    void onSuccess(T data);

    void onProgress(int progress);

    void onError(int errorCode, String reason);
}
