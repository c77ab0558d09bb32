/*
 * Callbacks that LiveChatManager relays to registered listeners, each posted to the main thread's
 * handler: received messages after duplicate filtering, command messages, and an established
 * connection.
 */
package com.calravo.purchase.social.live.core.service;

import com.calravo.purchase.social.live.core.message.BaseMessage;
import com.calravo.purchase.social.live.core.message.CommandMessage;

public interface MessageListener {
    /**
     * 接收到消息
     *
     * @param message 消息对象。
     */
    void onMessage(BaseMessage message);

    /**
     * 接收到命令消息。
     * @param commandMessage 命令消息对象。
     */
    void onCommand(CommandMessage commandMessage);

    /**
     * 建立连接
     */
    void onConnected();
}
