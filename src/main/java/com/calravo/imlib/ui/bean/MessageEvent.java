package com.calravo.imlib.ui.bean;

import com.calravo.imlib.core.message.MessageContent;

/**
 * Posted on the EventBus when the user asks to send a failed message again.
 */
public class MessageEvent {

    private final MessageContent message;

    public MessageEvent(MessageContent message) {
        this.message = message;
    }

    public MessageContent getMessage() {
        return message;
    }
}
