/*
 * Result returned after uploading an image, video or voice file: an integer status plus an info
 * object with width, height, MIME type, name, type and the resulting URL. It does not extend
 * BaseResponse and has its own isDataLegal, which accepts the result only when it is usable as an
 * uploaded file. FileUploadData is an inner Serializable class.
 */
package com.calravo.imlib.core.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 图片或视频或语音文件上传后,返回的结果对象
 */
public class FileUploadResponse implements Serializable {
    
    private static final long serialVersionUID = 5083779099290050403L;
    
    /**
     * Compared against 0 in isDataLegal, so only status 0 counts as success.
     */
    private int status;
    
    /**
     * 上传返回的数据信息model
     */
    private FileUploadData info;
    
    public int getStatus() {
        return status;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }
    
    public FileUploadData getInfo() {
        return info;
    }
    
    public void setInfo(FileUploadData info) {
        this.info = info;
    }

    /**
     * 判断上传返回结果是否合法
     */
    public boolean isDataLegal(){
        // All three conditions must hold. Status 1 with a URL gives false. Status 0 with no info
        // gives false. Status 0 with a URL that TextUtils.isEmpty reports as null or zero-length
        // gives false. Status 0 with info and a non-empty URL gives true. Width, height, MIME type
        // and name are not checked.
        return status == 0 && getInfo() != null && !TextUtils.isEmpty(getInfo().getUrl());
    }
    
    /**
     * 上传图片返回Model
     */
    public class FileUploadData implements Serializable {
        
        /**
         * Kept fixed so serialized upload results stay compatible while the fields are unchanged.
         */
        private static final long serialVersionUID = 4615128437953455540L;
        
        /**
         * 图片高度
         */
        private int height;
        
        /**
         * 图片类型
         */
        private String mime;
        
        /**
         * 图片名字
         */
        private String name;
        
        /**
         * 上传返回类型
         */
        private String type;
        
        /**
         * 上传后的URL地址
         */
        private String url;
        
        /**
         * 图片宽度
         */
        private int width;
        
        /**
         * An int, so the value is 0 when the server omitted it; the same applies to width.
         */
        public int getHeight() {
            return height;
        }
        
        public void setHeight(int height) {
            this.height = height;
        }
        
        public String getMime() {
            return mime;
        }
        
        public void setMime(String mime) {
            this.mime = mime;
        }
        
        public String getName() {
            return name;
        }
        
        public void setName(String name) {
            this.name = name;
        }
        
        public String getType() {
            return type;
        }
        
        public void setType(String type) {
            this.type = type;
        }
        
        /**
         * The only field isDataLegal requires; it is the address of the uploaded file.
         */
        public String getUrl() {
            return url;
        }
        
        public void setUrl(String url) {
            this.url = url;
        }
        
        public int getWidth() {
            return width;
        }
        
        public void setWidth(int width) {
            this.width = width;
        }
    }

}
