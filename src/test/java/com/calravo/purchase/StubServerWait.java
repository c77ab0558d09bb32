package com.calravo.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calravo.stubs.server.StubServer;

import java.time.Duration;
import java.util.function.Predicate;

/** The job tests' wait: runs the main looper until the stand-in server has seen a call, then lets the answers land. */
public final class StubServerWait {

    private StubServerWait() {
    }

    public static void awaitCall(String part) {
        awaitCalls(part, 1);
    }

    /** Until the server has seen count calls whose line holds part. */
    public static void awaitCalls(String part, int count) {
        await(call -> call.contains(part), count, part);
    }

    /** Until the server has seen count calls whose line ends with ending (a method or a path). */
    public static void awaitCallsEnding(String ending, int count) {
        await(call -> call.endsWith(ending), count, ending);
    }

    /** How many calls whose line holds part the server has seen. */
    public static int calls(String part) {
        return count(call -> call.contains(part));
    }

    private static void await(Predicate<String> matches, int count, String what) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (count(matches) >= count) {
                // The answer's callback is posted to the main looper after the call is logged.
                settle();
                return;
            }
            sleep();
        }
        throw new AssertionError("no call to " + what + " in " + StubServer.calls());
    }

    private static int count(Predicate<String> matches) {
        int seen = 0;
        for (String call : StubServer.calls()) {
            seen += matches.test(call) ? 1 : 0;
        }
        return seen;
    }

    /** Lets the answers' callbacks, posted to the main looper, run. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    /** Runs the main looper for the given time, letting the io threads (downloads, the splash's signature check) work meanwhile. */
    public static void runFor(long millis) {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
