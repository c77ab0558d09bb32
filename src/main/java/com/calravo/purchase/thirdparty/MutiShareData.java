package com.calravo.purchase.thirdparty;

import java.util.List;

/**
 * A web page's multi-image share (its JSON config): the images to share to WeChat Moments and
 * the text that goes with them.
 */
public class MutiShareData {

    private List<String> shareImg;
    private String description;

    public List<String> getShareImg() {
        return shareImg;
    }

    public void setShareImg(List<String> shareImg) {
        this.shareImg = shareImg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
