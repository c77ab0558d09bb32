// Stand-in for Tencent XG push (not served): registration is answered locally with a token made from the package name; no push
// server is reached.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    static String token;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        token = "local-" + context.getPackageName();
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }

    public static void unregisterPush(Context context) {
        token = null;
    }
}
