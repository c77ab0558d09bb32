/*
 * Builds the fixed list of filter entries once, inside a singleton created on first use, and hands
 * out a read-only view of it. getInstance is synchronized, so concurrent first calls still create
 * only one instance.
 */
package com.calravo.purchase.social.photoprocess.filter;

import com.calravo.purchase.R;
import com.calravo.purchase.social.photoprocess.util.GPUImageFilterTools.FilterType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片编辑页可选的滤镜，按面板中的顺序
 */
public class FilterRegistry {
    private static FilterRegistry instance;

    private final List<FilterItem> filters = new ArrayList<FilterItem>();

    private FilterRegistry() {
        // All seven entries use the same icon drawable; only the name and FilterType differ.
        filters.add(new FilterItem("原图", R.drawable.icon_filter_normal, FilterType.NORMAL));
        filters.add(new FilterItem("怀旧", R.drawable.icon_filter_normal, FilterType.SEPIA));
        filters.add(new FilterItem("黑白", R.drawable.icon_filter_normal, FilterType.GRAYSCALE));
        filters.add(new FilterItem("鲜艳", R.drawable.icon_filter_normal, FilterType.SATURATION));
        filters.add(new FilterItem("明亮", R.drawable.icon_filter_normal, FilterType.BRIGHTNESS));
        filters.add(new FilterItem("对比", R.drawable.icon_filter_normal, FilterType.CONTRAST));
        filters.add(new FilterItem("暗角", R.drawable.icon_filter_normal, FilterType.VIGNETTE));
    }

    public static synchronized FilterRegistry getInstance() {
        if (instance == null) {
            instance = new FilterRegistry();
        }
        return instance;
    }

    public List<FilterItem> getFilters() {
        // The list is changed only in the constructor; the returned view throws
        // UnsupportedOperationException on add or remove.
        return Collections.unmodifiableList(filters);
    }
}
