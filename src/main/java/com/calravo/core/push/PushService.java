package com.calravo.core.push;

import android.content.Context;

/**
 * A push channel that the device registers with, and unregisters from.
 */
public interface PushService {

    void register(Context context, RegisterCallback callback);

    void unregister(Context context);

    interface RegisterCallback {
        void onSuccess(Object data, int flag);

        void onFail(Object data, int errCode, String msg);
    }
}
