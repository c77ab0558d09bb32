package com.calravo.core.networks.exception;

import com.qiniu.android.dns.local.DnshijackingException;

import java.net.UnknownHostException;

/**
 * happy-dns's hijack detection, as the UnknownHostException that an OkHttp Dns may throw.
 */
public class WrappterDnshijackingException extends UnknownHostException {

    public WrappterDnshijackingException(DnshijackingException cause) {
        super(cause != null ? cause.getMessage() : "dns hijacked");
        initCause(cause);
    }
}
