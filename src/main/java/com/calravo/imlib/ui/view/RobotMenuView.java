/*
 * Binds exactly like SystemCommandView, showing the message's text in the tip layout.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The robot's answer menu.
 */
public class RobotMenuView extends SystemCommandView {

    public RobotMenuView(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
