/*
 * Encodes and decodes the live room's chat messages in protobuf wire format, using the library's
 * coded streams instead of generated classes. Proto holds the shared machinery: toByteArray drives
 * a subclass's writeFields, and mergeFrom loops over incoming tags, passes each one to readField,
 * and skips any tag the subclass does not claim. Message is the envelope: header scalars, a
 * sender, and optional payload messages. Each nested message is written as a length-prefixed copy
 * of its own bytes and parsed back into a fresh object. Builders fill a private working instance,
 * and build() round-trips it through bytes, so every built result is a separate object.
 */
package com.calravo.purchase.social.live.core.protocol;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * The live room chat protocol (proto3, package live): written by hand on protobuf-java 3.6.1's
 * coded streams, with the messages and fields the live room code uses. Each message keeps the
 * proto3 wire form: scalars at their default are not written, and a message field that is not
 * set reads as its default instance.
 */
public final class LiveChat {
    /**
     * Only a holder for the nested message types, so it is never instantiated.
     */
    private LiveChat() {
    }

    /**
     * Base for every message type. A subclass supplies only writeFields and readField; encoding,
     * the decode loop and the text form are shared here.
     */
    abstract static class Proto {
        /**
         * Contract: write each field whose value is not the default, tagged with its field number.
         * Writing nothing is valid and yields an empty byte array.
         */
        abstract void writeFields(CodedOutputStream output) throws IOException;

        /**
         * Receives the full decoded tag, which is field number shifted left three bits OR wire
         * type. For example, field 3 as a string (wire type 2) arrives as 26. The method must
         * consume exactly that field's value and return true, or consume nothing and return false
         * so the caller can skip it.
         */
        abstract boolean readField(int tag, CodedInputStream input) throws IOException;

        /**
         * Encodes into an in-memory buffer. The IOException path is wrapped as unchecked because a
         * byte array stream gives no I/O failure to report.
         */
        public byte[] toByteArray() {
            try {
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                CodedOutputStream output = CodedOutputStream.newInstance(bytes);
                writeFields(output);
                // CodedOutputStream keeps its own buffer. Without this flush, the tail of the
                // encoding could still sit there when the byte array is taken, and the result
                // would be truncated.
                output.flush();
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new RuntimeException("Serializing to a byte array threw an IOException.", e);
            }
        }

        <T extends Proto> T mergeFrom(byte[] data) throws InvalidProtocolBufferException {
            CodedInputStream input = CodedInputStream.newInstance(data);
            try {
                int tag;
                // readTag returns 0 only at the end of the data, so an empty array leaves every
                // field at its initial value.
                while ((tag = input.readTag()) != 0) {
                    if (!readField(tag, input)) {
                        // Unclaimed fields are discarded here, not stored. Serializing the decoded
                        // object again therefore drops them.
                        input.skipField(tag);
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                // Any other I/O failure is converted so callers handle a single checked exception
                // type; only the original message text is carried over.
                throw new InvalidProtocolBufferException(e.getMessage());
            }
            // Safe only because callers assign the result to the same type as the receiver, as
            // every parseFrom and build below does.
            @SuppressWarnings("unchecked") T self = (T) this;
            return self;
        }

        /**
         * A null reference means unset and writes nothing. A non-null value is encoded to its own
         * array first, so its length is known, then written as tag, length varint and bytes. An
         * empty but set message still produces bytes: a set LoginOK in field 11 writes 0x5A 0x00,
         * because 11 << 3 | 2 = 90. That is how its presence survives the round trip.
         */
        static void writeMessage(CodedOutputStream output, int field, Proto value) throws IOException {
            if (value != null) {
                output.writeByteArray(field, value.toByteArray());
            }
        }

        /**
         * Lists the runtime class's own instance fields by reflection, so new fields appear
         * without edits here. Static fields such as DEFAULT_INSTANCE are skipped, and so are null
         * nested messages. Zero numbers and empty strings are still printed. Nested messages print
         * through this same method, giving for example "RoomMsg { content: hi }".
         */
        @Override
        public String toString() {
            StringBuilder text = new StringBuilder(getClass().getSimpleName()).append(" {");
            for (java.lang.reflect.Field field : getClass().getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    // The fields are package-private, and Proto is in the same package, so
                    // reflective reads are permitted without setAccessible.
                    Object value = field.get(this);
                    if (value != null) {
                        text.append(' ').append(field.getName()).append(": ").append(value);
                    }
                } catch (IllegalAccessException e) {
                    // every field is this class's own
                }
            }
            return text.append(" }").toString();
        }
    }


    /**
     * The envelope carried for every chat event. Fields 1 to 6 are header scalars, field 7 is the
     * sender, and fields 10 to 26 are payload messages; 8 and 9 are not read or written. Nothing
     * here limits how many payloads are set at once, so a reader decides which one to act on, for
     * example by msgType.
     */
    public static final class Message extends Proto {
        /**
         * Returned by every Message getter path that has no data and by getDefaultInstance.
         * Assigning its package-private fields would change what all of those callers see.
         */
        private static final Message DEFAULT_INSTANCE = new Message();

