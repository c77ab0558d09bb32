package com.calravo.purchase.app.model;

import java.io.Serializable;

/**
 * Divider settings for a group. direction holds one of the DIVIDER_* values, numbered clockwise
 * from top (1) to left (4). The color is kept as a string.
 */
public class GroupDivider implements Serializable {
    
    
    /**
     * 分割线参数
     */
    public static final int DIVIDER_TOP = 1;
    public static final int DIVIDER_RIGHT = 2;
    public static final int DIVIDER_BOTTOM = 3;
    public static final int DIVIDER_LEFT = 4;

    private int direction;
    private String backgroundColor;
    private int height;

    /**
     * @return the direction
     */
    public int getDirection() {
        return direction;
    }

    /**
     * @param direction the direction to set
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * @return the backgroundColor
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * @param backgroundColor the backgroundColor to set
     */
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @param height the height to set
     */
    public void setHeight(int height) {
        this.height = height;
    }

    
    
}
