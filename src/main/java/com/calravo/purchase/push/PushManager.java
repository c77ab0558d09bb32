/*
 * Wires the two push channels to the app's push switch. init must run first to set up the client.
 * register starts it and registers the service only while the stored switch is on. togglePush
 * flips the settings item, saves its state and then registers or unregisters to match. The client
 * and service are static, so every call works on the same pair.
 */
package com.calravo.purchase.push;

import android.content.Context;

import com.calravo.core.push.PushClient;
import com.calravo.core.push.PushService;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.view.CustomSettingsItem;
import com.calravo.xiaomilib.PushInitializer;
import com.calravo.xingelib.PushRegistrar;

/**
 * 推送通道的初始化、注册与开关(小米推送和信鸽推送)
 */
public class PushManager {

    private static final PushClient pushClient = new PushInitializer();
    private static final PushService pushService = new PushRegistrar();

    public static void init(Context context) {
        pushClient.init(context, null);
    }

    /**
     * 推送开关打开时注册推送
     */
    public static void register(Context context) {
        if (!AppPreferences.getInstance().isTuiSongSwitchOn(context)) {
            return;
        }
        pushClient.start(context);
        // The callback only logs; a failed registration is not retried here.
        pushService.register(context, new PushService.RegisterCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Logger.info("push", "register success: " + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Logger.info("push", "register failed: " + errCode + ", " + msg);
            }
        });
    }

    /**
     * 切换推送开关，保存后按新状态注册或注销推送
     */
    public static void togglePush(Context context, CustomSettingsItem pushItem) {
        pushItem.toggle();
        // The state is saved before register runs, because register reads this preference and
        // returns early when it is off.
        AppPreferences.getInstance().setTuiSongSwitch(context, pushItem.getStatus());
        if (pushItem.getStatus()) {
            register(context);
        } else {
            pushService.unregister(context);
        }
    }
}
