/*
 * Common base for every live-room chat message: it holds the routing, sender, timing and delivery
 * fields each subclass shares. Identity is the packageId alone, used by both equals and hashCode,
 * while ordering uses only the timestamp, so a list sorted with compareTo runs oldest first.
 * getViewType gives the list a delegate class name, and subclasses that don't override it are
 * drawn by CommentItemDelegate.
 */
package com.calravo.purchase.social.live.core.message;

import com.calravo.core.recycler.ViewTypeProvider;
import com.calravo.purchase.social.live.adapter.CommentItemDelegate;

import java.io.Serializable;

public abstract class BaseMessage implements ViewTypeProvider, Serializable, Comparable {

    private static final long serialVersionUID = -5796364452643869342L;

    private long packageId;//消息包ID
    private MsgType msgType;//消息类型
    private long time;//时间戳
    private String fromUid;
    private String toUid;
    private MsgDirection direction;//消息来源
    private User fromUser;//发送者
    private String roomId;//房间Id
    private MsgStatus status;//发送状态

    public long getPackageId() {
        return packageId;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public MsgDirection getDirection() {
        return direction;
    }

    public void setDirection(MsgDirection direction) {
        this.direction = direction;
    }

    public User getFromUser() {
        return fromUser;
    }

    public void setFromUser(User fromUser) {
        this.fromUser = fromUser;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public MsgStatus getStatus() {
        return status;
    }

    public void setStatus(MsgStatus status) {
        this.status = status;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal text of packageId, so two messages with the same id always hash
        // alike, matching equals.
        return (packageId + "").hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // A null or non-message argument falls through to Object.equals, which compares identity
        // and so returns false here.
        if (o == null || !(o instanceof BaseMessage)) {
            return super.equals(o);
        } else {
            return ((BaseMessage) o).getPackageId() == getPackageId();
        }
    }

    @Override
    public int compareTo(Object another) {
        // Non-message arguments compare as 0 rather than throwing.
        if (another == null || !(another instanceof BaseMessage)) {
            return 0;
        } else {
            BaseMessage anotherItem = (BaseMessage) another;
            // Ordering is by time only, so messages with different ids but equal times compare as
            // 0: times 1000 and 1000 give 0, while 1000 against 999 gives 1.
            if (getTime() > anotherItem.getTime()) {
                return 1;
            } else if (getTime() < anotherItem.getTime()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public String toString() {
        return "BaseMessage{packageId=" + packageId + ", msgType=" + msgType + ", time=" + time + ", fromUid='" + fromUid + '\'' +
                ", toUid='" + toUid + '\'' + ", direction=" + direction + ", fromUser=" + fromUser + ", roomId='" + roomId + '\'' +
                ", mStatus=" + status + ", hashCode" + hashCode() + '}';
    }

    @Override
    public String getViewType() {
        return CommentItemDelegate.class.getName();
    }

    /**
     * Ignores its argument; the view type is fixed by the class through getViewType.
     */
    public void setViewType(String viewType) {

    }
}
