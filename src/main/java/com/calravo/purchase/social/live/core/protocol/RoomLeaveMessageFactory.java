/*
 * Builds the room-leave message, type 17, from the room id in args[0] and the online count in
 * args[1]. It reuses the JoinRoom payload and differs from the join-room builder only in its
 * message type.
 */
package com.calravo.purchase.social.live.core.protocol;

import com.calravo.imlib.core.util.MessageContentCodec;

public class RoomLeaveMessageFactory {
    public LiveChat.Message createRoomLeaveMessage(Object... args) {
        LiveChat.JoinRoom.Builder builder = LiveChat.JoinRoom.newBuilder();
        builder.setOnlineNum((Integer) args[1]);

        LiveChat.Message.Builder builderMessage = LiveChat.Message.newBuilder();
        builderMessage.setPacketId(MessageContentCodec.generatePacketId());
        builderMessage.setTime(System.currentTimeMillis());
        builderMessage.setRoomId((String) args[0]);
        builderMessage.setMsgType(17);
        builderMessage.setJoinRoom(builder);

        return builderMessage.build();
    }
}
