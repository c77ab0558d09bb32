/*
 * Builds a product operation message, type 21, with the sender uid, room id, product id and
 * content taken from fixed argument slots, and the recipient uid set to an empty string.
 */
package com.calravo.purchase.social.live.core.protocol;

/**
 * <p>用于创建商品操作消息的工厂类。</p>
 */
public class ProductOpMessageFactory {
    /**
     * <p>创建商品操作消息（msgType 21）。</p>
     *
     * @param args args[0] 为操作类型，args[1] 为发送者 uid，args[2] 为房间号，args[3] 为商品 id，args[4] 为内容。
     * @return a {@link LiveChat.Message} object.
     */
    public LiveChat.Message createProductOpMessage(Object... args) {

        LiveChat.Message.Builder builder = LiveChat.Message.newBuilder();
        // The packet id is the current time in milliseconds plus a random offset below 1000,
        // truncated to a long. It is not drawn from MessageContentCodec as in the join-room, login
        // and ack builders.
        builder.setPacketId((long) (System.currentTimeMillis() + (Math.random() * 1000)));
        builder.setTime(System.currentTimeMillis());
        builder.setFromUid((String) args[1]);
        builder.setToUid("");
        builder.setRoomId((String) args[2]);
        builder.setMsgType(21);

        LiveChat.ProductOpMsg.Builder builderProduct = LiveChat.ProductOpMsg.newBuilder();
        builderProduct.setProductId((Long) args[3]);
        builderProduct.setContent((String) args[4]);
        // The caller's operation code is remapped before it is sent: 3 becomes 1, 4 becomes 2, 5
        // becomes 3, and any other value becomes 0.
        switch ((Integer) args[0]) {
            case 3:
                builderProduct.setOpType(1);
                break;
            case 5:
                builderProduct.setOpType(3);
                break;
            case 4:
                builderProduct.setOpType(2);
                break;
            default:
                builderProduct.setOpType(0);
        }

        builder.setProductOpMsg(builderProduct);
        return builder.build();
    }
}
