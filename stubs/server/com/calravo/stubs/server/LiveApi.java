/*
 * Serves the live-room HTTP calls on its host from the catalogue's "live_rooms" and the store, and
 * opens a chat socket on the first connector/get call. Each room route passes through withRoom,
 * which answers 404 when the query's roomId names no catalogue room. The ChatServer accepts
 * clients on a daemon thread and reads each client on its own thread. It keeps them in a shared
 * list that gives the online counts and the targets for room-message broadcasts. A client's login
 * sets its uid and roomId, and only after the 102 answer is sent does it switch that client's
 * cipher to the new key; room messages from a client with no uid are dropped. A follow toggles the
 * user's entry in the store's "social_follows", which user() reads for followStatus.
 */
package com.calravo.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.encoding.MessageCipher;
import com.calravo.purchase.social.live.core.protocol.LiveChat;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The live rooms on live-web.shop.example (LiveRoomParams.getRoomUrl): the room list (room/list),
 * a room's join, detail, products, coupons, share text, host card, big-R list and follow
 * (room/join, room/detail, product/list, coupon/list, share/shareLiveRoom, user/get, bigR/list,
 * user/follow, product/operate), and the chat connector (connector/get), which names the chat
 * socket of this family.
 *
 * The chat socket speaks the room's own protocol: frames of a 2-byte type and a 2-byte length
 * followed by a LiveChat.Message encrypted with the app's MessageCipher (the default key until
 * the login answer hands the client its private key), and bare frames 11/12 for ping/pong. A
 * login (101) is answered with 102 and the key; a room message (25) is acked (26, from type 1),
 * kept in the store ("live_messages") and sent to every client of the room.
 *
 * Rooms are the catalogue's "live_rooms" (host_id a "social_users" id, product_ids "products"
 * ids, coupon_ids "coupons" ids); follows share SocialApi's "social_follows".
 */
public final class LiveApi implements ApiFamily {

    private static final String HOST = "live-web.shop.example";
    private static final String DEFAULT_KEY = "DEFAULT_CIPHER_KEY_PLACEHOLDER";

    private ChatServer chat;

    @Override
    public void register(Routes routes) {
        routes.path(HOST, "/room/list", this::roomList);
        routes.path(HOST, "/room/join", request -> withRoom(request, room -> {
            JSONObject data = new JSONObject();
            data.put("useHard", false);
            return ApiRequest.ok(data);
        }));
        routes.path(HOST, "/room/detail", request -> withRoom(request, room -> {
            JSONObject data = new JSONObject();
            data.put("roomModel", roomModel(request, room));
            data.put("hostModel", user(request, room.getString("host_id")));
            return ApiRequest.ok(data);
        }));
        routes.path(HOST, "/connector/get", request -> withRoom(request, room -> {
            JSONObject connector = new JSONObject();
            connector.put("host", HOST);
            connector.put("port", chat(request).port());
            JSONObject data = new JSONObject();
            data.put("connector", connector);
            return ApiRequest.ok(data);
        }));
        routes.path(HOST, "/product/list", request -> withRoom(request, room -> products(request, room)));
        routes.path(HOST, "/coupon/list", request -> withRoom(request, room -> coupons(request, room)));
        routes.path(HOST, "/share/shareLiveRoom", request -> withRoom(request, room -> {
            JSONObject data = new JSONObject();
            data.put("roomTitle", room.getString("title"));
            data.put("roomCover", room.getString("cover"));
            data.put("shareText", room.getString("title"));
            data.put("shareLink", "http://m.shop.example/live/" + room.getString("id"));
            return ApiRequest.ok(data);
        }));
        routes.path(HOST, "/product/operate", request -> withRoom(request, room -> ApiRequest.ok(new JSONObject())));
        routes.path(HOST, "/user/get", request -> {
            JSONObject data = new JSONObject();
            data.put("userCardModel", user(request, request.query == null ? null : request.query.getString("userId")));
            return ApiRequest.ok(data);
        });
        routes.path(HOST, "/user/follow", LiveApi::follow);
        routes.path(HOST, "/bigR/list", request -> {
            JSONObject data = new JSONObject();
            data.put("bigRModels", new JSONArray());
            return ApiRequest.ok(data);
        });
    }

