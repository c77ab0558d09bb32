/*
 * Serializable bag of five string fields (title, link, imgUrl, desc and orgUrl) with plain getters
 * and setters. Nothing is validated or defaulted, so every field is null until its setter runs.
 * There is no equals, hashCode or toString override, so instances compare by identity.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class ShareConfig implements Serializable {

    private static final long serialVersionUID = 5823926170605036691L;
    private String title;
    private String link;
    private String imgUrl;
    private String desc;
    private String orgUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOrgUrl() {
        return orgUrl;
    }

    public void setOrgUrl(String orgUrl) {
        this.orgUrl = orgUrl;
    }
}
