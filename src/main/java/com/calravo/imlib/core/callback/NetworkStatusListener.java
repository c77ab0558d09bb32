/*
 * Receives the new NetworkStatus of the IM link.
 */
package com.calravo.imlib.core.callback;

public interface NetworkStatusListener {
    void onNetworkStatusChanged(NetworkStatus status);
}
