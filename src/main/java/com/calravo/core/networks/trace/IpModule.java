package com.calravo.core.networks.trace;

/**
 * The addresses of both ends of a failed connection, part of a {@link DnsError} report.
 */
public class IpModule {

    private String remoteIp;

    private String localIp;

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }
}
