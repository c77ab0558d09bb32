package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The notice that a waiter has taken the conversation.
 */
public class ConversationStartView extends SystemCommandView {

    public ConversationStartView(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
