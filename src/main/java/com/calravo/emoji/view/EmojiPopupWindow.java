/*
 * Wraps an EmojiPanelView in a PopupWindow that spans the full width and is shown at the bottom of
 * the activity's decor view. bindEditText must be called before taps type anything, because the
 * panel ignores keys while no text field is bound.
 */
package com.calravo.emoji.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The emoji panel in a window of its own at the bottom of the activity.
 */
public class EmojiPopupWindow extends PopupWindow {

    private final Activity activity;
    private final EmojiPanelView panel;

    public EmojiPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        panel = new EmojiPanelView(activity);
        setContentView(panel);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0xFFF7F7F7));
        setOutsideTouchable(false);
    }

    public void bindEditText(EmojiEditText editText) {
        // No big-emoticon listener is passed, so the panel reports no big-emoticon taps.
        panel.bindEditText(editText, null);
    }

    public void showPopup() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
