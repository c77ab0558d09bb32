package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Category page response. Unlike the brand and buy responses, it implements no ApiResponse and
 * overrides no hasData.
 */
public class CategoryResponse extends BaseResponse implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -3269985448272312084L;

    private Data data;

    /**
     * @return the data
     */
    public Data getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class. A Data needs an enclosing CategoryResponse, and serialization writes
     * that response too.
     */
    public class Data extends BaseData {

        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = 422186676968130398L;

        /**
         * Each list stays null until set. Nothing here substitutes an empty list.
         */
        private ArrayList<Banner> categoryList;
        private ArrayList<Banner> bannerList;
        private ArrayList<Banner> keywordList;
        private ArrayList<Shop> shopList;
        private ArrayList<Filter> filterList;
        private ArrayList<String> tagList;

        /**
         * @return the categoryList
         */
        public ArrayList<Banner> getCategoryList() {
            return categoryList;
        }

        /**
         * @param categoryList the categoryList to set
         */
        public void setCategoryList(ArrayList<Banner> categoryList) {
            this.categoryList = categoryList;
        }

        /**
         * @return the bannerList
         */
        public ArrayList<Banner> getBannerList() {
            return bannerList;
        }

        /**
         * @param bannerList the bannerList to set
         */
        public void setBannerList(ArrayList<Banner> bannerList) {
            this.bannerList = bannerList;
        }

        /**
         * @return the keywordList
         */
        public ArrayList<Banner> getKeywordList() {
            return keywordList;
        }

        /**
         * @param keywordList the keywordList to set
         */
        public void setKeywordList(ArrayList<Banner> keywordList) {
            this.keywordList = keywordList;
        }

        /**
         * @return the shopList
         */
        public ArrayList<Shop> getShopList() {
            return shopList;
        }

        /**
         * @param shopList the shopList to set
         */
        public void setShopList(ArrayList<Shop> shopList) {
            this.shopList = shopList;
        }

        /**
         * @return the filterList
         */
        public ArrayList<Filter> getFilterList() {
            return filterList;
        }

        /**
         * @param filterList the filterList to set
         */
        public void setFilterList(ArrayList<Filter> filterList) {
            this.filterList = filterList;
        }

        /**
         * @return the tagList
         */
        public ArrayList<String> getTagList() {
            return tagList;
        }

        /**
         * @param tagList the tagList to set
         */
        public void setTagList(ArrayList<String> tagList) {
            this.tagList = tagList;
        }

        @Override
        public String toString() {
            // Prints categories, banners and keywords plus the base fields. shopList, filterList
            // and tagList are left out.
            return "CategoryResponse [categoryList=" + categoryList
                    + ", bannerList=" + bannerList + ", keywordList="
                    + keywordList + super.toString() + "]";
        }

    }

    @Override
    public String toString() {
        return "CategoryResponse [data=" + data + "]";
    }

}
