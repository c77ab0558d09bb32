/*
 * Holds one image's remote address and its local file path as two separate Strings; nothing here
 * keeps them in step, so each must be set on its own.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

public class ImageUrlBean implements Serializable {

    private static final long serialVersionUID = 1364210606273720548L;

    /**
     * 图片路径
     */
    private String img_url;

    /**
     * 图片在本地的路径
     */
    private String img_path;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

}
