/*
 * Describes one identity badge: an image URL plus the template and query strings tied to tapping
 * it. UserModel keeps a list of these and shows only the first one's image.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

/**
 * 用户身份标识
 */
public class UserMark implements Serializable {

    // 身份标识图片url
    private String imgUrl;
    // 是否触发点击时跳转
    private String template;
    // 是否发起请求
    private String query;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * The printed prefix is UserLevel rather than the class name, so log output for this type
     * appears under that label.
     */
    @Override
    public String toString() {
        return "UserLevel{" +
                "imgUrl='" + imgUrl + '\'' +
                ", template='" + template + '\'' +
                ", query='" + query + '\'' +
                '}';
    }
}
