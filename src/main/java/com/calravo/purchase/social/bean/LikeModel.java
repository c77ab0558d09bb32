/*
 * Holds the state of a like control: a base image URL and a checked image URL, the like count, a
 * title, the query for loading more likers and whether the control is checked. Each field has a
 * plain getter and setter.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

/**
 * 点赞的model
 *
 */
public class LikeModel implements Serializable {
    private static final long serialVersionUID = -3223134124428783361L;

    /**
     * 底图
     */
    private String imgUrl;
    /**
     * 选中图片
     */
    private String imgUrlChecked;
    /**
     * 点赞的次数
     */
    private long count;
    /**
     * 标题
     */
    private String title;
    /**
     * 更多点赞用户信息的query
     */
    private String query;
    /**
     * 是否选中
     */
    private boolean checkedFlag;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * count is a long and reads as 0 until setCount runs.
     */
    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * imgUrlChecked is stored apart from imgUrl, and no code in this class chooses between the
     * two.
     */
    public String getImgUrlChecked() {
        return imgUrlChecked;
    }

    public void setImgUrlChecked(String imgUrlChecked) {
        this.imgUrlChecked = imgUrlChecked;
    }

    /**
     * The getter takes the JavaBeans is-prefix form used for boolean properties.
     */
    public boolean isCheckedFlag() {
        return checkedFlag;
    }

    public void setCheckedFlag(boolean checkedFlag) {
        this.checkedFlag = checkedFlag;
    }

    /**
     * Prints every field except checkedFlag.
     */
    @Override
    public String toString() {
        return "LikeModel{" +
                "imgUrl='" + imgUrl + '\'' +
                ", imgUrlChecked='" + imgUrlChecked + '\'' +
                ", count=" + count +
                ", title='" + title + '\'' +
                ", query='" + query + '\'' +
                '}';
    }

}
