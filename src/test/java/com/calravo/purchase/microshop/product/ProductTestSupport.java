package com.calravo.purchase.microshop.product;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.stubs.server.StubServer;

import java.util.ArrayList;
import java.util.List;

/** Waits, running the main looper, for the stand-in server's calls, and reads the screens' texts. */
final class ProductTestSupport {

    private ProductTestSupport() {
    }

    /** Until the server has seen count calls whose line holds method. */
    static void awaitCalls(String method, int count) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (calls(method) >= count) {
                settle();
                return;
            }
            sleep();
        }
        throw new AssertionError("no call to " + method + " in " + StubServer.calls());
    }

    /** How many calls whose line holds method the server has seen. */
    static int calls(String method) {
        int seen = 0;
        for (String call : StubServer.calls()) {
            seen += call.contains(method) ? 1 : 0;
        }
        return seen;
    }

    static void awaitCall(String method) {
        awaitCalls(method, 1);
    }

    /** Lets the answers' callbacks, posted to the main looper, run. */
    static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    /** Every text of the visible views of the tree. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** The shown view whose text, trimmed, is text (the first in the tree), or null. */
    static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText() != null
                && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view with this text, or the nearest of its parents that takes taps. */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText() != null) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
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
