package com.calravo.purchase.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;

/** Waits, running the main looper, for the stand-in's calls and answers; used by the account, personal and Q&A tests. */
public final class StubCalls {

    private StubCalls() {
    }

    /** Until the stand-in has seen count calls whose line ends with ending (a method or a path), and their answers are handled. */
    public static void await(String ending, int count) {
        StubServerWait.awaitCallsEnding(ending, count);
        settle();
    }

    /** Sends one form call with the app's HTTP client and waits for its answer, read as type. */
    public static <T> T post(String method, String body, Class<T> type) {
        final Object[] result = new Object[1];
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl(method), body, type, new HttpCallback<T>() {
            @Override
            public void onResponse(T response) {
                result[0] = response;
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                result[0] = error;
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            pause();
        }
        if (!type.isInstance(result[0])) {
            throw new AssertionError(method + ": " + result[0]);
        }
        return type.cast(result[0]);
    }

    /** Lets posted answers and their callbacks run, with the frames (layout passes) they ask for. */
    public static void settle() {
        for (int j = 0; j < 30; j++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