    private interface RoomHandler {
        Object answer(JSONObject room) throws Exception;
    }

    private static Object withRoom(ApiRequest request, RoomHandler handler) throws Exception {
        String roomId = request.query == null ? null : request.query.getString("roomId");
        JSONObject room = roomId == null ? null : request.catalogue.find("live_rooms", roomId);
        return room == null ? ApiRequest.error(404, "no such room") : handler.answer(room);
    }

    private Object roomList(ApiRequest request) {
        JSONArray rooms = new JSONArray();
        for (JSONObject room : request.catalogue.list("live_rooms")) {
            JSONObject item = new JSONObject();
            item.put("hostModel", user(request, room.getString("host_id")));
            item.put("roomModel", roomModel(request, room));
            rooms.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("roomList", rooms);
        data.put("nextQuery", "");
        return ApiRequest.ok(data);
    }

    /** A room in the shape of LiveRoomModel (and of the detail's LiveRoomDetail). */
    private JSONObject roomModel(ApiRequest request, JSONObject room) {
        JSONObject stream = new JSONObject();
        stream.put("rtmpUrl", room.getString("rtmp_url"));
        stream.put("rtmpService", 0);
        JSONObject model = new JSONObject();
        model.put("roomId", room.getString("id"));
        model.put("roomTitle", room.getString("title"));
        model.put("roomCover", room.getString("cover"));
        model.put("template", "LIVE_ROOM_DETAIL");
        model.put("query", "{\"roomId\":\"" + room.getString("id") + "\"}");
        model.put("status", 1);
        model.put("statusText", "live");
        model.put("rtmpUrl", room.getString("rtmp_url"));
        model.put("onlineCount", chat == null ? room.getIntValue("online") : chat.online(room));
        model.put("streamModel", stream);
        return model;
    }

    private static Object products(ApiRequest request, JSONObject room) {
        JSONArray list = new JSONArray();
        JSONArray ids = room.getJSONArray("product_ids");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject product = request.catalogue.find("products", ids.getString(i));
            if (product != null) {
                JSONObject item = new JSONObject();
                item.put("id", i + 1);
                item.put("productId", Long.parseLong(product.getString("id")));
                // 1: an ordinary product (ProductMessage.PRODUCT_NORMAL); the catalogue's products are all ordinary.
                item.put("productType", 1);
                item.put("salesNum", String.valueOf(sold(request, product.getString("id"))));
                item.put("name", product.getString("title"));
                item.put("price", product.getString("price"));
                item.put("cover", product.getString("image"));
                item.put("shopId", product.getString("shop_id"));
                item.put("roomId", room.getString("id"));
                item.put("staticId", 8);
                item.put("version", "");
                list.add(item);
            }
        }
        JSONObject data = new JSONObject();
        data.put("productList", list);
        return ApiRequest.ok(data);
    }

    /** How many of the product the stored orders hold (OrderApi's product_list). */
    private static int sold(ApiRequest request, String productId) {
        int count = 0;
        for (JSONObject order : request.store.snapshot("orders")) {
            JSONArray lines = order.getJSONArray("product_list");
            for (int i = 0; lines != null && i < lines.size(); i++) {
                if (productId.equals(lines.getJSONObject(i).getString("product_id"))) {
                    count += lines.getJSONObject(i).getIntValue("product_count");
                }
            }
        }
        return count;
    }

