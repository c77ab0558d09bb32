/*
 * Holds one suspected DNS hijack report, filled through setters and turned into JSON by toString
 * with fastjson. fastjson builds the JSON from the getters, so each getter's property name becomes
 * a JSON key and renaming one changes the uploaded format. Under fastjson's default settings null
 * string fields are left out, while the long fields always appear, as 0 if never set.
 */
package com.calravo.core.networks.trace;

import com.alibaba.fastjson.JSON;

/**
 * A report of a host whose DNS answer looks hijacked: the answers of the system and of the
 * configured DNS, the request, the network and a trace route. Sent as JSON by
 * {@link DnsErrorReporter}.
 */
public class DnsError {

    private String dnsServer;
    private String dnsResult;
    /**
     * Serialized as a nested JSON object holding remoteIp and localIp.
     */
    private IpModule ip;
    private String url;
    /**
     * Stays 0 unless set, and that 0 is still written into the report.
     */
    private long sentRequestAtMillis;
    private long receivedResponseAtMillis;
    private String networkType;
    private String clientType;
    private String strategyLevel;
    private String host;
    private String thirdPartDnsServer;
    private String thirdPartDnsResult;
    private String traceRoute;

    public String getDnsServer() { return dnsServer; }
    public void setDnsServer(String dnsServer) { this.dnsServer = dnsServer; }
    public String getDnsResult() { return dnsResult; }
    public void setDnsResult(String dnsResult) { this.dnsResult = dnsResult; }
    public IpModule getIp() { return ip; }
    public void setIp(IpModule ip) { this.ip = ip; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public long getSentRequestAtMillis() { return sentRequestAtMillis; }
    public void setSentRequestAtMillis(long sentRequestAtMillis) { this.sentRequestAtMillis = sentRequestAtMillis; }
    public long getReceivedResponseAtMillis() { return receivedResponseAtMillis; }
    public void setReceivedResponseAtMillis(long receivedResponseAtMillis) { this.receivedResponseAtMillis = receivedResponseAtMillis; }
    public String getNetworkType() { return networkType; }
    public void setNetworkType(String networkType) { this.networkType = networkType; }
    public String getClientType() { return clientType; }
    public void setClientType(String clientType) { this.clientType = clientType; }
    public String getStrategyLevel() { return strategyLevel; }
    public void setStrategyLevel(String strategyLevel) { this.strategyLevel = strategyLevel; }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public String getThirdPartDnsServer() { return thirdPartDnsServer; }
    public void setThirdPartDnsServer(String thirdPartDnsServer) { this.thirdPartDnsServer = thirdPartDnsServer; }
    public String getThirdPartDnsResult() { return thirdPartDnsResult; }
    public void setThirdPartDnsResult(String thirdPartDnsResult) { this.thirdPartDnsResult = thirdPartDnsResult; }
    public String getTraceRoute() { return traceRoute; }
    public void setTraceRoute(String traceRoute) { this.traceRoute = traceRoute; }

    @Override
    public String toString() {
        // This string is the upload body that DnsErrorReporter sends, so changing it changes what
        // the server receives.
        return JSON.toJSONString(this);
    }
}
