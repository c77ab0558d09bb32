/*
 * Receives history messages as a list, or an error code and reason.
 */
package com.calravo.imlib.core.callback;

import com.calravo.imlib.core.message.MessageContent;

import java.util.List;

public interface HistoryCallback {
    void onSuccess(List<MessageContent> data);

    void onError(int errorCode, String reason);
}
