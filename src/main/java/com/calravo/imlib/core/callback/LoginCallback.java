package com.calravo.imlib.core.callback;

/**
 * Result of an IM login. A failure reaches onFailure, which hands it on to onError by default.
 */
public abstract class LoginCallback {
    public abstract void onSuccess();

    public void onFailure(int errorCode, String reason) {
        onError(errorCode, reason);
    }

    public void onError(int errorCode, String reason) {
    }
}
