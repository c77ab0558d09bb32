/*
 * Holds one filter entry as fixed values: a display name, a drawable resource id for its icon, and
 * the FilterType it maps to.
 */
package com.calravo.purchase.social.photoprocess.filter;

import com.calravo.purchase.social.photoprocess.util.GPUImageFilterTools.FilterType;

/**
 * 滤镜面板的一项：名称、图标和滤镜类型
 */
public class FilterItem {
    private final String name;
    private final int iconRes;
    private final FilterType type;

    public FilterItem(String name, int iconRes, FilterType type) {
        this.name = name;
        this.iconRes = iconRes;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public FilterType getType() {
        return type;
    }
}
