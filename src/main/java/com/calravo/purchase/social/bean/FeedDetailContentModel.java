/*
 * Deprecated content node of a feed detail, a BaseBean whose only data is a list of image tags;
 * both public factories route through createContent.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 晒单详情Content 节点下的模型
 */
@Deprecated
public class FeedDetailContentModel extends BaseBean implements Serializable {

    private static final long serialVersionUID = -7024901800304036440L;
    private List<FeedImageModel> imgTag;

    public List<FeedImageModel> getImgTag() {
        return imgTag;
    }

    public void setImgTag(List<FeedImageModel> imgTag) {
        this.imgTag = imgTag;
    }

    /**
     * The empty view type and the null image go to createContent; the returned model's imgTag is
     * null.
     */
    public static FeedDetailContentModel createTextContent(String text) {
        return createContent("", text, null);
    }

    /**
     * Goes through createContent with an empty view type and no text; imgTag on the result stays
     * null.
     */
    public static FeedDetailContentModel createImageContent(FeedImageModel model) {
        return createContent("", null, model);
    }

    // The arguments are ignored; an empty model is always returned
    private static FeedDetailContentModel createContent(String viewType, String text, FeedImageModel model) {
        return new FeedDetailContentModel();
    }
}
