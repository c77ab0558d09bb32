/*
 * Receives the conversation list on success, or an error code and reason.
 */
package com.calravo.imlib.core.callback;

import com.calravo.imlib.core.conversation.Conversation;

import java.util.List;

public interface ConversationCallback {
    void onSuccess(List<Conversation> data);

    void onError(int errorCode, String reason);
}
