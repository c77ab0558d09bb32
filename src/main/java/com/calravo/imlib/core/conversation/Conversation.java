/*
 * Holds one conversation's summary (peer id, display name, user info, last message, draft, extra
 * text, unread count, top flag and timestamp) and passes it between Android components as a
 * Parcelable. writeToParcel writes the fields through ParcelUtils, and the Parcel constructor
 * reads them back in the same sequence. The platform calls CREATOR to rebuild single instances and
 * to allocate arrays of them.
 */
package com.calravo.imlib.core.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import com.calravo.imlib.core.message.UserInfo;
import com.calravo.imlib.core.util.ParcelUtils;

public class Conversation implements Parcelable {

    private ConversationType conversationType;
    private String targetId;
    private String displayName;
    private UserInfo userInfo;
    private long timestamp;
    private String lastMessage;
    private String draft;
    private String extra;
    private long unreadCount;
    private boolean top;

    public Conversation() {
    }

    /**
     * Reads fields in exactly the sequence writeToParcel writes them. Adding, removing or
     * reordering a field on one side but not the other shifts every later value into the wrong
     * field.
     */
    protected Conversation(Parcel in) {
        targetId = ParcelUtils.readString(in);
        displayName = ParcelUtils.readString(in);

        // userInfo is read back as a whole nested UserInfo object, matching the single write of
        // the object on the other side.
        userInfo = ParcelUtils.readObject(in, UserInfo.class);

        // timestamp and unreadCount travel as boxed Long values and top travels as a Boolean,
        // matching the Long.valueOf and Boolean.valueOf wrapping in writeToParcel.
        timestamp = ParcelUtils.readLong(in).longValue();
        lastMessage = ParcelUtils.readString(in);
        draft = ParcelUtils.readString(in);
        extra = ParcelUtils.readString(in);

        unreadCount = ParcelUtils.readLong(in);
        top = ParcelUtils.readBoolean(in);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no special content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.write(dest, targetId);
        ParcelUtils.write(dest, displayName);

        ParcelUtils.write(dest, userInfo);

        ParcelUtils.write(dest, Long.valueOf(timestamp));
        ParcelUtils.write(dest, lastMessage);
        ParcelUtils.write(dest, draft);
        ParcelUtils.write(dest, extra);

        ParcelUtils.write(dest, Long.valueOf(unreadCount));
        ParcelUtils.write(dest, Boolean.valueOf(top));
    }

    /**
     * Hook the platform uses to rebuild Conversation objects from a Parcel and to size arrays of
     * them.
     */
    public static final Parcelable.Creator<Conversation> CREATOR = new Parcelable.Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel in) {
            return new Conversation(in);
        }

        @Override
        public Conversation[] newArray(int len) {
            return new Conversation[len];
        }
    };

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
