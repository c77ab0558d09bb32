// Stand-in for Tencent QQ open SDK's utils (not served): the exceptions a QQ open API request reports.
package com.tencent.open.utils;

public class HttpUtils {

    public static class HttpStatusException extends Exception {
        public HttpStatusException(String message) {
            super(message);
        }
    }

    public static class NetworkUnavailableException extends Exception {
        public NetworkUnavailableException(String message) {
            super(message);
        }
    }
}