        /**
         * Scalars start at their proto3 defaults. A field explicitly set to zero or "" is
         * therefore encoded the same way as one never set.
         */
        long packetId = 0L;
        long time = 0L;
        String fromUid = "";
        String toUid = "";
        String roomId = "";
        int msgType = 0;
        /**
         * From here on, null means the nested message was not received or not set. The getters
         * below hide that null behind each type's default instance.
         */
        User fromUser = null;
        LoginRequest loginRequest = null;
        LoginOK loginOk = null;
        LoginResponse loginResponse = null;
        JoinRoom joinRoom = null;
        LeaveRoom leaveRoom = null;
        CloseRoom closeRoom = null;
        ProductMsg productMsg = null;
        ProductOpMsg productOpMsg = null;
        Follow follow = null;
        Kick kick = null;
        RoomMsg roomMsg = null;
        Ack ack = null;
        Coupon coupon = null;
        BigRMsg bigRMsg = null;
        BigRUpdate bigRUpdate = null;
        ActionResult actionResult = null;
        SystemMsg systemMsg = null;

        public long getPacketId() {
            return packetId;
        }

        public long getTime() {
            return time;
        }

        public String getFromUid() {
            return fromUid;
        }

        public String getToUid() {
            return toUid;
        }

        public String getRoomId() {
            return roomId;
        }

        public int getMsgType() {
            return msgType;
        }

        /**
         * Never returns null, so chained calls such as getFromUser().getUserId() give "" when no
         * sender was sent. Use the field itself only if absence must be told apart from an empty
         * user.
         */
        public User getFromUser() {
            return fromUser == null ? User.getDefaultInstance() : fromUser;
        }

        public LoginRequest getLoginRequest() {
            return loginRequest == null ? LoginRequest.getDefaultInstance() : loginRequest;
        }

        public LoginOK getLoginOk() {
            return loginOk == null ? LoginOK.getDefaultInstance() : loginOk;
        }

        public LoginResponse getLoginResponse() {
            return loginResponse == null ? LoginResponse.getDefaultInstance() : loginResponse;
        }

        public JoinRoom getJoinRoom() {
            return joinRoom == null ? JoinRoom.getDefaultInstance() : joinRoom;
        }

        public LeaveRoom getLeaveRoom() {
            return leaveRoom == null ? LeaveRoom.getDefaultInstance() : leaveRoom;
        }

        public CloseRoom getCloseRoom() {
            return closeRoom == null ? CloseRoom.getDefaultInstance() : closeRoom;
        }

        public ProductMsg getProductMsg() {
            return productMsg == null ? ProductMsg.getDefaultInstance() : productMsg;
        }

        public ProductOpMsg getProductOpMsg() {
            return productOpMsg == null ? ProductOpMsg.getDefaultInstance() : productOpMsg;
        }

        public Follow getFollow() {
            return follow == null ? Follow.getDefaultInstance() : follow;
        }

        public Kick getKick() {
            return kick == null ? Kick.getDefaultInstance() : kick;
        }

        public RoomMsg getRoomMsg() {
            return roomMsg == null ? RoomMsg.getDefaultInstance() : roomMsg;
        }

        public Ack getAck() {
            return ack == null ? Ack.getDefaultInstance() : ack;
        }

        public Coupon getCoupon() {
            return coupon == null ? Coupon.getDefaultInstance() : coupon;
        }

        public BigRMsg getBigRMsg() {
            return bigRMsg == null ? BigRMsg.getDefaultInstance() : bigRMsg;
        }

        public BigRUpdate getBigRUpdate() {
            return bigRUpdate == null ? BigRUpdate.getDefaultInstance() : bigRUpdate;
        }

        public ActionResult getActionResult() {
            return actionResult == null ? ActionResult.getDefaultInstance() : actionResult;
        }

        public SystemMsg getSystemMsg() {
            return systemMsg == null ? SystemMsg.getDefaultInstance() : systemMsg;
        }

        /**
         * Shared single instance with every field at its default and every nested message unset.
         */
        public static Message getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Always decodes into a new object, so the shared default instance is never mutated. Empty
         * input yields an all-default Message, and malformed bytes throw
         * InvalidProtocolBufferException.
         */
        public static Message parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new Message().mergeFrom(data);
        }

