// Stand-in for Tencent QQ connect (not served): the app id a QQ session is opened for; no sign-in
// server is reached and no access token is ever issued.
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
