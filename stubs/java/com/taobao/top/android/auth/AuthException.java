// Stand-in for Taobao TOP Android SDK (not served): a sign-in failure.
package com.taobao.top.android.auth;

public class AuthException extends Exception {

    public AuthException(String message) {
        super(message);
    }
}
