package com.calravo.purchase.social;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calravo.stubs.server.StubServer;

/** Waits, running the main looper, until the stand-in server has seen a call. */
final class SocialTestSupport {

    private SocialTestSupport() {
    }

    static void awaitCall(String path) {
        awaitCalls(path, 1);
    }

    /** Until the server has seen count calls whose line holds path. */
    static void awaitCalls(String path, int count) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            int seen = 0;
            for (String call : StubServer.calls()) {
                seen += call.contains(path) ? 1 : 0;
            }
            if (seen >= count) {
                // The answer's callback is posted to the main looper after the call is logged.
                settle();
                return;
            }
            sleep();
        }
        throw new AssertionError("no call to " + path + " in " + StubServer.calls());
    }

    static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
