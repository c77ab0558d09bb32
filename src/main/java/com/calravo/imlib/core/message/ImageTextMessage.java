/*
 * Card message that carries only the base MessageContent fields. toJson, parseContent and
 * getMessageType all return null, and the parcel constructor reads nothing beyond the base fields.
 */
package com.calravo.imlib.core.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Im图文卡片消息
 */
public class ImageTextMessage extends MessageContent {

    @Override
    public JSONContent parseContent() {
        return null;
    }

    @Override
    public String toJson() {
        return null;
    }

    /**
     * Because this returns null, hasContentTag matches none of its listed types and falls through
     * to the targetId check.
     */
    @Override
    public Type getMessageType() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ImageTextMessage> CREATOR = new Parcelable.Creator<ImageTextMessage>() {
        public ImageTextMessage createFromParcel(Parcel source) {
            return new ImageTextMessage(source);
        }

        public ImageTextMessage[] newArray(int size) {
            return new ImageTextMessage[size];
        }
    };

    public ImageTextMessage() {
    }

    public ImageTextMessage(Parcel in) {
        super(in);
    }
}
