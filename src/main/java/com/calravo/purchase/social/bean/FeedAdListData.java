/*
 * Serializable pair of an ArrayList of Banner ads and a FeedAdListStyleData holding style settings
 * for them.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.Banner;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedAdListData implements Serializable {

    private static final long serialVersionUID = 8641699046652046035L;

    /**
     * Declared as the concrete ArrayList type, so setDataList needs that type rather than any
     * List.
     */
    private ArrayList<Banner> dataList;
    private FeedAdListStyleData style;

    public ArrayList<Banner> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<Banner> dataList) {
        this.dataList = dataList;
    }

    public FeedAdListStyleData getStyle() {
        return style;
    }

    public void setStyle(FeedAdListStyleData style) {
        this.style = style;
    }

    /**
     * Includes both fields; the style is printed through its own toString.
     */
    @Override
    public String toString() {
        return "FeedAdListData{" +
                "dataList=" + dataList +
                ", style=" + style +
                '}';
    }
}
