/*
 * Response of an image upload whose data holds the URL of the uploaded image.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseInfo;

import java.io.Serializable;

/**
 * 图片上传返回结构
 *
 */
public class ImageUploadResponse extends BaseInfo implements Serializable {
    private static final long serialVersionUID = -6478611942661970322L;

    private Data data;

    /**
     * Overrides BaseInfo's getData with the narrower Data type, so callers reach getImgUrl without
     * a cast.
     */
    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    /**
     * Non-static inner class, so each Data needs an enclosing ImageUploadResponse to be created.
     */
    public class Data implements Serializable {
        private static final long serialVersionUID = -4436971884103464979L;
        /**
         * 图片上传成功的Url
         */
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
