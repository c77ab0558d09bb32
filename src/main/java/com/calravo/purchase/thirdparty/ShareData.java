/*
 * Serializable bean for one share. It carries a title, image URL, target URL, description, an
 * integer type, a local image path, an optional Commission and a mini-program id and page path.
 * The two constructors set the common fields, and the second also sets the commission. The local
 * path and the mini-program fields are set only through setters.
 */
package com.calravo.purchase.thirdparty;

import com.calravo.purchase.microshop.bean.Commission;

import java.io.Serializable;

public class ShareData implements Serializable {

    /**
     * A fixed UID keeps previously serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -8121552413529046457L;

    private String title;

    private String imgUrl;

    private String url;

    private String des;

    /**
     * Stays 0 when the no-argument constructor is used and setType is not called.
     */
    private int type = 0;

    private String localImgUrl;

    private Commission commission;

    // 微信小程序给前端用的,必须:上架微信小程序的原始id
    private String minpId;

    // 微信小程序的页面路径
    private String minpPath;

    public ShareData() {
        super();
    }

    /**
     * Leaves localImgUrl, commission, minpId and minpPath null.
     */
    public ShareData(String title, String imgUrl, String url, String des, int type) {
        super();
        this.title = title;
        this.imgUrl = imgUrl;
        this.url = url;
        this.des = des;
        this.type = type;
    }

    /**
     * Same as the five-argument constructor, and also sets the commission.
     */
    public ShareData(String title, String imgUrl, String url, String des, int type, Commission commission) {
        super();
        this.title = title;
        this.imgUrl = imgUrl;
        this.url = url;
        this.des = des;
        this.type = type;
        this.commission = commission;
    }

    /**
     * @description getLocalImgUrl
     * @return localImgUrl
     */
    public String getLocalImgUrl() {
        return localImgUrl;
    }

    /**
     * @description setLocalImgUrl
     * @param localImgUrl
     */
    public void setLocalImgUrl(String localImgUrl) {
        this.localImgUrl = localImgUrl;
    }

    /**
     * @description getTitle
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @description setTitle
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @description getImgUrl
     * @return imgUrl
     */
    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * @description setImgUrl
     * @param imgUrl
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * @description getUrl
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @description setUrl
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @description getDes
     * @return des
     */
    public String getDes() {
        return des;
    }

    /**
     * @description setDes
     * @param des
     */
    public void setDes(String des) {
        this.des = des;
    }

    /**
     * @description getType
     * @return type
     */
    public int getType() {
        return type;
    }

    /**
     * @description setType
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }

    public Commission getCommission() {
        return commission;
    }

    public void setCommission(Commission commission) {
        this.commission = commission;
    }

    public String getMinpPath() {
        return minpPath;
    }

    public void setMinpPath(String minpPath) {
        this.minpPath = minpPath;
    }

    public String getMinpId() {
        return minpId;
    }

    public void setMinpId(String minpId) {
        this.minpId = minpId;
    }

    @Override
    public String toString() {
        // The text leaves out localImgUrl, commission, minpId and minpPath.
        return "ShareData [title=" + title + ", imgUrl=" + imgUrl + ", url=" + url + ", des=" + des + ", type=" + type + "]";
    }
}
