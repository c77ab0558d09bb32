package com.calravo.imlib.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calravo.core.utils.log.Logger;

/**
 * Receives the delete intent of an IM notification, sent when the user swipes it away.
 */
public class RemoveNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("IM_CHAT", "im notification removed.");
    }
}
