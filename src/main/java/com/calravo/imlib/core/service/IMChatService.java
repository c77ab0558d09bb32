package com.calravo.imlib.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.calravo.core.utils.log.Logger;
import com.calravo.imlib.core.IMManager;
import com.calravo.imlib.core.LibHandler;
import com.calravo.imlib.core.crash.CrashHandler;

/**
 * IMChat 聊天SDK基础业务实现服务
 */
public class IMChatService extends Service {

    /**
     * Created on onBind and released in onDestroy: the system hands the binder of the first onBind
     * to later clients too, also after the last one unbinds, so it lives as long as the service.
     */
    private LibHandler libHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.debug("IM_CHAT", "im chat service onCreate.");
        // The IM manager is set up once per service instance, before any client can bind and reach
        // the LibHandler.
        IMManager.getInstance().init(this);
        // Replaces the process-wide default handler, so uncaught exceptions on every thread
        // without their own handler reach CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("IM_CHAT", "im chat service onBind.");
        libHandler = new LibHandler();
        return libHandler;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug("IM_CHAT", "im chat service onUnbind.");
        // The default return is false, so onRebind is not called when a client binds again.
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("IM_CHAT", "im chat Service onStartCommand.");
        // Asks the system to recreate the service after it is killed; the recreated call may carry
        // a null intent, which is not read here.
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.debug("IM_CHAT", "im chat service onDestroy.");
        if (libHandler != null) {
            libHandler.release(true);
        }
    }
}
