package com.calravo.emoji.bean;

/**
 * A big emoticon of the emoji panel: an image sent as a picture rather than typed as text.
 */
public class BigEmojiconEntity {

    private final String iconUrl;

    public BigEmojiconEntity(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
