package com.calravo.imlib.core.callback;

/**
 * Login state, link state and errors of the IM client.
 */
public interface ImEventCallback extends NetworkStatusListener {
    void onLoginState(boolean loggedIn);

    void onError(int errorCode, String reason);
}
