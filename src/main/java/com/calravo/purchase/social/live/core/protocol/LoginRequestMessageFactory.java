/*
 * Builds the login request, type 101, with the uid, IM token and room id taken from the first
 * three argument slots. App version, platform, device info and identifier are read through
 * DeviceUtils, using whatever context LiveChatRuntime holds at call time. Unlike the join-room and
 * room-message builders, it sets no send time on the outer message.
 */
package com.calravo.purchase.social.live.core.protocol;

import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.imlib.core.util.MessageContentCodec;
import com.calravo.purchase.social.live.core.service.LiveChatRuntime;

/**
 * <p>用于创建 Login Request 消息的工厂类。</p>
 */
public class  LoginRequestMessageFactory {
    /**
     * <p>创建登录请求消息（msgType 101）。</p>
     *
     * @param args args[0] 为 uid，args[1] 为 imToken，args[2] 为房间号。
     * @return a {@link LiveChat.Message} object.
     */
    public LiveChat.Message createLoginRequestMessage(Object... args) {
        LiveChat.LoginRequest.Builder builder = LiveChat.LoginRequest.newBuilder();
        builder.setUid((String) args[0]);
        builder.setImToken((String) args[1]);
        builder.setRoomId((String) args[2]);
        builder.setAppVersion(DeviceUtils.getAppVersion(LiveChatRuntime.getInstance().getContext()));
        builder.setPlatform(DeviceUtils.getPlatform());
        builder.setDeviceInfo(DeviceUtils.getDeviceInfo(LiveChatRuntime.getInstance().getContext()));
        builder.setIdentifier(DeviceUtils.getIdentifier(LiveChatRuntime.getInstance().getContext()));

        LiveChat.Message.Builder builderMessage = LiveChat.Message.newBuilder();
        builderMessage.setPacketId(MessageContentCodec.generatePacketId());
        builderMessage.setMsgType(101);
        builderMessage.setLoginRequest(builder);

        return builderMessage.build();
    }
}
