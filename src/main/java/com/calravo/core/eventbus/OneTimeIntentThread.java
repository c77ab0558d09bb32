package com.calravo.core.eventbus;

import android.app.IntentService;
import android.content.Intent;

/**
 * A service that handles each intent it is started with once, on its own worker thread, and
 * stops when no intent is left: subclasses implement onHandleIntent.
 */
public abstract class OneTimeIntentThread extends IntentService {

    public OneTimeIntentThread(String name) {
        super(name);
    }

    /**
     * Handles the intent once on a new worker thread, without starting the service.
     */
    public void sendMessage(final Intent intent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onHandleIntent(intent);
            }
        }).start();
    }
}
