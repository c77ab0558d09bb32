/*
 * A text message that only changes its type to CONVERSATION_END, which makes hasContentTag return
 * true.
 */
package com.calravo.imlib.core.message;

/**
 * 结束会话消息
 */
public class EndConversationMessage extends TextMessage {

    @Override
    public Type getMessageType() {
        return Type.CONVERSATION_END;
    }

}
