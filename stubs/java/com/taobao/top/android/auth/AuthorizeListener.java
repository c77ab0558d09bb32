// Stand-in for Taobao TOP Android SDK (not served): sign-in result callbacks.
package com.taobao.top.android.auth;

public interface AuthorizeListener {
    void onComplete(AccessToken accessToken);

    void onError(AuthError error);

    void onAuthException(AuthException exception);
}
