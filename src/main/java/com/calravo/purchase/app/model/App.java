/*
 * Holds one downloadable app entry as a Serializable bean, with a get/set pair per field and a
 * toString that prints all twelve fields. Nothing is derived or checked: each getter returns
 * exactly what its setter stored, and unset fields stay null or 0.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

/**
 * 类名称：App
 * 
 */
public class App implements Serializable {

    /**
     * Fixed serial version, so serialized instances still deserialize after fields change;
     * changing this value stops objects written under the old value from being read.
     */
    private static final long serialVersionUID = 3851052030948438660L;
    
    private int id;

    /**
     * 标题
     */
    private String title;

    /**
     * 描述文字
     */
    private String description;
    
    /**
     * 下载次数
     */
    private String downloadCount;
    
    /**
     * 文件大小
     */
    private String bytes;
    
    /**
     * 图片链接
     */
    private String imgUrl;
    
    /**
     * 图片宽
     */
    private int imgWidth;
    
    /**
     * 图片高
     */
    private int imgHeight;
    
    /**
     * 下载地址
     */
    private String downloadUrl;
    
    /**
     * 排序
     */
    private int sort;
    
    /**
     * 手机系统
     */
    private String sys;
    
    private String packageName;

    
    public int getId() {
        return id;
    }

    
    public void setId(int id) {
        this.id = id;
    }

    
    public String getTitle() {
        return title;
    }

    
    public void setTitle(String title) {
        this.title = title;
    }

    
    public String getDescription() {
        return description;
    }

    
    public void setDescription(String description) {
        this.description = description;
    }

    
    /**
     * The download count is text, so callers display or parse it themselves; no numeric check
     * happens here.
     */
    public String getDownloadCount() {
        return downloadCount;
    }

    
    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    
    /**
     * The file size is also a String, so any unit or formatting travels inside the value.
     */
    public String getBytes() {
        return bytes;
    }

    
    public void setBytes(String bytes) {
        this.bytes = bytes;
    }


    
    /**
     * Width and height are plain ints that stay 0 when never set, so a caller computing a ratio
     * from them must guard against dividing by zero.
     */
    public int getImgWidth() {
        return imgWidth;
    }


    
    public String getImgUrl() {
        return imgUrl;
    }


    
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }


    
    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }


    
    public int getImgHeight() {
        return imgHeight;
    }


    
    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }


    
    public String getDownloadUrl() {
        return downloadUrl;
    }


    
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }


    
    public int getSort() {
        return sort;
    }


    
    public void setSort(int sort) {
        this.sort = sort;
    }


    
    public String getSys() {
        return sys;
    }


    
    public void setSys(String sys) {
        this.sys = sys;
    }


    
    public String getPackageName() {
        return packageName;
    }


    
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }


    @Override
    public String toString() {
        // Builds the text by plain concatenation, so null fields appear as the word null.
        return "App [id=" + id + ", title=" + title + ", description=" + description + ", downloadCount=" + downloadCount + ", bytes=" + bytes + ", imgUrl=" + imgUrl + ", imgWidth=" + imgWidth + ", imgHeight=" + imgHeight + ", downloadUrl=" + downloadUrl + ", sort=" + sort + ", sys=" + sys + ", packageName=" + packageName + "]";
    }

}
