package com.calravo.imlib.core.callback;

/**
 * The chat screen's network listener; the client hands it to the network monitor.
 */
public interface NetworkCallback extends NetworkStatusListener {
    void onScrollTop();
}
