package com.calravo.purchase.search;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calravo.stubs.server.StubServer;

/** The browse tests' wait: runs the main looper until the stand-in server has seen a call. */
public final class BrowseTestSupport {

    private BrowseTestSupport() {
    }

    /** Until the server has seen count calls whose line holds part, then lets the answers land. */
    public static void awaitCalls(String part, int count) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            int seen = 0;
            for (String call : StubServer.calls()) {
                seen += call.contains(part) ? 1 : 0;
            }
            if (seen >= count) {
                settle();
                return;
            }
            sleep();
        }
        throw new AssertionError("no call with " + part + " in " + StubServer.calls());
    }

    public static void settle() {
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
