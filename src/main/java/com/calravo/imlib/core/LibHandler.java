package com.calravo.imlib.core;

import android.os.Binder;

/**
 * The binder IMChatService hands to a client that binds to it: it gives the client the IM
 * client of the service's process, and is released when the service is destroyed.
 */
public class LibHandler extends Binder {

    private ImClient client = ImClient.getInstance();

    public ImClient getClient() {
        return client;
    }

    /**
     * Drops the client; with disconnect, the IM link is reported down as well.
     */
    public void release(boolean disconnect) {
        if (disconnect && client != null) {
            client.disconnect();
        }
        client = null;
    }
}
