/*
 * Wraps an image response: an int status, a message and an ImageUrlBean with the image addresses.
 * Status reads 0 and data null until set, so calling getData().getImg_url() on an unfilled
 * instance throws NullPointerException.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

public class ImageUrlRequestBean implements Serializable {

    private static final long serialVersionUID = -5708994350330869824L;

    /**
     * 状态
     */
    private int status;

    /**
     * 信息说明
     */
    private String msg;

    /**
     * 详细数据
     */
    private ImageUrlBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ImageUrlBean getData() {
        return data;
    }

    public void setData(ImageUrlBean data) {
        this.data = data;
    }

}
