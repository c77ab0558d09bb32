/*
 * One hotspot group placed on a feed image: an x,y position plus two FeedTagModel lists, tagList
 * and linkList, the latter holding link targets per its field note. FeedImageModel keeps a list of
 * these groups, and the static create fills all four fields in one call.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;
import java.util.List;

public class FeedImageTagGroupModel implements Serializable {

    private static final long serialVersionUID = 8109912113291728695L;

    /**
     * Stored as given with no range check; both are 0.0 when unset.
     */
    private double x;
    private double y;
    private List<FeedTagModel> tagList;

    // 包含热点对应的链接地址列表
    private List<FeedTagModel> linkList;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public List<FeedTagModel> getTagList() {
        return tagList;
    }

    public void setTagList(List<FeedTagModel> tagList) {
        this.tagList = tagList;
    }

    public List<FeedTagModel> getLinkList() {
        return linkList;
    }

    public void setLinkList(List<FeedTagModel> linkList) {
        this.linkList = linkList;
    }

    @Override
    public String toString() {
        return "FeedImageTagGroupModel{" +
                "x=" + x +
                ", y=" + y +
                ", tagList=" + tagList +
                ", linkList=" + linkList +
                '}';
    }

    /**
     * x1 and y1 go straight to x and y; both lists are stored by reference, so later changes to
     * the caller's lists show through.
     */
    public static FeedImageTagGroupModel create(double x1, double y1, List<FeedTagModel> tagList, List<FeedTagModel> linkList) {
        FeedImageTagGroupModel out = new FeedImageTagGroupModel();
        out.setX(x1);
        out.setY(y1);
        out.setTagList(tagList);
        out.setLinkList(linkList);
        return out;
    }

}
