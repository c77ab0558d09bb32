/*
 * Builds the join-room protocol message, type 16, from a positional argument array: the online
 * count goes into the JoinRoom payload, and the room id, a generated packet id and the current
 * time go on the outer message.
 */
package com.calravo.purchase.social.live.core.protocol;

import com.calravo.imlib.core.util.MessageContentCodec;

/**
 * <p>用于创建加入房间消息的工厂类。</p>
 */
public class JoinRoomMessageFactory {

    /**
     * <p>创建加入房间消息（msgType 16）。</p>
     *
     * @param args args[0] 为房间号，args[1] 为在线人数。
     * @return a {@link LiveChat.Message} object.
     */
    public LiveChat.Message createJoinRoomMessage(Object... args) {
        LiveChat.JoinRoom.Builder builder = LiveChat.JoinRoom.newBuilder();
        // A null or non-Integer args[1] throws here, either at the cast or at unboxing.
        builder.setOnlineNum((Integer) args[1]);

        LiveChat.Message.Builder builderMessage = LiveChat.Message.newBuilder();
        builderMessage.setPacketId(MessageContentCodec.generatePacketId());
        builderMessage.setTime(System.currentTimeMillis());
        builderMessage.setRoomId((String) args[0]);
        builderMessage.setMsgType(16);
        builderMessage.setJoinRoom(builder);

        return builderMessage.build();
    }
}
