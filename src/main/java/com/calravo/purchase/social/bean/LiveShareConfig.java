/*
 * Holds the four strings needed to share a live room, namely cover, share text, link and title, as
 * serializable fields whose accessors store and return values unchanged, nulls included.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

/**
 * 分享信息
 *
 */
public class LiveShareConfig implements Serializable {
    /**
     * Fixed serialization version id; altering it breaks reading back instances serialized before.
     */
    private static final long serialVersionUID = -6835105617199485934L;
    /**
     * 封面
     */
    private String roomCover;
    /**
     * 分享文案
     */
    private String shareText;
    /**
     * 分享地址
     */
    private String shareLink;
    /**
     * 房间标题
     */
    private String roomTitle;

    public String getRoomCover() {
        return roomCover;
    }

    public void setRoomCover(String roomCover) {
        this.roomCover = roomCover;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }
}
