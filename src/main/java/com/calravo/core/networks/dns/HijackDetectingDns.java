package com.calravo.core.networks.dns;

import okhttp3.Dns;

/**
 * An OkHttp Dns that can tell whether the system's answer for a host was hijacked, and give the
 * servers and answers of both the system and the configured (third-party) DNS for a report.
 */
public interface HijackDetectingDns extends Dns {

    boolean isHijacked(String host);

    String getDnsServer(String host);

    String getDnsResult(String host);

    String getThirdPartDnsServer(String host);

    String getThirdPartDnsResult(String host);
}
