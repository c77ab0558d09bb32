// Stand-in for Taobao TOP Android SDK (not served): a sign-in error.
package com.taobao.top.android.auth;

public class AuthError {

    private String errorDescription;

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }
}
