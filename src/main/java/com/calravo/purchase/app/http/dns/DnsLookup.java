/*
 * Resolves hostnames for HTTP clients and picks the resolver from the host's strategy level, which
 * it reads from the app's HTTP manager.
 */
package com.calravo.purchase.app.http.dns;

import android.content.Context;

import com.calravo.core.networks.dns.HybridDns;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.AppManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class DnsLookup extends HybridDns {

    public DnsLookup(Context context) {
        super(context);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // The HybridDns resolver is used only when hosts are configured and the host's strategy is
        // level one, four or five. Every other case, including having no hosts, goes to
        // lookupSystem.
        if (AppManager.getInstance().getHttpManager().hasHosts()) {
            HttpStrategy strategy = AppManager.getInstance().getHttpManager().getStrategy(hostname);
            Logger.debug("dns", "" + hostname + "" + strategy.toString());
            if (strategy.isLevelOne() || strategy.isLevelFour() || strategy.isLevelFive()) {
                return super.lookup(hostname);
            }
        }

        return lookupSystem(hostname);
    }
}
