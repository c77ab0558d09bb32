/*
 * Serializable bean of style settings for a feed ad list: a style id, an image scale, a sliding
 * mode and interval, a column count, horizontal and vertical gaps, and top and bottom dividers.
 * Values are stored as given with no range checks, and toString prints all nine fields.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes that value, and older serialized forms then stop deserializing.
 */
public class FeedAdListStyleData implements Serializable {


    private int styleId;
    /**
     * This is the only float field; the rest are ints, so fractional values for gaps or dividers
     * cannot be held.
     */
    private float imgScale;
    private int slidingMode;
    private int slidingInterval;

    /**
     * Columns and gaps are plain ints, and a zero or negative column count is not rejected here.
     */
    private int columns;
    private int gapHorizontal;
    private int gapVertical;

    private int dividerTop;
    private int dividerBottom;

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public float getImgScale() {
        return imgScale;
    }

    public void setImgScale(float imgScale) {
        this.imgScale = imgScale;
    }

    public int getSlidingMode() {
        return slidingMode;
    }

    public void setSlidingMode(int slidingMode) {
        this.slidingMode = slidingMode;
    }

    public int getSlidingInterval() {
        return slidingInterval;
    }

    public void setSlidingInterval(int slidingInterval) {
        this.slidingInterval = slidingInterval;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getGapHorizontal() {
        return gapHorizontal;
    }

    public void setGapHorizontal(int gapHorizontal) {
        this.gapHorizontal = gapHorizontal;
    }

    public int getGapVertical() {
        return gapVertical;
    }

    public void setGapVertical(int gapVertical) {
        this.gapVertical = gapVertical;
    }

    public int getDividerTop() {
        return dividerTop;
    }

    public void setDividerTop(int dividerTop) {
        this.dividerTop = dividerTop;
    }

    public int getDividerBottom() {
        return dividerBottom;
    }

    public void setDividerBottom(int dividerBottom) {
        this.dividerBottom = dividerBottom;
    }

    @Override
    public String toString() {
        return "FeedAdListStyleData{" +
                "styleId=" + styleId +
                ", imgScale=" + imgScale +
                ", slidingMode=" + slidingMode +
                ", slidingInterval=" + slidingInterval +
                ", columns=" + columns +
                ", gapHorizontal=" + gapHorizontal +
                ", gapVertical=" + gapVertical +
                ", dividerTop=" + dividerTop +
                ", dividerBottom=" + dividerBottom +
                '}';
    }
}
