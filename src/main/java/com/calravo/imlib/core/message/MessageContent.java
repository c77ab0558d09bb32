/*
 * Abstract base shared by all chat messages. It holds the id, user info, sender and target ids,
 * time, send and receive statuses, the raw JSON content string, the direction and the read status,
 * and moves them through an Android Parcel. Subclasses supply toJson, parseContent and the message
 * type; the parcel constructor reads the base fields and then calls toJson and parseContent so
 * that subclass state is rebuilt. hasContentTag classifies messages by type, or by a '#' in the
 * target id.
 */
package com.calravo.imlib.core.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.calravo.imlib.core.util.ParcelUtils;

/**
 * 消息基类，所有消息都是继承这个抽象类
 * <p>1) ImageMessage</p>
 * <p>2) TextMessage</p>
 */
public abstract class MessageContent implements Parcelable {
    private long id;
    private UserInfo userInfo; // 用户信息
    private String targetId; // 消息的目标 id
    private String senderId; // 消息的发送者 id
    private long time; // 消息的时间
    private Status receiveStatus; // 消息接收状态
    private Status sendStatus; // 消息发送状态
    /**
     * The serialized JSONContent envelope as a string; ImageMessage.parseContent reads it through
     * getContent().
     */
    private String content; // json格式的消息
    private Direction direction; // 消息的方向（是发送或接收的消息）
    private ReadStatus readStatus; // 消息的阅读状态（已读、未读）

    public MessageContent() {

    }

    protected MessageContent(Parcel in) {
        // The read order must match writeToParcel field for field.
        id = ParcelUtils.readLong(in);
        setUserInfo(ParcelUtils.readParcelable(in, UserInfo.class));
        this.senderId = ParcelUtils.readString(in);
        this.targetId = ParcelUtils.readString(in);
        this.time = ParcelUtils.readLong(in);
        // Statuses are parceled as their integer values and turned back into constants with
        // Status.setValue; the direction travels as a boolean and is restored with
        // Direction.setValue.
        this.receiveStatus = Status.setValue(ParcelUtils.readInt(in));
        this.sendStatus = Status.setValue(ParcelUtils.readInt(in));
        this.content = ParcelUtils.readString(in);
        this.direction = Direction.setValue(ParcelUtils.readBoolean(in));
        this.readStatus = ParcelUtils.readObject(in, ReadStatus.class);
        // 这里必须初始化一次
        toJson();
        // toJson runs first and its result is discarded; MarkCustomerMessage and ReplyRobotMessage
        // set extra inside toJson. parseContent then rebuilds the subclass fields. Both calls run
        // before any subclass constructor body or field initializer.
        parseContent();
    }

    /**
     *
     * 获取消息 id
     *
     * @return id。
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     *
     * 获取 User 信息
     *
     * @return 返回 userInfo。
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 获取消息的目标 id。
     *
     * @return 消息的目标 id。
     */
    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * 获取消息的发送者 id。
     *
     * @return 消息的发送者 id。
     */
    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * 获取消息的方向。
     * <p/>
     * Direction.SEND 表示这条消息的方向是发送。
     * <p/>
     * Direction.RECEIVE 表示这条消息的方向是接收。
     *
     * @return direction 消息的方向。
     */
    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    /**
     *
     * 获取消息的时间。
     *
     * @return 消息的时间。
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 消息接收状态。
     *
     * @return 消息接收状态。
     */
    public Status getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(Status receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    /**
     * 消息发送状态。
     */
    public Status getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(Status sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * 消息的内容。
     *
     * @return 消息的内容。
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ReadStatus getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(ReadStatus readStatus) {
        this.readStatus = readStatus;
    }

    /**
     * 将消息转换为json格式的字符串
     *
     * @return json格式的字符串
     */
    public abstract String toJson();

    /**
     * 将json格式的字符串转换成java类对象
     *
     * @return 解析得到的java类对象
     */
    public abstract JSONContent parseContent();

    /**
     * 获取消息的类型
     *
     * @return 消息的类型
     */
    public abstract Type getMessageType();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the parcel constructor. receiveStatus, sendStatus and
        // direction are dereferenced for their values here, so all three must be set before a
        // message is written to a parcel.
        ParcelUtils.writeObject(dest, id);
        ParcelUtils.writeObject(dest, userInfo);
        ParcelUtils.writeObject(dest, getSenderId());
        ParcelUtils.writeObject(dest, getTargetId());
        ParcelUtils.writeObject(dest, getTime());
        ParcelUtils.writeObject(dest, getReceiveStatus().getValue());
        ParcelUtils.writeObject(dest, getSendStatus().getValue());
        ParcelUtils.writeObject(dest, getContent());
        ParcelUtils.writeObject(dest, getDirection().getValue());
        // ReadStatus is written as an object rather than as its int value, and it is read back
        // with ParcelUtils.readObject.
        ParcelUtils.writeObject(dest, readStatus);
    }

    /**
     * 系统命令、会话开始/结束、评价客服、机器人菜单类消息返回 true，
     * 其他消息在目标 id 含有 "#" 时返回 true。
     */
    public boolean hasContentTag() {

        // The type checks run first; only for other types is the target id inspected, so targetId
        // must be non-null in that case. For example, an IMAGE message with target id "12#3"
        // returns true, and one with "123" returns false.
        return getMessageType() == Type.SYS_CMD ||
            getMessageType() == Type.CONVERSATION_START ||
            getMessageType() == Type.CONVERSATION_END ||
            getMessageType() == Type.MARK_CUSTOMER ||
            getMessageType() == Type.RECEIVE_ROBOT_MENU ||
            getTargetId().contains("#");

    }

    @Override
    public String toString() {
        return "MessageContent{" +
            "id=" + id +
            ", userInfo=" + userInfo +
            ", targetId='" + targetId + '\'' +
            ", senderId='" + senderId + '\'' +
            ", time=" + time +
            ", receiveStatus=" + receiveStatus +
            ", sendStatus=" + sendStatus +
            ", content='" + content + '\'' +
            ", direction=" + direction +
            ", readStatus=" + readStatus +
            '}';
    }
}
