/*
 * Holds one shop's threshold-and-reduction promotion: discountValue maps a reached amount to the
 * amount taken off, alongside activity id, times, status, title, message and the products
 * currently matched. The nested FullAndCut type turns that map into a list of pairs sorted by
 * threshold, and getDiscount_value_list builds that list on first call and keeps it in
 * discountValueList. Accessors use underscore names such as getShop_id over camelCase fields, so
 * bean-style property mapping sees names like shop_id and discount_value_list.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FullCutSalesPromotion implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -4804063743629599338L;

    /**
     * 店铺ID
     */
    private String shopId;

    /**
     * 达到金额数
     */
    private Map<Integer, Integer> discountValue;

    /**
     * 达到金额数
     */
    private List<FullAndCut> discountValueList;

    /**
     * 折扣类型
     */
    private String discountType;

    /**
     * 开始时间
     */
    private String startTime;

    /**
     * 结束时间
     */
    private String endTime;

    /**
     * 活动ID
     */
    private String actId;

    /**
     * 状态
     */
    private int status;

    /**
     * 提示语
     */
    private String message;

    /**
     * 标题
     */
    private String title;

    /**
     * Ids of the products matching this promotion right now; their combined fee is kept as a
     * String in currentMatchProductTotalFee, not as a number.
     */
    private ArrayList<String> currentMatchProductId;
    private String currentMatchProductTotalFee;
    private int marketingType;

    /**
     * Built from discountValue on the first call and cached, so a map set later through
     * setDiscount_value does not change the list returned here. If discountValue is still null at
     * that first call, an empty list is cached and returned from then on.
     */
    public List<FullAndCut> getDiscount_value_list() {
        if (discountValueList == null) {
            discountValueList = FullAndCut.parse(discountValue);
        }

        return discountValueList;
    }

    public String getShop_id() {
        return shopId;
    }

    public void setShop_id(String shopId) {
        this.shopId = shopId;
    }

    public Map<Integer, Integer> getDiscount_value() {
        return discountValue;
    }

    public void setDiscount_value(Map<Integer, Integer> discountValue) {
        this.discountValue = discountValue;
    }

    public String getDiscount_type() {
        return discountType;
    }

    public void setDiscount_type(String discountType) {
        this.discountType = discountType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEnd_time() {
        return endTime;
    }

    public void setEnd_time(String endTime) {
        this.endTime = endTime;
    }

    public String getStart_time() {
        return startTime;
    }

    public void setStart_time(String startTime) {
        this.startTime = startTime;
    }

    public String getAct_id() {
        return actId;
    }

    public void setAct_id(String actId) {
        this.actId = actId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getCurrent_match_product_id() {
        return currentMatchProductId;
    }

    public void setCurrent_match_product_id(ArrayList<String> currentMatchProductId) {
        this.currentMatchProductId = currentMatchProductId;
    }

    public String getCurrent_match_product_total_fee() {
        return currentMatchProductTotalFee;
    }

    public void setCurrent_match_product_total_fee(String currentMatchProductTotalFee) {
        this.currentMatchProductTotalFee = currentMatchProductTotalFee;
    }

    public int getMarketing_type() {
        return marketingType;
    }

    public void setMarketing_type(int marketingType) {
        this.marketingType = marketingType;
    }

    /**
     * One threshold and reduction pair taken from a single map entry: full is the entry's key, cut
     * its value.
     */
    public static class FullAndCut implements Serializable {

        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = -4989870687690126579L;

        private Integer full;
        private Integer cut;

        /**
         * Copies each entry into a FullAndCut and sorts ascending by full, so {200=20, 100=10}
         * becomes [(100,10), (200,20)] whatever order the map iterates in. A null map gives an
         * empty list rather than null, so callers can iterate the result without a check.
         */
        public static final List<FullAndCut> parse(Map<Integer, Integer> map) {
            List<FullAndCut> list = new ArrayList<FullCutSalesPromotion.FullAndCut>();
            if (map != null) {
                for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                    FullAndCut item = new FullAndCut();
                    item.setFull(entry.getKey());
                    item.setCut(entry.getValue());
                    list.add(item);
                }
                Collections.sort(list, new Comparator<FullAndCut>() {
                    @Override
                    public int compare(FullAndCut arg0, FullAndCut arg1) {
                        // Keys are unboxed to int for the comparison, so every key in the map must
                        // be non-null.
                        int item1 = arg0.getFull();
                        int item2 = arg1.getFull();

                        if (item1 < item2) {
                            return -1;
                        } else if (item1 > item2) {
                            return 1;
                        }
                        // Equal thresholds compare as 0; map keys are distinct, so no two pairs
                        // built from one map reach this case.
                        return 0;
                    }
                });
            }
            return list;
        }

        public Integer getFull() {
            return full;
        }

        public void setFull(Integer full) {
            this.full = full;
        }

        public Integer getCut() {
            return cut;
        }

        public void setCut(Integer cut) {
            this.cut = cut;
        }
    }
}
