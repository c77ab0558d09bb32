/*
 * Builds a room chat message, type 25, with the text, sender uid and room id taken from args[0],
 * args[1] and args[2], and an empty recipient uid.
 */
package com.calravo.purchase.social.live.core.protocol;

/**
 * <p>用于创建房间消息的工厂类。</p>
 */
public class RoomMessageFactory {

    /**
     * <p>创建房间消息（msgType 25）。</p>
     *
     * @param args args[0] 为内容，args[1] 为发送者 uid，args[2] 为房间号。
     * @return a {@link LiveChat.Message} object.
     */
    public LiveChat.Message createRoomMessage(Object... args) {
        LiveChat.Message.Builder builder = LiveChat.Message.newBuilder();
        // The packet id is the current millisecond time plus a random offset under 1000, not a
        // codec-generated id.
        builder.setPacketId((long) (System.currentTimeMillis() + (Math.random() * 1000)));
        builder.setFromUid((String) args[1]);
        builder.setToUid("");
        builder.setTime(System.currentTimeMillis());
        builder.setRoomId((String) args[2]);
        builder.setMsgType(25);

        LiveChat.RoomMsg.Builder builderRoom = LiveChat.RoomMsg.newBuilder();
        builderRoom.setContent((String) args[0]);
        builder.setRoomMsg(builderRoom);

        return builder.build();
    }
}