        /**
         * Emits fields in ascending number order. Integers are varints: packetId 300 encodes as
         * tag 0x08 followed by 0xAC 0x02, the low seven bits with the continuation bit set, then
         * 300 >> 7 = 2. A negative int64 always takes ten bytes.
         */
        @Override
        void writeFields(CodedOutputStream output) throws IOException {
            if (packetId != 0L) {
                output.writeInt64(1, packetId);
            }
            if (time != 0L) {
                output.writeInt64(2, time);
            }
            // Precondition: string fields must not be null. The Builder setters store whatever
            // they are given, and a null reaches isEmpty here and throws NullPointerException
            // during toByteArray or build.
            if (!fromUid.isEmpty()) {
                output.writeString(3, fromUid);
            }
            if (!toUid.isEmpty()) {
                output.writeString(4, toUid);
            }
            if (!roomId.isEmpty()) {
                output.writeString(5, roomId);
            }
            if (msgType != 0) {
                output.writeInt32(6, msgType);
            }
            // Nested fields go through writeMessage, which writes nothing for null. The jump from
            // field 7 to field 10 keeps the numbering that readField expects.
            writeMessage(output, 7, fromUser);
            writeMessage(output, 10, loginRequest);
            writeMessage(output, 11, loginOk);
            writeMessage(output, 12, loginResponse);
            writeMessage(output, 13, joinRoom);
            writeMessage(output, 14, leaveRoom);
            writeMessage(output, 15, closeRoom);
            writeMessage(output, 16, productMsg);
            writeMessage(output, 17, productOpMsg);
            writeMessage(output, 18, follow);
            writeMessage(output, 19, kick);
            writeMessage(output, 20, roomMsg);
            writeMessage(output, 21, ack);
            writeMessage(output, 22, coupon);
            writeMessage(output, 23, bigRMsg);
            writeMessage(output, 24, bigRUpdate);
            writeMessage(output, 25, actionResult);
            writeMessage(output, 26, systemMsg);
        }

        /**
         * Cases match whole tags, not field numbers. A known field number that arrives with an
         * unexpected wire type gives a different tag, falls to default, and is skipped. For
         * example, field 1 as length-delimited arrives as 10 and does not match case 8.
         */
        @Override
        boolean readField(int tag, CodedInputStream input) throws IOException {
            switch (tag) {
                // 8 = field 1 << 3 | wire type 0 (varint). 16 and 48 follow the same pattern for
                // fields 2 and 6.
                case 8:
                    packetId = input.readInt64();
                    return true;
                case 16:
                    time = input.readInt64();
                    return true;
                // 26 = field 3 << 3 | wire type 2 (length-delimited). 34 and 42 are fields 4 and
                // 5.
                case 26:
                    fromUid = input.readString();
                    return true;
                case 34:
                    toUid = input.readString();
                    return true;
                case 42:
                    roomId = input.readString();
                    return true;
                case 48:
                    msgType = input.readInt32();
                    return true;
                // The nested bytes are read as one length-prefixed block and parsed by a separate
                // stream. A decoding error inside them propagates out of this method unchanged.
                case 58:
                    fromUser = User.parseFrom(input.readByteArray());
                    return true;
                case 82:
                    loginRequest = LoginRequest.parseFrom(input.readByteArray());
                    return true;
                case 90:
                    loginOk = LoginOK.parseFrom(input.readByteArray());
                    return true;
                case 98:
                    loginResponse = LoginResponse.parseFrom(input.readByteArray());
                    return true;
                case 106:
                    joinRoom = JoinRoom.parseFrom(input.readByteArray());
                    return true;
                case 114:
                    leaveRoom = LeaveRoom.parseFrom(input.readByteArray());
                    return true;
                case 122:
                    closeRoom = CloseRoom.parseFrom(input.readByteArray());
                    return true;
                // 130 = field 16 << 3 | 2. From field 16 on, the tag needs two varint bytes on the
                // wire, but readTag returns the decoded int, so a plain int case still matches.
                case 130:
                    productMsg = ProductMsg.parseFrom(input.readByteArray());
                    return true;
                case 138:
                    productOpMsg = ProductOpMsg.parseFrom(input.readByteArray());
                    return true;
                case 146:
                    follow = Follow.parseFrom(input.readByteArray());
                    return true;
                case 154:
                    kick = Kick.parseFrom(input.readByteArray());
                    return true;
                case 162:
                    roomMsg = RoomMsg.parseFrom(input.readByteArray());
                    return true;
                case 170:
                    ack = Ack.parseFrom(input.readByteArray());
                    return true;
                case 178:
                    coupon = Coupon.parseFrom(input.readByteArray());
                    return true;
                case 186:
                    bigRMsg = BigRMsg.parseFrom(input.readByteArray());
                    return true;
                case 194:
                    bigRUpdate = BigRUpdate.parseFrom(input.readByteArray());
                    return true;
                case 202:
                    actionResult = ActionResult.parseFrom(input.readByteArray());
                    return true;
                case 210:
                    systemMsg = SystemMsg.parseFrom(input.readByteArray());
                    return true;
                // Returning false makes mergeFrom skip this field, so unknown or newer fields do
                // not break decoding.
                default:
                    return false;
            }
        }

        /**
         * Mutable staging area: setters write straight into a private Message and return this for
         * chaining. Nothing is validated until build.
         */
        public static final class Builder {
            private Message result = new Message();

            public Builder setPacketId(long value) {
                result.packetId = value;
                return this;
            }

            public Builder setTime(long value) {
                result.time = value;
                return this;
            }

            public Builder setFromUid(String value) {
                result.fromUid = value;
                return this;
            }

            public Builder setToUid(String value) {
                result.toUid = value;
                return this;
            }

