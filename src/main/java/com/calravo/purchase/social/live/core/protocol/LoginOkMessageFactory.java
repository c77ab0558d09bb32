package com.calravo.purchase.social.live.core.protocol;

import com.calravo.imlib.core.util.MessageContentCodec;

/**
 * <p>用于创建 LoginOK 消息的工厂类。</p>
 */
public class LoginOkMessageFactory {
    /**
     * <p>创建 LoginOK 消息（msgType 100）。</p>
     *
     * @param args 未使用。
     * @return a {@link LiveChat.Message} object.
     */
    public LiveChat.Message createLoginOkMessage(Object... args) {
        // The payload carries no fields and args is ignored, so any or no arguments work.
        LiveChat.LoginOK.Builder builder = LiveChat.LoginOK.newBuilder();

        LiveChat.Message.Builder builderMessage = LiveChat.Message.newBuilder();
        // The time is stamped when the message is built.
        builderMessage.setTime(System.currentTimeMillis());
        builderMessage.setPacketId(MessageContentCodec.generatePacketId());
        builderMessage.setMsgType(100);
        builderMessage.setLoginOk(builder);

        return builderMessage.build();
    }
}
