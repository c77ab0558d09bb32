package com.calravo.emoji.util;

import android.app.Activity;

import com.calravo.emoji.panel.handler.KeyboardStateHandler;
import com.calravo.emoji.view.PanelLinearLayout;

/**
 * Ties an input panel to the soft keyboard of its activity.
 */
public class KeyboardUtil {

    /**
     * Tells the listener when the keyboard shows or hides; while it shows, the panel is hidden.
     *
     * @return the handler now watching the window
     */
    public static KeyboardStateHandler attach(Activity activity, PanelLinearLayout panel,
                                              KeyboardStateHandler.OnKeyboardShowingListener listener) {
        KeyboardStateHandler handler = new KeyboardStateHandler(activity, panel, listener);
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(handler);
        return handler;
    }
}
