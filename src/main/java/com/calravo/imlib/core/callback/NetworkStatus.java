package com.calravo.imlib.core.callback;

/**
 * State of the IM link, as the network monitor and the client report it.
 */
public enum NetworkStatus {
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    NETWORK_UNAVAILABLE
}
