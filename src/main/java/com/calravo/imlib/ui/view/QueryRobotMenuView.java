package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A question the user put to the shop's robot.
 */
public class QueryRobotMenuView extends SystemCommandView {

    public QueryRobotMenuView(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
