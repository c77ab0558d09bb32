/*
 * Serializable holder of an image URL, an image scale and a page URL, set and read through plain
 * accessors.
 */
package com.calravo.core.webview.bean;

import java.io.Serializable;

/**
 * JS要求展示title的封装
 */
public class JSImageTitle implements Serializable {

    /**
     * Declared explicitly, so deserialization checks against this value.
     */
    private static final long serialVersionUID = -5785616913907974375L;

    private String imgUrl;

    /**
     * Stays 0 when never set.
     */
    private float imgScale;

    private String url;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public float getImgScale() {
        return imgScale;
    }

    public void setImgScale(float imgScale) {
        this.imgScale = imgScale;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
