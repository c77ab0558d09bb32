package com.calravo.core.push;

import android.content.Context;

/**
 * A push channel that is set up once (init) and then started.
 */
public interface PushClient {

    void init(Context context, Observer observer);

    void start(Context context);

    /**
     * Watches a push channel; the channels tell it nothing yet.
     */
    interface Observer {
    }
}