            public Builder setRoomId(String value) {
                result.roomId = value;
                return this;
            }

            public Builder setMsgType(int value) {
                result.msgType = value;
                return this;
            }

            /**
             * The given builder is built immediately, so changes made to it afterwards do not
             * reach this message. A null builder throws NullPointerException.
             */
            public Builder setFromUser(User.Builder value) {
                result.fromUser = value.build();
                return this;
            }

            public Builder setLoginRequest(LoginRequest.Builder value) {
                result.loginRequest = value.build();
                return this;
            }

            public Builder setLoginOk(LoginOK.Builder value) {
                result.loginOk = value.build();
                return this;
            }

            public Builder setLoginResponse(LoginResponse.Builder value) {
                result.loginResponse = value.build();
                return this;
            }

            public Builder setJoinRoom(JoinRoom.Builder value) {
                result.joinRoom = value.build();
                return this;
            }

            public Builder setProductOpMsg(ProductOpMsg.Builder value) {
                result.productOpMsg = value.build();
                return this;
            }

            public Builder setRoomMsg(RoomMsg.Builder value) {
                result.roomMsg = value.build();
                return this;
            }

            public Builder setAck(Ack.Builder value) {
                result.ack = value.build();
                return this;
            }

            /**
             * Encodes the working message and decodes the bytes into a new Message. The result
             * shares no objects with the builder, and later setter calls cannot alter messages
             * already built. A parse failure of bytes just produced is unexpected, so it is
             * rethrown unchecked.
             */
            public Message build() {
                try {
                    return new Message().mergeFrom(result.toByteArray());
                } catch (InvalidProtocolBufferException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Sender identity embedded in Message field 7: three string fields, numbered 1 to 3.
     */
    public static final class User extends Proto {
        private static final User DEFAULT_INSTANCE = new User();

        String userId = "";
        String nickname = "";
        String avatar = "";

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public static User getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static User parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new User().mergeFrom(data);
        }

        /**
         * Only non-empty strings are written. A userId of "u1" alone encodes as 0x0A 0x02 followed
         * by the two UTF-8 bytes, where 0x0A is field 1 with wire type 2.
         */
        @Override
        void writeFields(CodedOutputStream output) throws IOException {
            if (!userId.isEmpty()) {
                output.writeString(1, userId);
            }
            if (!nickname.isEmpty()) {
                output.writeString(2, nickname);
            }
            if (!avatar.isEmpty()) {
                output.writeString(3, avatar);
            }
        }

        /**
         * Tags 10, 18 and 26 are fields 1 to 3, each with wire type 2. A string tag advances by 8
         * for each field number.
         */
        @Override
        boolean readField(int tag, CodedInputStream input) throws IOException {
            switch (tag) {
                case 10:
                    userId = input.readString();
                    return true;
                case 18:
                    nickname = input.readString();
                    return true;
                case 26:
                    avatar = input.readString();
                    return true;
                default:
                    return false;
            }
        }

        public static final class Builder {
            private User result = new User();

            public Builder setUserId(String value) {
                result.userId = value;
                return this;
            }

            public Builder setNickname(String value) {
                result.nickname = value;
                return this;
            }

            public Builder setAvatar(String value) {
                result.avatar = value;
                return this;
            }

            /**
             * Round-trips the staged values like Message.Builder.build. A null string set on this
             * builder throws NullPointerException here.
             */
            public User build() {
                try {
                    return new User().mergeFrom(result.toByteArray());
                } catch (InvalidProtocolBufferException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Login payload carried in Message field 10: seven string fields, numbered 1 to 7, all
     * length-delimited.
     */
    public static final class LoginRequest extends Proto {
        private static final LoginRequest DEFAULT_INSTANCE = new LoginRequest();

        String uid = "";
        String imToken = "";
        String roomId = "";
        String appVersion = "";
        String platform = "";
        String deviceInfo = "";
        String identifier = "";

        public String getUid() {
            return uid;
        }

        public String getImToken() {
            return imToken;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getPlatform() {
            return platform;
        }

        public String getDeviceInfo() {
            return deviceInfo;
        }

        public String getIdentifier() {
            return identifier;
        }

        public static LoginRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static LoginRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new LoginRequest().mergeFrom(data);
        }

        /**
         * Every field follows the same rule: empty strings are omitted, so this request alone
         * encodes to zero bytes when nothing is set.
         */
        @Override
        void writeFields(CodedOutputStream output) throws IOException {
            if (!uid.isEmpty()) {
                output.writeString(1, uid);
            }
            if (!imToken.isEmpty()) {
                output.writeString(2, imToken);
            }
            if (!roomId.isEmpty()) {
                output.writeString(3, roomId);
            }
            if (!appVersion.isEmpty()) {
                output.writeString(4, appVersion);
            }
            if (!platform.isEmpty()) {
                output.writeString(5, platform);
            }
            if (!deviceInfo.isEmpty()) {
                output.writeString(6, deviceInfo);
            }
            if (!identifier.isEmpty()) {
                output.writeString(7, identifier);
            }
        }

        /**
         * The tags run 10, 18, 26 and so on up to 58, one per field number 1 to 7, each ending in
         * wire type 2.
         */
        @Override
        boolean readField(int tag, CodedInputStream input) throws IOException {
            switch (tag) {
                case 10:
                    uid = input.readString();
                    return true;
                case 18:
                    imToken = input.readString();
                    return true;
                case 26:
                    roomId = input.readString();
                    return true;
                case 34:
                    appVersion = input.readString();
                    return true;
                case 42:
                    platform = input.readString();
                    return true;
                case 50:
                    deviceInfo = input.readString();
                    return true;
                case 58:
                    identifier = input.readString();
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Each setter overwrites the staged value; calling a setter twice keeps only the last
         * value.
         */
        public static final class Builder {
            private LoginRequest result = new LoginRequest();

            public Builder setUid(String value) {
                result.uid = value;
                return this;
            }

            public Builder setImToken(String value) {
                result.imToken = value;
                return this;
            }

            public Builder setRoomId(String value) {
                result.roomId = value;
                return this;
            }

            public Builder setAppVersion(String value) {
                result.appVersion = value;
                return this;
            }

            public Builder setPlatform(String value) {
                result.platform = value;
                return this;
            }

            public Builder setDeviceInfo(String value) {
                result.deviceInfo = value;
                return this;
            }

            public Builder setIdentifier(String value) {
                result.identifier = value;
                return this;
            }

            public LoginRequest build() {
                try {
                    return new LoginRequest().mergeFrom(result.toByteArray());
                } catch (InvalidProtocolBufferException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Field-less marker payload. It serializes to zero bytes, so its meaning comes only from
     * Message writing it as field 11 when the reference is non-null.
     */
    public static final class LoginOK extends Proto {
        private static final LoginOK DEFAULT_INSTANCE = new LoginOK();


        public static LoginOK getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static LoginOK parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new LoginOK().mergeFrom(data);
        }

        @Override
        void writeFields(CodedOutputStream output) throws IOException {
        }

        /**
         * Claims no tag, so any content that arrives inside it is skipped and parsing still
         * succeeds.
         */
        @Override
        boolean readField(int tag, CodedInputStream input) throws IOException {
            return false;
        }

        /**
         * Has no setters, so build always yields an empty LoginOK. Passing this builder to
         * Message.Builder.setLoginOk still marks field 11 as present.
         */
        public static final class Builder {
            private LoginOK result = new LoginOK();

            public LoginOK build() {
                try {
                    return new LoginOK().mergeFrom(result.toByteArray());
                } catch (InvalidProtocolBufferException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Login result payload in Message field 12: two int32 fields (code and onlineNum) and three
     * strings.
     */
    public static final class LoginResponse extends Proto {
        private static final LoginResponse DEFAULT_INSTANCE = new LoginResponse();

        int code = 0;
        String info = "";
        String privateKey = "";
        String expose = "";
        int onlineNum = 0;

        public int getCode() {
            return code;
        }

        public String getInfo() {
            return info;
        }

        public String getPrivateKey() {
            return privateKey;
        }

        public String getExpose() {
            return expose;
        }

        public int getOnlineNum() {
            return onlineNum;
        }

        public static LoginResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static LoginResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new LoginResponse().mergeFrom(data);
        }

        /**
         * writeInt32 sign-extends negative values to ten bytes on the wire; zero is never written.
         */
        @Override
        void writeFields(CodedOutputStream output) throws IOException {
            if (code != 0) {
                output.writeInt32(1, code);
            }
            if (!info.isEmpty()) {
                output.writeString(2, info);
            }
            if (!privateKey.isEmpty()) {
                output.writeString(3, privateKey);
            }
            if (!expose.isEmpty()) {
                output.writeString(4, expose);
            }
            if (onlineNum != 0) {
                output.writeInt32(5, onlineNum);
            }
        }

        @Override
        boolean readField(int tag, CodedInputStream input) throws IOException {
            switch (tag) {
                case 8:
                    code = input.readInt32();
                    return true;
                case 18:
                    info = input.readString();
                    return true;
                case 26:
                    privateKey = input.readString();
                    return true;
                case 34:
                    expose = input.readString();
                    return true;
                // 40 = field 5 << 3 | wire type 0 for onlineNum.
                case 40:
                    onlineNum = input.readInt32();
                    return true;
                default:
                    return false;
            }
        }

        public static final class Builder {
            private LoginResponse result = new LoginResponse();

            public Builder setCode(int value) {
                result.code = value;
                return this;
            }

            public Builder setInfo(String value) {
                result.info = value;
                return this;
            }

            public Builder setPrivateKey(String value) {
                result.privateKey = value;
                return this;
            }

            public Builder setExpose(String value) {
                result.expose = value;
                return this;
            }

            public Builder setOnlineNum(int value) {
                result.onlineNum = value;
                return this;
            }

            /**
             * Builds a detached copy like the other builders.
             */
            public LoginResponse build() {
                try {
                    return new LoginResponse().mergeFrom(result.toByteArray());
                } catch (InvalidProtocolBufferException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Carries a single int32 online count as field 1; a count of 0 encodes to zero bytes.
     */
    public static final class JoinRoom extends Proto {
        private static final JoinRoom DEFAULT_INSTANCE = new JoinRoom();

        int onlineNum = 0;

        public int getOnlineNum() {
            return onlineNum;
        }

        public static JoinRoom getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static JoinRoom parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new JoinRoom().mergeFrom(data);
        }

        @Override
        void writeFields(CodedOutputStream output) throws IOException {
            if (onlineNum != 0) {
                output.writeInt32(1, onlineNum);
            }
        }

        @Override
        boolean readField(int tag, CodedInputStream input) throws IOException {
            switch (tag) {
                case 8:
                    onlineNum = input.readInt32();
                    return true;
                default:
                    return false;
            }
        }

        public static final class Builder {
            private JoinRoom result = new JoinRoom();

            public Builder setOnlineNum(int value) {
                result.onlineNum = value;
                return this;
            }

            public JoinRoom build() {
                try {
                    return new JoinRoom().mergeFrom(result.toByteArray());
                } catch (InvalidProtocolBufferException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Same wire shape as JoinRoom, but it has no Builder. Outside this package, an instance with
     * values comes only from parseFrom.
     */
    public static final class LeaveRoom extends Proto {
        private static final LeaveRoom DEFAULT_INSTANCE = new LeaveRoom();

        int onlineNum = 0;

        public int getOnlineNum() {
            return onlineNum;
        }

        public static LeaveRoom getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static LeaveRoom parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new LeaveRoom().mergeFrom(data);
        }

        @Override
        void writeFields(CodedOutputStream output) throws IOException {
            if (onlineNum != 0) {
                output.writeInt32(1, onlineNum);
            }
        }

        @Override
        boolean readField(int tag, CodedInputStream input) throws IOException {
            switch (tag) {
                case 8:
                    onlineNum = input.readInt32();
                    return true;
                default:
                    return false;
            }
        }

    }

    /**
     * Field-less payload read from Message field 15. Like LoginOK, only its presence carries
     * meaning.
     */
    public static final class CloseRoom extends Proto {
        private static final CloseRoom DEFAULT_INSTANCE = new CloseRoom();


        public static CloseRoom getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static CloseRoom parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new CloseRoom().mergeFrom(data);
        }

        @Override
        void writeFields(CodedOutputStream output) throws IOException {
        }

        /**
         * Skips any content, so a non-empty payload still parses to this empty form.
         */
        @Override
        boolean readField(int tag, CodedInputStream input) throws IOException {
            return false;
        }

    }

    /**
     * Product payload read from Message field 16: an int64 id, a bool flag and a string.
     */
    public static final class ProductMsg extends Proto {
        private static final ProductMsg DEFAULT_INSTANCE = new ProductMsg();

        long productId = 0L;
        boolean isDelete = false;
        String content = "";

        public long getProductId() {
            return productId;
        }

        public boolean getIsDelete() {
            return isDelete;
        }

        public String getContent() {
            return content;
        }

        public static ProductMsg getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static ProductMsg parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new ProductMsg().mergeFrom(data);
        }

        @Override
        void writeFields(CodedOutputStream output) throws IOException {
            if (productId != 0L) {
                output.writeInt64(1, productId);
            }
            // The flag is written only when true, as varint 1 after tag 16.
            if (isDelete) {
                output.writeBool(2, isDelete);
            }
            if (!content.isEmpty()) {
                output.writeString(3, content);
            }
        }

        @Override
        boolean readField(int tag, CodedInputStream input) throws IOException {
            switch (tag) {
                case 8:
                    productId = input.readInt64();
                    return true;
                case 16:
                    // readBool treats any non-zero varint as true.
                    isDelete = input.readBool();
                    return true;
                case 26:
                    content = input.readString();
                    return true;
                default:
                    return false;
            }
        }

    }

    /**
     * Product operation payload in Message field 17. Its tags match ProductMsg, except field 2 is
     * an int32 operation code instead of a bool.
     */
    public static final class ProductOpMsg extends Proto {
        private static final ProductOpMsg DEFAULT_INSTANCE = new ProductOpMsg();

        long productId = 0L;
        int opType = 0;
        String content = "";

        public long getProductId() {
            return productId;
        }

        public int getOpType() {
            return opType;
        }

        public String getContent() {
            return content;
        }

        public static ProductOpMsg getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static ProductOpMsg parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new ProductOpMsg().mergeFrom(data);
        }

        /**
         * A productId of 0, an opType of 0 and an empty content are all omitted, so an unset
         * operation encodes to nothing.
         */
        @Override
        void writeFields(CodedOutputStream output) throws IOException {
            if (productId != 0L) {
                output.writeInt64(1, productId);
            }
            if (opType != 0) {
                output.writeInt32(2, opType);
            }
            if (!content.isEmpty()) {
                output.writeString(3, content);
            }
        }

        @Override
        boolean readField(int tag, CodedInputStream input) throws IOException {
            switch (tag) {
                case 8:
                    productId = input.readInt64();
                    return true;
                case 16:
                    opType = input.readInt32();
                    return true;
                case 26:
                    content = input.readString();
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Staged values stay in the builder until build encodes and re-parses them.
         */
        public static final class Builder {
            private ProductOpMsg result = new ProductOpMsg();

            public Builder setProductId(long value) {
                result.productId = value;
                return this;
            }

            public Builder setOpType(int value) {
                result.opType = value;
                return this;
            }

            public Builder setContent(String value) {
                result.content = value;
                return this;
            }

            public ProductOpMsg build() {
                try {
                    return new ProductOpMsg().mergeFrom(result.toByteArray());
                } catch (InvalidProtocolBufferException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Follow payload in Message field 18, holding one string field.
     */
    public static final class Follow extends Proto {
        private static final Follow DEFAULT_INSTANCE = new Follow();

        String hostId = "";

        public String getHostId() {
            return hostId;
        }

        public static Follow getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Follow parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new Follow().mergeFrom(data);
        }

        @Override
        void writeFields(CodedOutputStream output) throws IOException {
            if (!hostId.isEmpty()) {
                output.writeString(1, hostId);
            }
        }

        /**
         * Only tag 10 (field 1, length-delimited) is read; anything else is skipped.
         */
        @Override
        boolean readField(int tag, CodedInputStream input) throws IOException {
            switch (tag) {
                case 10:
                    hostId = input.readString();
                    return true;
                default:
                    return false;
            }
        }

    }

    /**
     * Kick payload in Message field 19: an int32 code at tag 8 and a string at tag 18.
     */
    public static final class Kick extends Proto {
        private static final Kick DEFAULT_INSTANCE = new Kick();

        int code = 0;
        String info = "";

        public int getCode() {
            return code;
        }

        public String getInfo() {
            return info;
        }

        public static Kick getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Kick parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new Kick().mergeFrom(data);
        }

        /**
         * Writes code before info; a zero code and an empty info are both omitted.
         */
        @Override
        void writeFields(CodedOutputStream output) throws IOException {
            if (code != 0) {
                output.writeInt32(1, code);
            }
            if (!info.isEmpty()) {
                output.writeString(2, info);
            }
        }

        @Override
        boolean readField(int tag, CodedInputStream input) throws IOException {
            switch (tag) {
                case 8:
                    code = input.readInt32();
                    return true;
                case 18:
                    info = input.readString();
                    return true;
                default:
                    return false;
            }
        }

    }

    /**
     * Chat text payload in Message field 20, with one string field.
     */
    public static final class RoomMsg extends Proto {
        private static final RoomMsg DEFAULT_INSTANCE = new RoomMsg();

        String content = "";

        public String getContent() {
            return content;
        }

        public static RoomMsg getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static RoomMsg parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new RoomMsg().mergeFrom(data);
        }

        @Override
        void writeFields(CodedOutputStream output) throws IOException {
            if (!content.isEmpty()) {
                output.writeString(1, content);
            }
        }

        @Override
        boolean readField(int tag, CodedInputStream input) throws IOException {
            switch (tag) {
                case 10:
                    content = input.readString();
                    return true;
                default:
                    return false;
            }
        }

        /**
         * The only way here to give content to a RoomMsg outside the package. The built copy is
         * then handed to Message.Builder.setRoomMsg.
         */
        public static final class Builder {
            private RoomMsg result = new RoomMsg();

            public Builder setContent(String value) {
                result.content = value;
                return this;
            }

            public RoomMsg build() {
                try {
                    return new RoomMsg().mergeFrom(result.toByteArray());
                } catch (InvalidProtocolBufferException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Acknowledgement payload in Message field 21: an int32 at tag 8, then two int64 values at
     * tags 16 and 24.
     */
    public static final class Ack extends Proto {
        private static final Ack DEFAULT_INSTANCE = new Ack();

        int fromType = 0;
        long preId = 0L;
        long preTime = 0L;

        public int getFromType() {
            return fromType;
        }

        public long getPreId() {
            return preId;
        }

        public long getPreTime() {
            return preTime;
        }

        public static Ack getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static Ack parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new Ack().mergeFrom(data);
        }

        /**
         * Each value is a varint and is omitted at zero. For example, preId 1 alone encodes as
         * 0x10 0x01.
         */
        @Override
        void writeFields(CodedOutputStream output) throws IOException {
            if (fromType != 0) {
                output.writeInt32(1, fromType);
            }
            if (preId != 0L) {
                output.writeInt64(2, preId);
            }
            if (preTime != 0L) {
                output.writeInt64(3, preTime);
            }
        }

        @Override
        boolean readField(int tag, CodedInputStream input) throws IOException {
            switch (tag) {
                case 8:
                    fromType = input.readInt32();
                    return true;
                case 16:
                    preId = input.readInt64();
                    return true;
                // 24 = field 3 << 3 | wire type 0.
                case 24:
                    preTime = input.readInt64();
                    return true;
                default:
                    return false;
            }
        }

        public static final class Builder {
            private Ack result = new Ack();

            public Builder setFromType(int value) {
                result.fromType = value;
                return this;
            }

            public Builder setPreId(long value) {
                result.preId = value;
                return this;
            }

            public Builder setPreTime(long value) {
                result.preTime = value;
                return this;
            }

            /**
             * Returns a detached copy; the builder may be reused for the next acknowledgement.
             */
            public Ack build() {
                try {
                    return new Ack().mergeFrom(result.toByteArray());
                } catch (InvalidProtocolBufferException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Coupon payload in Message field 22: a string id, a bool flag at tag 16, and a string at tag
     * 26.
     */
    public static final class Coupon extends Proto {
        private static final Coupon DEFAULT_INSTANCE = new Coupon();

        String couponId = "";
        boolean isDelete = false;
        String content = "";

        public String getCouponId() {
            return couponId;
        }

        public boolean getIsDelete() {
            return isDelete;
        }

        public String getContent() {
            return content;
        }

        public static Coupon getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Coupon parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new Coupon().mergeFrom(data);
        }

        @Override
        void writeFields(CodedOutputStream output) throws IOException {
            if (!couponId.isEmpty()) {
                output.writeString(1, couponId);
            }
            // Like ProductMsg, false is never written, so an absent flag reads back as false.
            if (isDelete) {
                output.writeBool(2, isDelete);
            }
            if (!content.isEmpty()) {
                output.writeString(3, content);
            }
        }

        @Override
        boolean readField(int tag, CodedInputStream input) throws IOException {
            switch (tag) {
                case 10:
                    couponId = input.readString();
                    return true;
                case 16:
                    isDelete = input.readBool();
                    return true;
                case 26:
                    content = input.readString();
                    return true;
                default:
                    return false;
            }
        }

    }

    /**
     * Payload in Message field 23 holding one string; it has the same wire shape as RoomMsg.
     */
    public static final class BigRMsg extends Proto {
        private static final BigRMsg DEFAULT_INSTANCE = new BigRMsg();

        String content = "";

        public String getContent() {
            return content;
        }

        public static BigRMsg getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static BigRMsg parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new BigRMsg().mergeFrom(data);
        }

        @Override
        void writeFields(CodedOutputStream output) throws IOException {
            if (!content.isEmpty()) {
                output.writeString(1, content);
            }
        }

        @Override
        boolean readField(int tag, CodedInputStream input) throws IOException {
            switch (tag) {
                case 10:
                    content = input.readString();
                    return true;
                default:
                    return false;
            }
        }

    }

    /**
     * Payload in Message field 24 with the same single-string shape; only the field number in the
     * envelope tells it apart from BigRMsg.
     */
    public static final class BigRUpdate extends Proto {
        private static final BigRUpdate DEFAULT_INSTANCE = new BigRUpdate();

        String content = "";

        public String getContent() {
            return content;
        }

        public static BigRUpdate getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static BigRUpdate parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new BigRUpdate().mergeFrom(data);
        }

        @Override
        void writeFields(CodedOutputStream output) throws IOException {
            if (!content.isEmpty()) {
                output.writeString(1, content);
            }
        }

        @Override
        boolean readField(int tag, CodedInputStream input) throws IOException {
            switch (tag) {
                case 10:
                    content = input.readString();
                    return true;
                default:
                    return false;
            }
        }

    }

    /**
     * Payload in Message field 25 holding one string at tag 10.
     */
    public static final class ActionResult extends Proto {
        private static final ActionResult DEFAULT_INSTANCE = new ActionResult();

        String info = "";

        public String getInfo() {
            return info;
        }

        public static ActionResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static ActionResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new ActionResult().mergeFrom(data);
        }

        @Override
        void writeFields(CodedOutputStream output) throws IOException {
            if (!info.isEmpty()) {
                output.writeString(1, info);
            }
        }

        @Override
        boolean readField(int tag, CodedInputStream input) throws IOException {
            switch (tag) {
                case 10:
                    info = input.readString();
                    return true;
                default:
                    return false;
            }
        }

    }

    /**
     * Payload in Message field 26 holding one string at tag 10. It is the last nested type Message
     * reads or writes.
     */
    public static final class SystemMsg extends Proto {
        private static final SystemMsg DEFAULT_INSTANCE = new SystemMsg();

        String content = "";

        public String getContent() {
            return content;
        }

        public static SystemMsg getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static SystemMsg parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new SystemMsg().mergeFrom(data);
        }

        @Override
        void writeFields(CodedOutputStream output) throws IOException {
            if (!content.isEmpty()) {
                output.writeString(1, content);
            }
        }

        /**
         * Any tag other than 10 falls to default and is skipped by mergeFrom.
         */
        @Override
        boolean readField(int tag, CodedInputStream input) throws IOException {
            switch (tag) {
                case 10:
                    content = input.readString();
                    return true;
                default:
                    return false;
            }
        }

    }
}
