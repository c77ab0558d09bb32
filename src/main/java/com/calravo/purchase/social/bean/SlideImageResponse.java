/*
 * Wraps one SlideImageData payload so it can be read through the ApiResponse methods getData and
 * hasData.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.loader.ApiResponse;
import com.calravo.purchase.app.model.BaseInfo;

import java.io.Serializable;

/**
 * 轮播图列表
 */
public class SlideImageResponse extends BaseInfo implements ApiResponse, Serializable {

    private static final long serialVersionUID = -6242609554149097368L;
    private SlideImageData data;

    @Override
    public SlideImageData getData() {
        return data;
    }

    @Override
    public boolean hasData() {
        return data != null;
    }

    public void setData(SlideImageData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SlideImageResponse{" +
                "data=" + data +
                '}';
    }
}
