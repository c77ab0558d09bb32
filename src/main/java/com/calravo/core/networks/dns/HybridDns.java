package com.calravo.core.networks.dns;

import android.content.Context;
import android.text.TextUtils;

import com.calravo.core.utils.log.Logger;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.DnshijackingException;
import com.qiniu.android.dns.local.HijackingDetectWrapper;
import com.qiniu.android.dns.local.Resolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolves hosts with the system DNS and with the configured DNS servers (happy-dns, each server
 * asked directly over UDP with hijack detection). In {@link #MODE_RESOLVER_FIRST} the configured
 * servers answer first and the system is the fallback; in {@link #MODE_SYSTEM_FIRST} the other
 * way round. A host is hijacked when the configured servers detect it, or when both answered and
 * share no address.
 */
public class HybridDns implements HijackDetectingDns {

    public static final int MODE_RESOLVER_FIRST = 0;
    public static final int MODE_SYSTEM_FIRST = 1;

    private static final String TAG = "dns";

    private int mode = MODE_RESOLVER_FIRST;
    private String[] dnsServers = new String[0];
    private volatile DnsManager resolver;
    private final Map<String, List<String>> systemAnswers = new ConcurrentHashMap<String, List<String>>();
    private final Map<String, List<String>> resolverAnswers = new ConcurrentHashMap<String, List<String>>();
    private final Map<String, Boolean> detectedHijacks = new ConcurrentHashMap<String, Boolean>();

    /**
     * The context is the app's; the lookups need nothing of it.
     */
    public HybridDns(Context context) {
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Sets the configured servers (IP addresses) and rebuilds the resolver on them.
     */
    public void setDnsServers(String[] servers) {
        this.dnsServers = servers == null ? new String[0] : servers;
        reset();
    }

    /**
     * Rebuilds the resolver from the configured servers; without servers there is none.
     */
    public void reset() {
        List<IResolver> resolvers = new ArrayList<IResolver>();
        for (String server : dnsServers) {
            if (TextUtils.isEmpty(server)) {
                continue;
            }
            try {
                resolvers.add(new HijackingDetectWrapper(new Resolver(InetAddress.getByName(server.trim()))));
            } catch (IOException e) {
                Logger.warn(TAG, "bad dns server " + server);
            }
        }
        resolver = resolvers.isEmpty() ? null : new DnsManager(NetworkInfo.normal, resolvers.toArray(new IResolver[0]));
    }

    /**
     * Forgets the configured servers, the resolver and the answers recorded so far, and looks up
     * in the given mode from now on.
     */
    public void clear(int mode) {
        this.mode = mode;
        dnsServers = new String[0];
        resolver = null;
        systemAnswers.clear();
        resolverAnswers.clear();
        detectedHijacks.clear();
    }

    public DnsManager getResolver() {
        return resolver;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (mode == MODE_SYSTEM_FIRST) {
            try {
                return lookupSystem(hostname);
            } catch (UnknownHostException e) {
                List<InetAddress> answer = lookupResolver(hostname);
                if (answer == null) {
                    throw e;
                }
                return answer;
            }
        }
        List<InetAddress> answer = lookupResolver(hostname);
        return answer != null ? answer : lookupSystem(hostname);
    }

    public List<InetAddress> lookupSystem(String hostname) throws UnknownHostException {
        List<InetAddress> answer = SYSTEM.lookup(hostname);
        systemAnswers.put(hostname, addresses(answer));
        return answer;
    }

    /**
     * The configured servers' answer, or null when there are none or they give no answer.
     */
    private List<InetAddress> lookupResolver(String hostname) {
        DnsManager dns = resolver;
        if (dns == null) {
            return null;
        }
        try {
            InetAddress[] answer = dns.queryInetAdress(new Domain(hostname));
            if (answer == null || answer.length == 0) {
                return null;
            }
            List<InetAddress> list = Arrays.asList(answer);
            resolverAnswers.put(hostname, addresses(list));
            return list;
        } catch (DnshijackingException e) {
            detectedHijacks.put(hostname, Boolean.TRUE);
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean isHijacked(String host) {
        if (Boolean.TRUE.equals(detectedHijacks.get(host))) {
            return true;
        }
        if (!systemAnswers.containsKey(host)) {
            try {
                lookupSystem(host);
            } catch (UnknownHostException e) {
                systemAnswers.put(host, new ArrayList<String>());
            }
        }
        if (!resolverAnswers.containsKey(host)) {
            lookupResolver(host);
        }
        if (Boolean.TRUE.equals(detectedHijacks.get(host))) {
            return true;
        }
        List<String> system = systemAnswers.get(host);
        List<String> configured = resolverAnswers.get(host);
        if (system == null || system.isEmpty() || configured == null || configured.isEmpty()) {
            return false;
        }
        for (String ip : system) {
            if (configured.contains(ip)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getDnsServer(String host) {
        InetAddress[] servers = AndroidDnsServer.getByReflection();
        if (servers == null) {
            servers = AndroidDnsServer.getByCommand();
        }
        return servers == null ? "" : TextUtils.join(",", addresses(Arrays.asList(servers)));
    }

    @Override
    public String getDnsResult(String host) {
        List<String> answer = systemAnswers.get(host);
        return answer == null ? "" : TextUtils.join(",", answer);
    }

    @Override
    public String getThirdPartDnsServer(String host) {
        return TextUtils.join(",", dnsServers);
    }

    @Override
    public String getThirdPartDnsResult(String host) {
        List<String> answer = resolverAnswers.get(host);
        return answer == null ? "" : TextUtils.join(",", answer);
    }

    private static List<String> addresses(List<InetAddress> list) {
        List<String> result = new ArrayList<String>();
        for (InetAddress address : list) {
            if (address != null) {
                result.add(address.getHostAddress());
            }
        }
        return result;
    }
}
