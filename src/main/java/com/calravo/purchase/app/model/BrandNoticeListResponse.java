/*
 * Wraps a paged list of followed brand ids and brand categories. Its Data replaces BaseData's page
 * accessors with its own page3 field, and takes the next-page flag as an int in hasNext3,
 * alongside the separate boolean still kept by BaseData.
 */
package com.calravo.purchase.app.model;

import java.util.ArrayList;

public class BrandNoticeListResponse extends BaseResponse {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 5910587255366682167L;
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "FavoriteTaobaoResponse [data=" + data + "]";
    }

    public class Data extends BaseData {
        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = -8193873108377666961L;
        /**
         * Backs the overridden getPage and setPage, so BaseData's private page field, which
         * BaseData.toString prints, is not written through these calls.
         */
        private int page3;
        private int hasNext3;
        // 关注品牌id数组
        private ArrayList<String> idList;

        /**
         * Each category carries its own title, description, count and brand list.
         */
        private ArrayList<BrandCategory> brandCategoryList;

        /**
         * @return the idList
         */
        public ArrayList<String> getIdList() {
            return idList;
        }

        /**
         * @param idList the idList to set
         */
        public void setIdList(ArrayList<String> idList) {
            this.idList = idList;
        }

        /**
         * @return page
         */
        @Override
        public int getPage() {
            return this.page3;
        }

        /**
         * @param page page
         */
        @Override
        public void setPage(int page) {
            this.page3 = page;
        }

        /**
         * @return hasNext
         */
        public int getHasNext() {
            return this.hasNext3;
        }

        /**
         * @param hasNext hasNext
         */
        public void setHasNext(int hasNext) {
            // This int setter overloads rather than overrides BaseData's setHasNext(boolean), so
            // isHasNext and hasNext still read BaseData's separate boolean field.
            this.hasNext3 = hasNext;
        }

        /**
         * @return the brandCategoryList
         */
        public ArrayList<BrandCategory> getBrandCategoryList() {
            return brandCategoryList;
        }

        /**
         * @param brandCategoryList the brandCategoryList to set
         */
        public void setBrandCategoryList(ArrayList<BrandCategory> brandCategoryList) {
            this.brandCategoryList = brandCategoryList;
        }
    }

}
