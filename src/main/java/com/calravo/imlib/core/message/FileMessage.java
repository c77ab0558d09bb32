/*
 * Base for file-type messages that adds no content of its own: parseContent returns null, toJson
 * returns an empty string and the type is FILE. Its parcel constructor calls readFromParcel after
 * the MessageContent fields are read, so subclasses can read their own fields from the same
 * parcel.
 */
package com.calravo.imlib.core.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件类型消息
 */
public class FileMessage extends MessageContent {

    public FileMessage() {
    }

    @Override
    public JSONContent parseContent() {
        return null;
    }

    @Override
    public String toJson() {
        return "";
    }

    @Override
    public Type getMessageType() {
        return Type.FILE;
    }

    protected FileMessage(Parcel in) {
        super(in);
        readFromParcel(in);
    }

    /**
     * Empty here; an override must call super first and read its fields in the same order that its
     * writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {

    }

    public static final Parcelable.Creator<FileMessage> CREATOR =
        new Parcelable.Creator<FileMessage>() {
            public FileMessage createFromParcel(Parcel source) {
                return new FileMessage(source);
            }

            public FileMessage[] newArray(int size) {
                return new FileMessage[size];
            }
        };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

    }

}
