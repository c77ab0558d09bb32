package com.calravo.core.pulltorefresh.library;

/**
 * What a list shows in its header: a background image, a title and an image with its
 * height-to-width scale.
 */
public class HeaderInfo {

    private String backImgUrl;
    private String title;
    private String imgUrl;
    private float imgScale;

    public String getBackImgUrl() {
        return backImgUrl;
    }

    public void setBackImgUrl(String backImgUrl) {
        this.backImgUrl = backImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public float getImgScale() {
        return imgScale;
    }

    public void setImgScale(float imgScale) {
        this.imgScale = imgScale;
    }
}
