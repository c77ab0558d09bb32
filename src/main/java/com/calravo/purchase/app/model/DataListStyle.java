/*
 * Describes how a list is laid out: vertical and horizontal gaps, a style id, column count,
 * sliding mode and interval, scroll columns, image scale and a style type string. Defaults come
 * from the DEFAULT_ constants plus an image scale of 1.0; scroll columns and sliding interval
 * start at 0. Each is*Style method compares styleType case-insensitively with one fixed word.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class DataListStyle implements Serializable {

    private static final long serialVersionUID = -6842288721363054322L;

    public static final int DEFAULT_GAPVERTICAL = 0;
    public static final int DEFAULT_GAPHORIZONTAL = 0;
    public static final int DEFAULT_STYLEID = 0;
    /**
     * Columns is the only integer default that is not 0. A fresh instance lays out one column.
     */
    public static final int DEFAULT_COLUMNS = 1;
    public static final int DEFAULT_SLIDINGMODE = 0;

    private int gapVertical = DEFAULT_GAPVERTICAL;
    private int gapHorizontal = DEFAULT_GAPHORIZONTAL;
    private int styleId = DEFAULT_STYLEID;
    private int columns = DEFAULT_COLUMNS;
    private int slidingMode = DEFAULT_SLIDINGMODE;

    private String styleType;

    public String getStyleType() {
        return styleType;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    public int getSlidingMode() {
        return slidingMode;
    }

    public void setSlidingMode(int slidingMode) {
        this.slidingMode = slidingMode;
    }

    public int getGapVertical() {
        return gapVertical;
    }

    public void setGapVertical(int gapVertical) {
        this.gapVertical = gapVertical;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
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

    public boolean isBannerStyle() {
        return matchesStyleType("Banner");
    }

    public boolean isProductStyle() {
        return matchesStyleType("Product");
    }

    public boolean isBrandStyle() {
        return matchesStyleType("Brand");
    }

    public boolean isShopStyle() {
        return matchesStyleType("shop");
    }

    /**
     * Calls equalsIgnoreCase on styleType, so styleType must be set to non-null before any
     * is*Style check, or a NullPointerException follows. For example, "BANNER" makes isBannerStyle
     * true, and "Shop" makes isShopStyle true.
     */
    private boolean matchesStyleType(String type) {
        return getStyleType().equalsIgnoreCase(type);
    }

    /**
     * Stored as a float, so fractional values such as 2.5 are kept as given. It starts at 0.
     */
    private float scrollColumns;
    private int slidingInterval;

    /**
     * Starts at 1.0, unlike the other unset numbers here, which start at 0.
     */
    private float imgScale = 1.0f;

    public float getImgScale() {
        return imgScale;
    }

    public void setImgScale(float imgScale) {
        this.imgScale = imgScale;
    }

    public float getScrollColumns() {
        return scrollColumns;
    }

    public void setScrollColumns(float scrollColumns) {
        this.scrollColumns = scrollColumns;
    }

    public int getSlidingInterval() {
        return slidingInterval;
    }

    public void setSlidingInterval(int slidingInterval) {
        this.slidingInterval = slidingInterval;
    }

}
