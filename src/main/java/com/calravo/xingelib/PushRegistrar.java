/*
 * Adapts the XG push SDK to the app's PushService interface. register switches on the SDK's pro
 * mode and then registers the device, relaying the SDK's success or failure unchanged to the
 * caller's callback; unregister passes straight to the SDK.
 */
package com.calravo.xingelib;

import android.content.Context;

import com.calravo.core.push.PushService;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPro;
import com.tencent.android.tpush.XGPushManager;

public class PushRegistrar implements PushService {

    @Override
    public void register(final Context context, final PushService.RegisterCallback callback) {
        // Any exception from enabling pro mode is swallowed, so registration below still runs.
        try {
            XGPro.enableXGPro(context, true);
        } catch (Exception e) {
        }
        XGPushManager.registerPush(context, new XGIOperateCallback() {

            @Override
            public void onSuccess(Object data, int flag) {
                callback.onSuccess(data, flag);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                callback.onFail(data, errCode, msg);
            }
        });

    }

    @Override
    public void unregister(Context context) {
        XGPushManager.unregisterPush(context);
    }

}
