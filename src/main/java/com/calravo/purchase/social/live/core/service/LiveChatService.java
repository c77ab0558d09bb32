/*
 * Runs a live chat client over a SocketTask. It connects with host, port, user, token and room
 * read from a Bundle, then logs in. It reads length-prefixed encrypted protobuf frames, hands
 * decoded messages to a MessageListener and acknowledges the types the server expects. Outgoing
 * messages are built by protocol factories and posted to the shared work thread, where
 * MessageSender frames, encrypts and writes them, then reports them to ResendTask. HeartbeatTask
 * drives client pings and reconnects on timeout, and MessageParser reports login results and acks
 * through callbacks. Call initialize or loadConfig first; destroy tears down the socket, the
 * shared runtime, resending and the heartbeat.
 */
package com.calravo.purchase.social.live.core.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.calravo.core.socket.SocketTask;
import com.calravo.core.utils.bytes.ByteUtils;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.social.live.core.message.BaseMessage;
import com.calravo.purchase.social.live.core.message.CommandMessage;
import com.calravo.purchase.social.live.core.message.MsgType;
import com.calravo.purchase.social.live.core.message.RoomOperationMessage;
import com.calravo.purchase.social.live.core.message.TextMessage;
import com.calravo.purchase.social.live.core.protocol.AckMessageFactory;
import com.calravo.purchase.social.live.core.protocol.InstanceFactory;
import com.calravo.purchase.social.live.core.protocol.JoinRoomMessageFactory;
import com.calravo.purchase.social.live.core.protocol.LiveChat;
import com.calravo.purchase.social.live.core.protocol.LoginOkMessageFactory;
import com.calravo.purchase.social.live.core.protocol.LoginRequestMessageFactory;
import com.calravo.purchase.social.live.core.protocol.ProductOpMessageFactory;
import com.calravo.purchase.social.live.core.protocol.RoomLeaveMessageFactory;
import com.calravo.purchase.social.live.core.protocol.RoomMessageFactory;
import com.calravo.purchase.social.live.core.protocol.ShortEncoder;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LiveChatService implements SocketTask.SocketListener, HeartbeatTask.HeartbeatListener,
        ResendTask.ResendCallback, MessageParser.AckCallback {
    /**
     * connected, connecting and loggedIn together decide whether connect() may skip reconnecting.
     * disconnectSocket resets all three.
     */
    private boolean connected;
    private boolean connecting;
    private boolean loggedIn;
    private SocketTask socket;
    private String socketHost;
    private int socketPort;
    private String token;
    private String userId;
    private String roomId;
    private ResendTask resendTask;
    private HeartbeatTask keepAliveTimer;
    private MessageSender sender;
    private MessageParser messageParser;
    private MessageListener listener;
    private final ExecutorService socketExecutor = Executors.newCachedThreadPool();

    public ResendTask getResendTask() {
        if (resendTask == null) {
            resendTask = new ResendTask(this);
        }
        return resendTask;
    }

    public HeartbeatTask getKeepAliveTimer() {
        if (keepAliveTimer == null) {
            keepAliveTimer = new HeartbeatTask(this);
        }
        return keepAliveTimer;
    }

    private MessageParser getMessageParser() {
        if (messageParser == null) {
            messageParser = new MessageParser(this);
        }
        return messageParser;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBytesReceived(byte[] reply) {
        Logger.debug("LiveChat", "收到消息（原始字节数据）" + reply.toString());
        handleIncoming(reply);
    }

    @Override
    public void onTextReceived(String reply) {

    }

    @Override
    public void onBytesSent(byte[] reply) {
        Logger.debug("LiveChat", "发送消息成功（原始字节数据）" + reply.toString());
    }

    @Override
    public void onTextSent(String reply) {

    }

    @Override
    public void onSocketConnecting() {
        connecting = true;
    }

    @Override
    public void onSocketConnected() {
        Logger.debug("LiveChat", "socket连接成功.");
        connected = true;
        connecting = false;
        sendLoginMessage();
        getKeepAliveTimer().setLastPingTime(System.currentTimeMillis());
        getKeepAliveTimer().start();
    }

    @Override
    public void onSocketError(Exception e) {
        connected = false;
        connecting = false;
        getResendTask().pause();
    }

    public void initialize(Context context, Bundle bundle) {
        LiveChatRuntime.getInstance().setContext(context);
        loadConfig(bundle);
    }

    /**
     * A null bundle returns without connecting. Otherwise every connection setting is overwritten
     * and a connection starts at once. A missing socket_port reads as 0.
     */
    public void loadConfig(Bundle bundle) {
        if (bundle == null) {
            Logger.debug("LiveChat", ">>>>>>>>>>> bundle为空 <<<<<<<<<<<");
            return;
        }
        String host = bundle.getString("socket_host");
        int port = bundle.getInt("socket_port");
        socketHost = host;
        socketPort = port;
        userId = bundle.getString("user_id");
        token = bundle.getString("token");
        roomId = bundle.getString("room_id");
        connect();
    }

    /**
     * Skips only when a logged-in connection is fully up. In every other state, including one
     * still connecting, the old socket is closed and cancelled and a new SocketTask starts, so
     * repeated calls restart a pending connect.
     */
    public void connect() {
        if (connected && !connecting && loggedIn) {
            return;
        }
        if (socket != null) {
            socket.close();
            socket.cancel(true);
        }
        socket = new SocketTask(socketHost, socketPort, this);
        if (DeviceUtils.canUseExecutor()) {
            // Socket tasks run on a cached pool whose idle threads are reused, so the long-running
            // connection does not block other AsyncTasks on the default executor.
            socket.executeOnExecutor(socketExecutor, new Void[]{});
        } else {
            socket.execute(new Void[]{});
        }
    }

    /**
     * Returns early when there is no socket or it is already cancelled, so repeated calls do
     * nothing.
     */
    public void disconnectSocket() {
        if (socket == null || socket.isCancelled()) {
            return;
        }
        socket.close();
        socket.cancel(true);
        socket = null;
        connected = false;
        connecting = false;
        loggedIn = false;
        Logger.debug("LiveChat", "close socket connection.");
    }

    /**
     * Clearing the runtime quits the work thread and drops the cipher and context. A later resend
     * builds a new work thread through getWorkHandler.
     */
    public void destroy() {
        disconnectSocket();
        LiveChatRuntime.getInstance().clear();
        listener = null;
        if (resendTask != null) {
            resendTask.stop();
            resendTask = null;
        }
        releaseKeepAlive();
    }

    private void releaseKeepAlive() {
        if (keepAliveTimer != null) {
            keepAliveTimer.stop();
            keepAliveTimer = null;
        }
    }

    /**
     * The token is reset first, so the login frame is encrypted with the cipher's default key; the
     * session key is set only in onLoginSuccess. If the factory throws, a null message is passed
     * on and MessageSender drops it.
     */
    private void sendLoginMessage() {
        LiveChatRuntime.getInstance().setToken(null);
        LiveChat.Message message = null;
        try {
            LoginRequestMessageFactory loginRequestMessageFactory =
                    InstanceFactory.createInstance(LoginRequestMessageFactory
                            .class);
            message = loginRequestMessageFactory.createLoginRequestMessage(userId, token, roomId);
        } catch (Exception e) {
            Logger.error("LiveChat", "创建登录消息失败, exception:" + e.getMessage());
        }
        resend(message);
    }

    /**
     * Walks the chunk frame by frame. Each frame starts with a 2-byte header: 11 is a server ping
     * and 12 a server pong, both header-only. Any other positive value is followed by a 2-byte
     * length and that many encrypted bytes. Example: a chunk holding header 11 and then header 15
     * with length 5 answers a pong after 2 bytes, then reads 2+2+5 bytes and decrypts the 5.
     */
    private void handleIncoming(byte[] bytes) {
        if ((bytes != null) && (bytes.length != 0)) {
            // Flipping after the copy sets position 0 and limit to the chunk length, so the
            // relative get calls read from the start.
            ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length);
            byteBuffer.put(bytes);
            byteBuffer.flip();
            while (byteBuffer.hasRemaining()) {
                byte[] header = new byte[2];
                if (byteBuffer.remaining() < header.length) {
                    Logger.debug("LiveChat", "header read error. remaining:" + byteBuffer.remaining());
                    break;
                }
                byteBuffer.get(header);
                int headerValue = ByteUtils.toInt(header);

                Logger.debug("LiveChat", "header:[" + headerValue + "]");
                // A zero or negative header skips only its own two bytes, and parsing goes on with
                // the next two.
                if (headerValue <= 0) {
                    Logger.debug("LiveChat", "header read error. header:" + headerValue);
                    continue;
                }
                // 服务端ping
                if (headerValue == 11) {
                    sendPong();
                    continue;
                }
                // 服务端pong
                if (headerValue == 12) {
                    handlePong();
                    continue;
                }
                // 读取数据长度
                if (byteBuffer.remaining() < header.length) {
                    Logger.debug("LiveChat", "length read error. remaining:" + byteBuffer.remaining());
                    break;
                }
                byteBuffer.get(header);
                int dataLength = ByteUtils.toInt(header);
                // A negative length, or one longer than what is left, ends the loop, and the rest
                // of this chunk is not read.
                if (dataLength < 0 || byteBuffer.remaining() < dataLength) {
                    Logger.debug("LiveChat", "ProtoBuf length < head's length...");
                    break;
                }
                // 读取数据
                byte[] data = new byte[dataLength];
                byteBuffer.get(data);
                // Decryption uses the cipher's current key: the default key until onLoginSuccess,
                // the server-given value after it.
                byte[] originalData = LiveChatRuntime.getInstance().getCipher().decrypt(data);
                if (originalData == null) {
                    Logger.debug("LiveChat", "ProtoBuf 原始数据,解密失败.");
                    // The frame's bytes were already consumed, so skipping it moves on to the next
                    // frame.
                    continue;
                }
                LiveChat.Message message = null;
                try {
                    message = LiveChat.Message.parseFrom(originalData);
                } catch (InvalidProtocolBufferException e) {
                    Logger.error("LiveChat", "解析pb失败. exception:" + e.getMessage());
                }
                // A parse failure leaves message null, which dispatchMessage ignores, so no ack is
                // sent for that frame.
                dispatchMessage(message);
            }
        }
    }

    private void handlePong() {
        Logger.debug("LiveChat", "receive server pong");
        // Any server pong refreshes the last ping time kept by HeartbeatTask.
        getKeepAliveTimer().setLastPingTime(System.currentTimeMillis());
    }

    /**
     * Answers a server ping with a bare header 12, written straight to the socket on the calling
     * thread. It skips the work thread, the cipher and resend tracking.
     */
    private void sendPong() {
        try {
            if (socket != null) {
                ShortEncoder shortEncoder = InstanceFactory.createInstance(ShortEncoder.class);
                byte[] byteArray = shortEncoder.encodeShort(12);
                socket.send(byteArray);
                Logger.debug("LiveChat", "服务端ping客户端,发送pong响应");
            }
        } catch (Exception e) {
            Logger.error("LiveChat", "send pong failed. exception:" + e
                    .getMessage());
        }
    }

    /**
     * Same as sendPong but writes header 11. It is reached from HeartbeatTask through sendPing.
     */
    private void sendPingFrame() {
        try {
            if (socket != null) {
                ShortEncoder shortEncoder = InstanceFactory.createInstance(ShortEncoder.class);
                byte[] byteArray = shortEncoder.encodeShort(11);
                socket.send(byteArray);
                Logger.debug("LiveChat", "客户端给服务端发送ping成功");
            }
        } catch (Exception e) {
            Logger.error("LiveChat", "send ping failed. exception:" + e
                    .getMessage());
        }
    }

    /**
     * CMD messages go to onCommand and everything else to onMessage. With no listener or an
     * unparsed result nothing is delivered, but the ack check still runs.
     */
    private void dispatchMessage(LiveChat.Message message) {
        if (message == null) {
            return;
        }
        // 解析消息
        BaseMessage parse = getMessageParser().parse(message);
        if (parse != null && listener != null) {
            // 分发消息
            if (parse.getMsgType() == MsgType.CMD) {
                listener.onCommand((CommandMessage) parse);
            } else {
                listener.onMessage(parse);
            }
        }
        // 服务器需要ack时回送ack
        sendAckIfNeeded(message);
    }

    private void sendAckIfNeeded(LiveChat.Message message) {
        // Only these raw message types get an ack. The ack echoes the packet id and time back
        // through the normal send path.
        if (message.getMsgType() == 15 || message.getMsgType() == 25
                || message.getMsgType() == 19 || message.getMsgType() == 18
                || message.getMsgType() == 28 || message.getMsgType() == 23
                || message.getMsgType() == 29) {
            LiveChat.Message ackMessage = null;
            try {
                AckMessageFactory ackMessageFactory = InstanceFactory
                        .createInstance(AckMessageFactory.class);
                ackMessage = ackMessageFactory.createAckMessage(message.getPacketId(), message
                        .getTime());
            } catch (Exception e) {
                Logger.error("LiveChat", "生成Ack消息失败. exception:" + e.getMessage());
            }
            resend(ackMessage);
        }
    }

    private void sendLoginComplete() {
        LiveChat.Message message = null;
        try {
            LoginOkMessageFactory loginOkMessageFactory = InstanceFactory
                    .createInstance(LoginOkMessageFactory.class);
            message = loginOkMessageFactory.createLoginOkMessage();
        } catch (Exception e) {
            Logger.error("LiveChat", "生成登录完成消息失败. exception:" + e.getMessage());
        }
        resend(message);
    }

    @Override
    public void resend(LiveChat.Message message) {
        Handler handler = LiveChatRuntime.getInstance().getWorkHandler();
        handler.post(new MessageSender().withMessage(message));
    }

    private MessageSender getSender() {
        if (sender == null) {
            sender = new MessageSender();
        }
        return sender;
    }

    @Override
    public void onLoginSuccess(String string) {
        loggedIn = true;
        LiveChatRuntime.getInstance().setToken(string);
        sendLoginComplete();
        if (listener != null) {
            listener.onConnected();
        }
        getResendTask().start();
        getResendTask().resume();
    }

    @Override
    public void onLoginFailed() {
        loggedIn = false;
        LiveChatRuntime.getInstance().setToken(null);
        getResendTask().pause();
    }

    @Override
    public void onAck(int type, long packetId, long time) {
        if (type == 1) {
            getResendTask().acknowledge(packetId);
        }
    }

    /**
     * Turns app-level messages into protocol messages. Other types, room operations matching none
     * of the flags, or any exception leave msg null, which MessageSender drops. A null argument
     * throws inside the try and ends the same way.
     */
    public void sendMessage(BaseMessage message) {
        LiveChat.Message msg = null;
        try {
            if (message.getMsgType() == MsgType.TEXT) {
                TextMessage textMessage = (TextMessage) message;
                RoomMessageFactory roomMessageFactory =
                        InstanceFactory.createInstance(RoomMessageFactory
                                .class);
                msg = roomMessageFactory.createRoomMessage(textMessage.getContent(), userId, roomId);
            } else if (message.getMsgType() == MsgType.ROOM_OPERATION) {
                // 房间操作消息
                RoomOperationMessage roomOperationMessage = (RoomOperationMessage) message;
                // 加入房间消息
                if (roomOperationMessage.isJoinRoom()) {
                    JoinRoomMessageFactory messageFactory =
                            InstanceFactory.createInstance(JoinRoomMessageFactory
                                    .class);
                    // Join and leave use the configured roomId, not one taken from the message.
                    msg = messageFactory.createJoinRoomMessage(roomId, 0);
                } else if (roomOperationMessage.isLeaveRoom()) {
                    RoomLeaveMessageFactory messageFactory =
                            InstanceFactory
                                    .createInstance(RoomLeaveMessageFactory.class);
                    msg = messageFactory.createRoomLeaveMessage(roomId, 0);
                } else if (roomOperationMessage.isAddGoodsCart() || roomOperationMessage
                        .isFavProduct() || roomOperationMessage.isPlaceOrder()) {
                    ProductOpMessageFactory messageFactory =
                            InstanceFactory
                                    .createInstance(ProductOpMessageFactory.class);
                    msg = messageFactory.createProductOpMessage(roomOperationMessage.getType(),
                            userId, roomId, roomOperationMessage.getProductId(),
                            roomOperationMessage.getRoomOpInfo());
                }
            }
        } catch (Exception e) {
            Logger.debug("LiveChat", "生成发送消息失败.exception：" + e.getMessage());
        }
        resend(msg);
    }

    @Override
    public void sendPing() {
        Logger.debug("LiveChat", "客户端主动发送ping给服务器.");
        sendPingFrame();
    }

    @Override
    public void onHeartbeatTimeout() {
        Logger.debug("LiveChat", "通过心跳检测到socket连接已经断开,开始重连...");
        disconnectSocket();
        connect();
    }

    /**
     * One outgoing message, run on the work thread.
     */
    private class MessageSender implements Runnable {
        private LiveChat.Message message;

        public MessageSender withMessage(LiveChat.Message message) {
            this.message = message;
            return this;
        }

        @Override
        public void run() {
            if (!canSend()) {
                return;
            }
            Logger.debug("LiveChat", "send message." + message.toString());
            int type;
            // Type 101 keeps its own header; every other message type is framed with header 15.
            switch (message.getMsgType()) {
                case 101:
                    type = 101;
                    break;
                default:
                    type = 15;
                    break;
            }
            final byte[] encoded = LiveChatRuntime.getInstance().getCipher().encrypt(message
                    .toByteArray());
            // Frame layout, big-endian: 2-byte type, 2-byte encrypted length, then the encrypted
            // bytes. For example, 30 encrypted bytes give a 34-byte frame that starts 15, 30.
            final ByteBuffer buffer = ByteBuffer.allocate(encoded.length + 4);
            buffer.putShort((short) type);
            buffer.putShort((short) encoded.length);
            buffer.put(encoded);
            buffer.flip();
            socket.send(buffer.array());
            // Each written frame is reported to the resend task after the send call, acks and the
            // login request included.
            getResendTask().trackMessage(message);
        }

        /**
         * Needs a message, a socket and the connected flag. loggedIn is not checked, which lets
         * the login request itself go out.
         */
        private boolean canSend() {
            if (message == null) {
                Logger.debug("LiveChat", "can't send null message.");
                return false;
            }
            if (socket == null) {
                Logger.debug("LiveChat", "socket connection is not ready.");
                return false;
            }
            if (!connected) {
                Logger.debug("LiveChat", "Socket connection is disconnected.");
                return false;
            }
            return true;
        }
    }
}
