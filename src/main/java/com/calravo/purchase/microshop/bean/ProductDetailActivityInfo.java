/*
 * Carries the two lists of red-strip activity data shown in product details, an older list and a
 * newer one. Each list holds RichBanner entries that may be text or image.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品详情里的小红条活动数据
 */
public class ProductDetailActivityInfo implements Serializable {

    private static final long serialVersionUID = 8513808544488937058L;

    /* 商品详情里的小红条的数据 包括文字和图片类型 */
    private ArrayList<RichBanner> activityInfoArray;

    /**
     * Kept separately from activityInfoArray, with its own accessor pair.
     */
    private ArrayList<RichBanner> activityInfoArrayNew;

    public ArrayList<RichBanner> getActivity_info_array_new() {
        return activityInfoArrayNew;
    }

    public void setActivity_info_array_new(ArrayList<RichBanner> activity_info_array_new) {
        this.activityInfoArrayNew = activity_info_array_new;
    }

    public ArrayList<RichBanner> getActivity_info_array() {
        return activityInfoArray;
    }

    public void setActivity_info_array(ArrayList<RichBanner> activity_info_array) {
        this.activityInfoArray = activity_info_array;
    }

    /**
     * Only activityInfoArray appears in the output; the newer list is not printed.
     */
    @Override
    public String toString() {
        return "ProductDetailActivityInfo [activity_info_array=" + activityInfoArray + "]";
    }

}
