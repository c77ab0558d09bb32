package com.calravo.purchase.social.live.core.protocol;

import com.calravo.imlib.core.util.MessageContentCodec;

/**
 * <p>用于创建 Ack 消息的工厂类。</p>
 */
public class AckMessageFactory {

    /**
     * <p>创建 Ack 消息（msgType 26）。</p>
     *
     * @param args args[0] 为 preId，args[1] 为 preTime。
     * @return a {@link LiveChat.Message} object.
     */
    public LiveChat.Message createAckMessage(Object... args) {

        // args[0] and args[1] must be boxed Long values; an Integer or null throws before anything
        // is built.
        LiveChat.Ack.Builder builder = LiveChat.Ack.newBuilder();
        builder.setFromType(2);
        builder.setPreId((Long) args[0]);
        builder.setPreTime((Long) args[1]);

        // No time is set on the Ack envelope, only a generated packet id.
        LiveChat.Message.Builder builderMessage = LiveChat.Message.newBuilder();
        builderMessage.setPacketId(MessageContentCodec.generatePacketId());
        builderMessage.setMsgType(26);
        builderMessage.setAck(builder);

        return builderMessage.build();
    }
}
