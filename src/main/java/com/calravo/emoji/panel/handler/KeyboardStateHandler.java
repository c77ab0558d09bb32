package com.calravo.emoji.panel.handler;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard coming and going: the keyboard is taken to
 * be showing while the visible part of the window is more than a fifth shorter than the window.
 * While it shows, the panel (emoji or other input panel) is hidden, as the two share the space.
 */
public class KeyboardStateHandler implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean isShowing);
    }

    private final Activity activity;
    private final View panel;
    private final OnKeyboardShowingListener listener;
    private boolean keyboardShowing;

    public KeyboardStateHandler(Activity activity, View panel, OnKeyboardShowingListener listener) {
        this.activity = activity;
        this.panel = panel;
        this.listener = listener;
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    @Override
    public void onGlobalLayout() {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int rootHeight = root.getHeight();
        boolean showing = rootHeight > 0 && rootHeight - visible.height() > rootHeight / 5;
        if (showing != keyboardShowing) {
            keyboardShowing = showing;
            if (showing && panel != null) {
                panel.setVisibility(View.GONE);
            }
            if (listener != null) {
                listener.onKeyboardShowing(showing);
            }
        }
    }
}
