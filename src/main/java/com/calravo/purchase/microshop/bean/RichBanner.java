/*
 * Extends Banner with a list of style tags and a priority, and decides text versus image from the
 * title. The color and tag getters read only the first style tag. When the list is null or empty,
 * the colors fall back to white and the tag falls back to an empty string.
 */
package com.calravo.purchase.microshop.bean;

import android.text.TextUtils;

import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.StyleTag;

import java.util.ArrayList;

/**
 * 有样式的活动文字
 */
public class RichBanner extends Banner {

    private static final long serialVersionUID = 5029038554764046303L;

    /**
     * banner 是文字类型
     */
    public static final int TYPE_TEXT = 0;

    /**
     * banner 是图片类型
     */
    public static final int TYPE_IMGAGE = 1;

    /**
     * style_tag_list
     */
    private ArrayList<StyleTag> styleTagList;
    public ArrayList<StyleTag> getStyleTagList() {
        return styleTagList;
    }

    public void setStyleTagList(ArrayList<StyleTag> styleTagList) {
        this.styleTagList = styleTagList;
    }

    /**
     * 是否拥有style_tag_list
     *
     * @return true 有，false 没有
     */
    public boolean hasStyleTagList() {
        // Besides a non-empty list, this also requires the first element to be non-null. The
        // getters below check only for a null list and its size.
        if (null != getStyleTagList() && getStyleTagList().size() > 0 && null != getStyleTagList().get(0))
            return true;
        return false;
    }

    /**
     * 获取styletaglist的 backgroundcolor
     */
    public String getBackgroundColorFromStyleTagList() {
        if(null != styleTagList && styleTagList.size() > 0){
            return styleTagList.get(0).getBackgroundColor();
        }
        // Fallback color when there are no tags; for example, a null list gives #FFFFFF.
        return "#FFFFFF";
    }

    /**
     * 获取styletaglist的 fontcolor
     */
    public String getFontColorFromStyleTagList() {
        if (null != styleTagList && styleTagList.size() > 0)
            return styleTagList.get(0).getFontColor();
        // Reads only the first tag; any later tags are ignored.
        return "#FFFFFF";
    }

    /**
     * 获取styletaglist的 tag
     */
    public String getTagFromStyleTagList() {
        if (null != styleTagList && styleTagList.size() > 0)
            return styleTagList.get(0).getTag();
        // Empty string when the list is null or empty.
        return "";
    }

    /**
     * 级别
     */
    private int priority;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * 获取banner类型
     *
     * @return {@value RichBanner#TYPE_TEXT} or {@value RichBanner#TYPE_IMGAGE}
     */
    @Override
    public int getType() {
        // Overrides Banner's type. A null or empty title gives TYPE_IMGAGE (1); any other title,
        // even a blank one such as " ", gives TYPE_TEXT (0).
        return TextUtils.isEmpty(getTitle()) ? TYPE_IMGAGE : TYPE_TEXT;
    }

}
