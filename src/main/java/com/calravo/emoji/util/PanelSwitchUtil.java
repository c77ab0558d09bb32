package com.calravo.emoji.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calravo.emoji.view.PanelLinearLayout;

/**
 * Switches between the soft keyboard and the input panels that take its place (emoji, more
 * functions). Tapping a panel's trigger shows that panel (alone) and hides the keyboard; tapping
 * it again while its panel shows brings the keyboard back; the keyboard coming back by other
 * means hides the panels (see KeyboardUtil.attach).
 */
public class PanelSwitchUtil {

    public interface OnSwitchListener {
        /**
         * @param isShow whether a panel is now shown (else the keyboard is)
         */
        void onSwitch(boolean isShow);
    }

    /**
     * A panel inside the panel layout and the view whose taps show it.
     */
    public static class PanelTrigger {
        final View panel;
        final View trigger;

        public PanelTrigger(View panel, View trigger) {
            this.panel = panel;
            this.trigger = trigger;
        }
    }

    /**
     * One trigger for the whole panel layout.
     */
    public static void attach(PanelLinearLayout panelLayout, View switchView, EditText editText, OnSwitchListener listener) {
        attach(panelLayout, editText, listener, new PanelTrigger(panelLayout, switchView));
    }

    public static void attach(final PanelLinearLayout panelLayout, final EditText editText,
                              final OnSwitchListener listener, final PanelTrigger... triggers) {
        for (final PanelTrigger trigger : triggers) {
            trigger.trigger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean shown = panelLayout.getVisibility() == View.VISIBLE
                            && trigger.panel.getVisibility() == View.VISIBLE;
                    if (shown) {
                        hidePanel(panelLayout);
                        editText.requestFocus();
                        inputMethod(editText).showSoftInput(editText, 0);
                    } else {
                        for (PanelTrigger other : triggers) {
                            if (other.panel != panelLayout) {
                                other.panel.setVisibility(other == trigger ? View.VISIBLE : View.GONE);
                            }
                        }
                        inputMethod(editText).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        panelLayout.setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.onSwitch(!shown);
                    }
                }
            });
        }
    }

    public static void hidePanel(View panelLayout) {
        panelLayout.setVisibility(View.GONE);
    }

    private static InputMethodManager inputMethod(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
