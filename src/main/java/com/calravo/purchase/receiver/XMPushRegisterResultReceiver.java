/*
 * Handles command results from the Xiaomi push service, reading command, argument, result code and
 * log from the intent extras. A successful register binds both the alias and the user account to
 * the current user token; a successful set-alias is only logged.
 */
package com.calravo.purchase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.AppManager;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * XMPush向服务注册返回
 */
public class XMPushRegisterResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String command = intent.getStringExtra("command");
        String cmdArg = intent.getStringExtra("cmdArg");
        // A missing resultCode counts as failure, since only 0 is treated as success below.
        long resultCode = intent.getLongExtra("resultCode", 1L);// 默认为失败
        String pushLog = intent.getStringExtra("pushLog");

        // Broadcasts that lack either a command or its argument are ignored.
        if (StringUtils.isBlank(command) || StringUtils.isBlank(cmdArg)) {
            return;
        }

        //Register push 、set alias
        if ("register".equals(command) && resultCode == 0L) {
            MiPushClient.setAlias(context, AppManager.getInstance().getUserToken(), null);
            MiPushClient.setUserAccount(context, AppManager.getInstance().getUserToken(), null);
            Logger.info("pushdebug", "Register push success,regId :" + cmdArg + "；设置uid："
                    + AppManager.getInstance().getUserToken());
            Logger.info("pushdebug", "PushLog:" + pushLog);
        }
        if ("set-alias".equals(command) && resultCode == 0L) {
            Logger.info("pushdebug", "set_alias_success:" + cmdArg);
            Logger.info("pushdebug", "PushLog:" + pushLog);
        }
    }
}
