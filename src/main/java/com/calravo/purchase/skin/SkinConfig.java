/*
 * Serializable holder for two skin colour strings, one for the background and one for text, with
 * plain getters and setters. No colour format is checked here.
 */
package com.calravo.purchase.skin;

import java.io.Serializable;

/**
 * 皮肤/换肤 bean
 */
public class SkinConfig implements Serializable {
    private static final long serialVersionUID = -6013927624718345831L;
    private String bgColor;
    private String wordColor;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getWordColor() {
        return wordColor;
    }

    public void setWordColor(String wordColor) {
        this.wordColor = wordColor;
    }
}
