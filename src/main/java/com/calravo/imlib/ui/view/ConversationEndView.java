package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The notice that the conversation has ended.
 */
public class ConversationEndView extends SystemCommandView {

    public ConversationEndView(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
