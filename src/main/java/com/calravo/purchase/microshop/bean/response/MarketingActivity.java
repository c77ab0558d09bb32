/*
 * Describes marketing activities: a list of tag strings and a list of MarketingItem entries. Each
 * entry has a title, start and end times, a discount type code with its text, and a template and
 * query pair. MarketingItem is static, so entries can be built without a MarketingActivity
 * instance.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * The bean of marketing activity.
 *
 */
public class MarketingActivity implements Serializable {

    private static final long serialVersionUID = -2340585900103084954L;
    private List<String> tagList;
    private List<MarketingItem> list;

    /**
     * Exposed as tag_list while the field is tagList, so property-based mapping sees tag_list.
     */
    public List<String> getTag_list() {
        return tagList;
    }

    public void setTag_list(List<String> tagList) {
        this.tagList = tagList;
    }

    public List<MarketingItem> getList() {
        return list;
    }

    public void setList(List<MarketingItem> list) {
        this.list = list;
    }

    public static class MarketingItem implements Serializable {

        private static final long serialVersionUID = 6318110248219403600L;
        private String title;
        /**
         * The start and end times are plain Strings. Nothing here parses or compares them, so an
         * end before a start is not rejected.
         */
        private String startTime;
        private String endTime;
        /**
         * The numeric code and discountTypeDesc are set separately, and nothing here keeps the
         * description in step with the code.
         */
        private int discountType;
        private String discountTypeDesc;

        /** 跳转模板 */
        private String template;

        /** 跳转参数 */
        private String query;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * The underscore accessor names (start_time, end_time, discount_type, discount_type_desc)
         * give the property names, while title, template and query keep their plain names.
         */
        public String getStart_time() {
            return startTime;
        }

        public void setStart_time(String startTime) {
            this.startTime = startTime;
        }

        public String getEnd_time() {
            return endTime;
        }

        public void setEnd_time(String endTime) {
            this.endTime = endTime;
        }

        public int getDiscount_type() {
            return discountType;
        }

        public void setDiscount_type(int discountType) {
            this.discountType = discountType;
        }

        public String getDiscount_type_desc() {
            return discountTypeDesc;
        }

        public void setDiscount_type_desc(String discountTypeDesc) {
            this.discountTypeDesc = discountTypeDesc;
        }

        public String getTemplate() {
            return template;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public String getQuery() {
            return query;
        }

        public void setQuery(String query) {
            this.query = query;
        }
    }
}
