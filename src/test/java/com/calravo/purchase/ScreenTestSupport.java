package com.calravo.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.stubs.server.StubServer;

import java.util.ArrayList;
import java.util.List;

/** Reads the screens' texts and taps them. */
public final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** Every text of the visible views of the tree. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** The shown view whose text, trimmed, is text (the first in the tree), or null. */
    public static TextView find(View view, String text) {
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

    /** Idles the main looper until a shown view of the tree has the text, and returns it. */
    public static TextView await(View root, String text) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView view = find(root, text);
            if (view != null) {
                return view;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("not shown: " + text + " in " + texts(root) + "; calls " + StubServer.calls());
    }

    /** Taps the shown view with this text, or the nearest of its parents that takes taps. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        StubServerWait.settle();
    }

    /**
     * Taps a control that goes through CommonUtils.isThrottled (one wall-clock timestamp for the
     * whole app) as a user does, past the longest period any caller takes (OrderCommentPresenter's
     * 2000 ms) after any earlier tap, so that an earlier tap in the same JVM doesn't swallow it.
     */
    public static void tapThrottled(View view) {
        try {
            Thread.sleep(2001L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
        StubServerWait.settle();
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
}
