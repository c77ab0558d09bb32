// Stand-in for Tencent QQ connect's tauth.Tencent (not served): a sign-in and share service that is
// not rebuilt. No QQ app or QQ server is reached: a sign-in never succeeds (the listener hears
// onCancel, so the app stays signed out), a share or story is reported as failed (onError), and no
// session is ever valid, so no open API request is made.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    /** The UiError code of a call that the stand-in cannot make: no QQ app is there. */
    public static final int ERROR_QQ_NOT_AVAILABLE = -6;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return token.getAppId();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
        return 0;
    }

    public int reAuth(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
        return 0;
    }

    public void logout(Context context) {
    }

    public boolean isSessionValid() {
        return false;
    }

    public String getOpenId() {
        return null;
    }

    public String getAccessToken() {
        return null;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener);
    }

    public void story(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener);
    }

    /** Without a valid session the request is refused. */
    public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener,
                             Object state) {
        listener.onUnknowException(new IllegalStateException("no QQ session"));
    }

    private static void notAvailable(IUiListener listener) {
        listener.onError(new UiError(ERROR_QQ_NOT_AVAILABLE, "QQ is not available", null));
    }
}
