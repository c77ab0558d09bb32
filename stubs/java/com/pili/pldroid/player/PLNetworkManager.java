// Stand-in for the PLDroid player SDK (com.pili.pldroid.player), not served: the DNS cache
// service is a device-level optimisation; here it only checks the names it is given.
package com.pili.pldroid.player;

import android.content.Context;

import java.net.UnknownHostException;

public class PLNetworkManager {
    private static final PLNetworkManager INSTANCE = new PLNetworkManager();

    public static PLNetworkManager getInstance() {
        return INSTANCE;
    }

    public void startDnsCacheService(Context context, String[] domains) throws UnknownHostException {
        if (domains == null) {
            throw new UnknownHostException("no domain");
        }
    }

    public void stopDnsCacheService(Context context) {
    }
}