    /** The room's coupons; the content names the catalogue coupon, which accpt_coupon claims. */
    private static Object coupons(ApiRequest request, JSONObject room) {
        JSONArray list = new JSONArray();
        JSONArray ids = room.getJSONArray("coupon_ids");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject coupon = request.catalogue.find("coupons", ids.getString(i));
            if (coupon != null) {
                JSONObject rule = new JSONObject();
                rule.put("require_money", coupon.getString("require_money"));
                JSONObject content = new JSONObject();
                content.put("id", coupon.getString("id"));
                content.put("shop_id", coupon.getString("shop_id"));
                content.put("shop_name", coupon.getString("shop_name"));
                content.put("title", coupon.getString("title"));
                content.put("facevalue", coupon.getString("face_value"));
                content.put("type_rule", rule.toJSONString());
                JSONObject wrapper = new JSONObject();
                wrapper.put("coupon", content);
                JSONObject item = new JSONObject();
                item.put("id", i + 1);
                item.put("couponId", coupon.getString("id"));
                item.put("roomId", room.getString("id"));
                item.put("status", 0);
                item.put("content", wrapper.toJSONString());
                list.add(item);
            }
        }
        JSONObject data = new JSONObject();
        data.put("couponList", list);
        return ApiRequest.ok(data);
    }

    /** Toggles the follow of the query's userId in SocialApi's "social_follows". */
    private static Object follow(ApiRequest request) {
        String userId = request.query == null ? null : request.query.getString("userId");
        if (userId == null || userId.isEmpty() || "null".equals(userId)) {
            return ApiRequest.error(1, "no user");
        }
        List<JSONObject> follows = request.store.list("social_follows");
        boolean followed;
        synchronized (follows) {
            followed = follows.removeIf(item -> userId.equals(item.getString("userId")));
            if (!followed) {
                JSONObject item = new JSONObject();
                item.put("userId", userId);
                follows.add(item);
            }
        }
        JSONObject data = user(request, userId);
        data.put("followStatus", followed ? 2 : 1);
        return ApiRequest.ok(data);
    }

    private static JSONObject user(ApiRequest request, String userId) {
        JSONObject item = userId == null ? null : request.catalogue.find("social_users", userId);
        boolean followed = userId != null && request.store.has("social_follows", "userId", userId);
        JSONObject user = new JSONObject();
        user.put("userId", userId);
        user.put("nickName", item == null ? "" : item.getString("nickName"));
        user.put("avatar", item == null ? "" : item.getString("avatar"));
        user.put("followStatus", followed ? 1 : 2);
        return user;
    }

    private synchronized ChatServer chat(ApiRequest request) throws IOException {
        if (chat == null) {
            chat = new ChatServer(request.store, request.catalogue);
        }
        return chat;
    }

    /** The chat socket: one thread per client, frames as LiveChatService reads and writes them. */
    private static final class ChatServer {
        private final Store store;
        private final Catalogue catalogue;
        private final ServerSocket server;
        private final List<Client> clients = new CopyOnWriteArrayList<>();
        private final AtomicLong packetIds = new AtomicLong(System.currentTimeMillis());

        ChatServer(Store store, Catalogue catalogue) throws IOException {
            this.store = store;
            this.catalogue = catalogue;
            this.server = new ServerSocket(0, 50, InetAddress.getByName(HOST));
            Thread accept = new Thread(this::accept, "stub-live-chat");
            accept.setDaemon(true);
            accept.start();
        }

        int port() {
            return server.getLocalPort();
        }

        /** The room's viewers: the catalogue's count and the clients in the room on this socket. */
        int online(JSONObject room) {
            return room.getIntValue("online") + inRoom(room.getString("id"));
        }

        int inRoom(String roomId) {
            int count = 0;
            for (Client client : clients) {
                count += roomId.equals(client.roomId) ? 1 : 0;
            }
            return count;
        }

        private void accept() {
            while (!server.isClosed()) {
                try {
                    Client client = new Client(server.accept());
                    clients.add(client);
                    Thread reader = new Thread(client::read, "stub-live-chat-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }

        private final class Client {
            final Socket socket;
            final MessageCipher cipher = new MessageCipher();
            volatile String uid;
            volatile String roomId;

            Client(Socket socket) {
                this.socket = socket;
                cipher.setDefaultKey(DEFAULT_KEY);
            }

            void read() {
                try (Socket s = socket) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    while (true) {
                        int type = in.readUnsignedShort();
                        if (type == 11) {
                            write(new byte[]{0, 12});
                            continue;
                        }
                        if (type == 12) {
                            continue;
                        }
                        byte[] data = new byte[in.readUnsignedShort()];
                        in.readFully(data);
                        handle(LiveChat.Message.parseFrom(cipher.decrypt(data)));
                    }
                } catch (IOException e) {
                    clients.remove(this);
                }
            }

            void handle(LiveChat.Message message) throws IOException {
                switch (message.getMsgType()) {
                    case 101:
                        login(message.getLoginRequest());
                        break;
                    case 25:
                        roomMessage(message);
                        break;
                    default:
                        break;
                }
            }

            /** An empty token is refused; otherwise the answer hands on a key of this connection. */
            private void login(LiveChat.LoginRequest request) throws IOException {
                boolean ok = !request.getImToken().isEmpty() && !request.getRoomId().isEmpty();
                String key = ok ? UUID.randomUUID().toString() : "";
                if (ok) {
                    uid = request.getUid();
                    roomId = request.getRoomId();
                }
                LiveChat.Message answer = LiveChat.Message.newBuilder()
                        .setPacketId(packetIds.incrementAndGet())
                        .setTime(System.currentTimeMillis())
                        .setRoomId(request.getRoomId())
                        .setMsgType(102)
                        .setLoginResponse(LiveChat.LoginResponse.newBuilder()
                                .setCode(ok ? 0 : 1)
                                .setInfo(ok ? "" : "login refused")
                                .setPrivateKey(key)
                                .setOnlineNum(onlineAfterLogin(request.getRoomId())))
                        .build();
                send(answer);
                if (ok) {
                    cipher.setKey(key);
                }
            }

            private int onlineAfterLogin(String roomId) {
                JSONObject room = roomId.isEmpty() ? null : catalogue.find("live_rooms", roomId);
                return room == null ? inRoom(roomId) : online(room);
            }

            /** Acked to the sender, kept once per packet id, and sent to everyone in the room. */
            private void roomMessage(LiveChat.Message message) throws IOException {
                if (uid == null) {
                    return;
                }
                send(LiveChat.Message.newBuilder()
                        .setPacketId(packetIds.incrementAndGet())
                        .setMsgType(26)
                        .setAck(LiveChat.Ack.newBuilder().setFromType(1)
                                .setPreId(message.getPacketId()).setPreTime(message.getTime()))
                        .build());
                List<JSONObject> messages = store.list("live_messages");
                synchronized (messages) {
                    for (JSONObject kept : messages) {
                        if (uid.equals(kept.getString("fromUid")) && kept.getLongValue("packetId") == message.getPacketId()) {
                            return;
                        }
                    }
                    JSONObject kept = new JSONObject();
                    kept.put("roomId", roomId);
                    kept.put("fromUid", uid);
                    kept.put("packetId", message.getPacketId());
                    kept.put("content", message.getRoomMsg().getContent());
                    messages.add(kept);
                }
                LiveChat.Message out = LiveChat.Message.newBuilder()
                        .setPacketId(packetIds.incrementAndGet())
                        .setTime(System.currentTimeMillis())
                        .setFromUid(uid)
                        .setToUid("")
                        .setRoomId(roomId)
                        .setMsgType(25)
                        .setFromUser(LiveChat.User.newBuilder().setUserId(uid).setNickname(uid))
                        .setRoomMsg(LiveChat.RoomMsg.newBuilder().setContent(message.getRoomMsg().getContent()))
                        .build();
                for (Client client : clients) {
                    if (roomId.equals(client.roomId)) {
                        client.send(out);
                    }
                }
            }

            synchronized void send(LiveChat.Message message) throws IOException {
                byte[] encrypted = cipher.encrypt(message.toByteArray());
                ByteBuffer frame = ByteBuffer.allocate(encrypted.length + 4);
                frame.putShort((short) message.getMsgType());
                frame.putShort((short) encrypted.length);
                frame.put(encrypted);
                write(frame.array());
            }

            synchronized void write(byte[] bytes) throws IOException {
                OutputStream out = socket.getOutputStream();
                out.write(bytes);
                out.flush();
            }
        }
    }
}
