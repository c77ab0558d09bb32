/*
 * One image of a feed: its URL, a cover, groups of hotspot tags, an integer key and a display
 * scale, on top of the classType inherited from FeedBaseMode. The create factory stamps classType
 * "IMAGE", the same value FeedDetailModel.parse matches when it picks this class for a raw content
 * string.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;
import java.util.List;

public class FeedImageModel extends FeedBaseMode implements Serializable {

    private static final long serialVersionUID = 3923480330344332709L;

    private String imgUrl;

    private String cover;

    private List<FeedImageTagGroupModel> imgTag;

    /**
     * -1 until setKey is called.
     */
    private int key = -1;
    private float imgScale;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<FeedImageTagGroupModel> getImgTag() {
        return imgTag;
    }

    public void setImgTag(List<FeedImageTagGroupModel> imgTag) {
        this.imgTag = imgTag;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * cover and key keep their defaults, null and -1, and imgScale stays 0, which getImgScale
     * reports as 1.
     */
    public static FeedImageModel create(String imgUrl, List<FeedImageTagGroupModel> imgTag) {
        FeedImageModel model = new FeedImageModel();
        model.setImgUrl(imgUrl);
        model.setImgTag(imgTag);
        model.setClassType("IMAGE");
        return model;
    }

    /**
     * Zero, negative or unset scales read as 1f, so 0 gives 1.0, -2 gives 1.0 and 1.5 gives 1.5;
     * NaN fails the comparison and is returned unchanged.
     */
    public float getImgScale() {
        return imgScale <= 0 ? 1f : imgScale;
    }

    public void setImgScale(float imgScale) {
        this.imgScale = imgScale;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
