package com.calravo.core.eventbus;

import android.app.IntentService;

/**
 * A service that handles each intent it is started with once, on its own worker thread, and
 * stops when no intent is left: subclasses implement onHandleIntent.
 */
public abstract class OneTimeIntentThread extends IntentService {

    public OneTimeIntentThread(String name) {
        super(name);
    }
}
