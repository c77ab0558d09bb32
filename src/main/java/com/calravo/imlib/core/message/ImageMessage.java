/*
 * Image message that tracks thumbnail, remote and local image URIs plus a pixel size. toJson
 * encodes the three URIs with StringCodec into a JSONContent envelope, and parseContent decodes
 * them back from the stored content and reads the size from the envelope's extra. In a parcel, the
 * URIs as encoded strings and the two floats follow the base fields; they are read back through
 * the readFromParcel override, which the FileMessage parcel constructor calls.
 */
package com.calravo.imlib.core.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.calravo.core.utils.codec.StringCodec;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.imlib.core.util.ParcelUtils;

import java.io.Serializable;

/**
 * 图片消息
 * <p>包含缩略图地址、本地地址以及远程地址。</p>
 */
public class ImageMessage extends FileMessage {

    /**
     * Size read from the extra JSON; width and height arrive as strings and are converted to
     * numbers in parseContent.
     */
    public static class ImageSizeInfo implements Serializable {
        private static final long serialVersionUID = 8568694156469667568L;
        private String width;
        private String height;

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }
    }

    /**
     * These fields have no initializers. readFromParcel fills them while the superclass
     * constructor is still running, and an initializer would run afterward and overwrite the
     * parceled values.
     */
    private Uri mThumUri; // 图片的缩略图
    private Uri mRemoteUri; //图片的远程地址
    private Uri mLocalUri; // 图片的本地地址
    private float mWidth; // 图片的宽度(像素)
    private float mHeight; // 图片的高度(像素)

    protected ImageMessage(final Parcel in) {
        // 父类构造函数已通过 readFromParcel 读取本类字段
        super(in);
    }

    public ImageMessage() {
    }

    /**
     * 获取远程 Uri 图片地址。
     *
     * @return 远程 Uri。
     */
    public Uri getRemoteUri() {
        return mRemoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.mRemoteUri = remoteUri;
    }

    /**
     * 获取缩略图地址。
     *
     * @return 图片的缩略图。
     */
    public Uri getThumbUri() {
        return mThumUri;
    }

    /**
     * 获取本地 Uri 图片地址。
     *
     * @return 本地 Uri。
     */
    public Uri getLocalUri() {
        return mLocalUri;
    }

    public void setLocalUri(Uri localUri) {
        this.mLocalUri = localUri;
    }

    /**
     * 获取图片宽度(像素)，未设置时为 200
     *
     * @return 图片宽度。
     */
    public float getWidth() {
        // Any stored value of zero or below, including the unset default 0, reports 200; for
        // example, a width of -1 returns 200 and a width of 640 returns 640.
        return mWidth <= 0 ? 200 : mWidth;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    /**
     * 获取图片高度(像素)，未设置时为 200
     *
     * @return 图片高度。
     */
    public float getHeight() {
        return mHeight <= 0 ? 200 : mHeight;
    }

    public void setHeight(float height) {
        mHeight = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toJson() {
        JSONContent content = new JSONContent();
        content.setType(getMessageType().getValue());
        // A null URI is written as an empty string. The size is not part of this envelope, so it
        // travels only in the parcel or in an extra supplied by other code.
        content.setLocalUrl(mLocalUri == null ? "" : StringCodec.encodeUri(mLocalUri));
        content.setThumUrl(mThumUri == null ? "" : StringCodec.encodeUri(mThumUri));
        content.setRemoteUrl(mRemoteUri == null ? "" : StringCodec.encodeUri(mRemoteUri));
        return JsonUtils.toJson(content);
    }

    @Override
    public JSONContent parseContent() {
        // The stored content string is parsed as the envelope. All three URIs are overwritten on
        // every call with whatever StringCodec.decodeUri gives for the stored URLs.
        JSONContent content = JsonUtils.fromJson(getContent(), JSONContent.class);
        mLocalUri = StringCodec.decodeUri(content.getLocalUrl());
        mThumUri = StringCodec.decodeUri(content.getThumUrl());
        mRemoteUri = StringCodec.decodeUri(content.getRemoteUrl());

        ImageSizeInfo sizeInfo = JsonUtils.fromJson(content.getExtra(), ImageSizeInfo.class);
        // Width and height change only when extra parses to an object; otherwise the earlier
        // values stay. StringUtils.toInt receives 480 as its second argument for the width and 800
        // for the height.
        if (sizeInfo != null) {
            mWidth = StringUtils.toInt(sizeInfo.getWidth(), 480);
            mHeight = StringUtils.toInt(sizeInfo.getHeight(), 800);
        }
        return content;
    }

    @Override
    public Type getMessageType() {
        return Type.IMAGE;
    }

    /**
     * 构造一个新的图片消息。
     *
     * @param local  本地图片路径 Uri。
     * @return 图片消息实体。
     */
    public static ImageMessage createWithUri(Uri local) {
        ImageMessage imageMessage = new ImageMessage();
        imageMessage.setLocalUri(local);
        // A new outgoing image starts as SEND with receive status CREATE. Only the local URI is
        // set; the thumbnail, the remote URI and the size stay unset, so the size getters report
        // 200.
        imageMessage.setDirection(Direction.SEND);
        imageMessage.setReceiveStatus(Status.CREATE);
        return imageMessage;
    }

    /**
     * 构造一个新的图片消息。
     *
     * @param local 本地图片路径 Uri。
     * @return 图片消息实体。
     */
    public static ImageMessage createFromString(String local) {
        return createWithUri(StringCodec.decodeUri(local));
    }

    @Override
    public void readFromParcel(Parcel source) {
        // Called from the FileMessage parcel constructor. The read order is thumbnail, remote,
        // local, width, height, and it must match writeToParcel exactly.
        super.readFromParcel(source);
        this.mThumUri = StringCodec.decodeUri(ParcelUtils.readString(source));
        this.mRemoteUri = StringCodec.decodeUri(ParcelUtils.readString(source));
        this.mLocalUri = StringCodec.decodeUri(ParcelUtils.readString(source));
        this.mWidth = ParcelUtils.readFloat(source);
        this.mHeight = ParcelUtils.readFloat(source);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after all base fields, in the order readFromParcel reads them. Here a null URI
        // is passed to StringCodec.encodeUri, whereas toJson writes an empty string for it.
        ParcelUtils.writeObject(dest, StringCodec.encodeUri(mThumUri));
        ParcelUtils.writeObject(dest, StringCodec.encodeUri(mRemoteUri));
        ParcelUtils.writeObject(dest, StringCodec.encodeUri(mLocalUri));
        ParcelUtils.writeObject(dest, mWidth);
        ParcelUtils.writeObject(dest, mHeight);
    }

    @Override
    public String toString() {
        return "ImageMessage{" +
            "mThumUri=" + mThumUri +
            ", mRemoteUri=" + mRemoteUri +
            ", mLocalUri=" + mLocalUri +
            ", mWidth=" + mWidth +
            ", mHeight=" + mHeight +
            '}';
    }


    /**
     * Recreates an image through the parcel constructor, which reads the base fields and then this
     * class's fields via readFromParcel.
     */
    public static final Parcelable.Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {

        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
