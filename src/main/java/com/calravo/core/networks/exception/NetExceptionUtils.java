package com.calravo.core.networks.exception;

import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Whether a failed request may come from a wrong DNS answer: the host did not resolve, or the
 * server found there did not hold the host's certificate.
 */
public final class NetExceptionUtils {

    private NetExceptionUtils() {
    }

    public static boolean shouldCheckDns(Exception exception) {
        for (Throwable t = exception; t != null; t = t.getCause()) {
            if (t instanceof UnknownHostException || t instanceof SSLPeerUnverifiedException) {
                return true;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }
}
