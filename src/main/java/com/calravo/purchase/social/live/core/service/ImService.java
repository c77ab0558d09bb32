/*
 * Android service whose start command begins the live chat connection through LiveChatManager and
 * whose destruction tears that manager down. It refuses binding by returning null.
 */
package com.calravo.purchase.social.live.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * <p>
 * Description:	IM 服务
 * </p>
 */
public class ImService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start command runs startConnection again, which re-initializes the existing
        // connection.
        LiveChatManager.getInstance().startConnection();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveChatManager.getInstance().destroy();
    }
}
