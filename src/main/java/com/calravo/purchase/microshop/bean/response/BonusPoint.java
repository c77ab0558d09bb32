/*
 * Holds bonus-point details: the exchange ratio, a description, the total and current points, and
 * the default state of a switch.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;

/**
 * 橙币实体类
 */
public class BonusPoint implements Serializable{
	/**
     * UID
     */
    private static final long serialVersionUID = 5239187239712249193L;

    // 橙币兑换比例
    private String ratio;

    // 橙币描述
    private String description;

    // 赠送总橙币
    private String totalPoints;

    // 本次赠送橙币
    private String currentPoints;
    //开关的默认状态
    private boolean defaultSwitchStatus;

    /**
     * The ratio and both point counts are Strings. Any arithmetic on them needs parsing first, and
     * a null or non-numeric value has to be handled by the caller.
     */
    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(String totalPoints) {
        this.totalPoints = totalPoints;
    }

    /**
     * Unlike totalPoints, the current points are exposed under the underscore name current_points.
     */
    public String getCurrent_points() {
        return currentPoints;
    }

    public void setCurrent_points(String currentPoints) {
        this.currentPoints = currentPoints;
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isDefaultSwitchStatus() {
        return defaultSwitchStatus;
    }

    public void setDefaultSwitchStatus(boolean defaultSwitchStatus) {
        this.defaultSwitchStatus = defaultSwitchStatus;
    }
}
