// Stand-in for the LDNetDiagnoService network diagnosis library (not served): the diagnosis
// resolves the URL's host with the system resolver and logs the addresses found (no traceroute,
// no JNI); the log is reported to the listener and kept for getLogInfo().
package com.netease.LDNetDiagnoService;

import android.content.Context;
import android.net.Uri;

import java.net.InetAddress;

public class LDNetDiagnoService {

    private final String url;
    private final LDNetDiagnoListener listener;
    private final StringBuilder log = new StringBuilder();

    public LDNetDiagnoService(Context context, String url, LDNetDiagnoListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void setIfUseJNICTrace(boolean use) {
    }

    public void setIfUseJNICConn(boolean use) {
    }

    public String startNetDiagnosis() {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            host = url;
        }
        append("diagnose host: " + host);
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                append("resolved: " + address.getHostAddress());
            }
        } catch (Exception e) {
            append("resolve failed: " + e.getMessage());
        }
        if (listener != null) {
            listener.OnNetDiagnoFinished(log.toString());
        }
        return log.toString();
    }

    private void append(String line) {
        log.append(line).append('\n');
        if (listener != null) {
            listener.OnNetDiagnoUpdated(line);
        }
    }

    public String getLogInfo() {
        return log.toString();
    }
}
