/*
 * Top-level serializable payload for a mixed image-and-text message. It pairs a formatted display
 * card (ImageText) with the raw product or order fields (NativeInfo). MessageBundleConverter
 * builds it with type 1 and serialises it to JSON. toString nests the two parts' own toString
 * output.
 */
package com.calravo.imlib.ui.bean;

import java.io.Serializable;

/**
 * 图文混排消息
 */
public class ImageTextContent implements Serializable {
    private static final long serialVersionUID = -8748149281824851654L;
    //消息的类别，1：imageText类型
    private int type;
    private ImageText imageText;
    /**
     * Carries the same bundle values as imageText but unformatted, such as the bare price string
     * without its label.
     */
    private NativeInfo nativeInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ImageText getImage_text() {
        return imageText;
    }

    public void setImage_text(ImageText imageText) {
        this.imageText = imageText;
    }

    public NativeInfo getNative_info() {
        return nativeInfo;
    }

    public void setNative_info(NativeInfo nativeInfo) {
        this.nativeInfo = nativeInfo;
    }

    @Override
    public String toString() {
        return "ImageTextContent{" +
                "type=" + type +
                ", image_text=" + imageText +
                ", native_info=" + nativeInfo +
                '}';
    }
}
