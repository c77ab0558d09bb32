/*
 * Receives a TypingStatus through onTypingStatusChanged.
 */
package com.calravo.imlib.core.callback;

import com.calravo.imlib.core.message.TypingStatus;

public interface TypingCallback {
    void onTypingStatusChanged(TypingStatus status);
}
