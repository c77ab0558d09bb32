/*
 * Holds the pieces shared by the live chat connection: a lazily built cipher whose key follows the
 * login token, a Handler on its own background looper thread, a main-thread Handler and a Context
 * that falls back to the application context. Each getter creates its piece on first use. clear()
 * drops every piece, so later getter calls build fresh ones.
 */
package com.calravo.purchase.social.live.core.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.calravo.core.utils.encoding.MessageCipher;
import com.calravo.purchase.CalravoApplication;

public class LiveChatRuntime {

    private Handler workHandler;
    private Handler mainHandler;
    private MessageCipher cipher;
    private Context context;

    private LiveChatRuntime() {

    }

    public static LiveChatRuntime getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public MessageCipher getCipher() {
        if (cipher == null) {
            cipher = new MessageCipher();
        }
        return cipher;
    }

    /**
     * A null or empty token resets the cipher to its default key. LiveChatService does this before
     * login and on login failure, and passes the server-given value after login succeeds.
     */
    public void setToken(String token) {
        if (TextUtils.isEmpty(token)) {
            getCipher().setDefaultKey("DEFAULT_CIPHER_KEY_PLACEHOLDER");
        } else {
            getCipher().setKey(token);
        }
    }

    public Handler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread ht = new HandlerThread("live_work_thread");
            ht.start();
            workHandler = new Handler(ht.getLooper());
        }
        return workHandler;
    }

    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public Context getContext() {
        return context != null ? context : CalravoApplication.getAppContext();
    }

    /**
     * The work thread is quit and fields are nulled. The next getter call creates new instances.
     */
    public void clear() {
        if (workHandler != null) {
            workHandler.getLooper().quitSafely();
        }
        workHandler = null;
        mainHandler = null;
        cipher = null;
        context = null;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily.
     */
    private static class InstanceHolder {
        public static final LiveChatRuntime INSTANCE = new LiveChatRuntime();
    }
}
