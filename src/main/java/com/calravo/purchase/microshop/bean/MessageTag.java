/*
 * Holds a product's sales labels: one flash-sale tag with its price text, and a list of activity
 * tags that can be looked up by type. getTagInfo turns the list into a map keyed by type on its
 * first call and answers later calls from that map.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 销售信息
 */
public class MessageTag implements Serializable {

    private static final long serialVersionUID = 1870383048454012904L;

    /**
     * 特卖活动
     */
    private PanicBuyTag activityTag;

    /**
     * 标签数组
     */
    private List<ActivityTag> activityListTag;

    /**
     * Lookup cache filled lazily by getTagInfo; it is not transient, so once built it is
     * serialized along with the object.
     */
    private HashMap<Integer, ActivityTag> tagMap;

    public PanicBuyTag getActivityTag() {
        return activityTag;
    }

    public void setActivityTag(PanicBuyTag activityTag) {
        this.activityTag = activityTag;
    }

    public List<ActivityTag> getActivityListTag() {
        return activityListTag;
    }

    public void setActivityListTag(List<ActivityTag> activityListTag) {
        this.activityListTag = activityListTag;
    }

    /**
     * Returns the tag whose type equals the argument, or null when the list is null or no tag has
     * that type. The map is filled only once, on the first call with a non-null list; calling
     * setActivityListTag after that leaves the old map in place. With duplicate types the later
     * entry wins, e.g. types [1, 3, 1] make getTagInfo(1) return the third tag.
     */
    public ActivityTag getTagInfo(int type) {
        ActivityTag result = null;

        if (activityListTag != null) {
            if (tagMap == null) {
                tagMap = new HashMap<Integer, ActivityTag>();

                for (ActivityTag tag : activityListTag) {
                    tagMap.put(tag.getType(), tag);
                }
            }

            result = tagMap.get(type);
        }
        return result;
    }

    /**
     * 特卖活动
     */
    public static class PanicBuyTag implements Serializable {

        private static final long serialVersionUID = -2495567908107826053L;

        /**
         * 活动标签
         */
        private String tag;

        /**
         * 价格标签
         */
        private String price;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    /**
     * 活动标签
     */
    public static class ActivityTag implements Serializable {
        /**
         * Type codes stored in the type field and passed to getTagInfo, matching the three values
         * listed on that field.
         */
        public static final int BACK_COUPON = 1;
        public static final int RED_PACKET = 2;
        public static final int LOW_STOCK = 3;
        private static final long serialVersionUID = 2927286061972689882L;
        /**
         * 标签文案
         */
        private String tag;

        /**
         * 标签描述
         */
        private String description;

        /**
         * 标签类型(1:返券 2:红包 3:仅剩x件)
         */
        private int type;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
