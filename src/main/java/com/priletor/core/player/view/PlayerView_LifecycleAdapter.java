/*
 * Forwards lifecycle events from the owner to PlayerView: resume, pause and destroy call the
 * matching PlayerView methods, and other events do nothing.
 */
package com.priletor.core.player.view;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class PlayerView_LifecycleAdapter implements GeneratedAdapter {

    final PlayerView playerView;

    PlayerView_LifecycleAdapter(PlayerView receiver) {
        this.playerView = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The ON_ANY pass is ignored because no method here handles every event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // With a logger, the call goes ahead only if the logger approves it, so the same
            // method is not run twice for one event.
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                playerView.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                playerView.onPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                playerView.onDestroy();
            }
            return;
        }
    }
}
