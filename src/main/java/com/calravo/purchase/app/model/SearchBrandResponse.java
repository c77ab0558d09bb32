/*
 * Response for brand search that holds a Data payload. The payload carries a hash string, a list
 * of Navigation sections and a list of hot-brand banners.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.List;

public class SearchBrandResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -2666499766909310218L;
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    /**
     * Non-static inner class, so each instance needs an enclosing SearchBrandResponse.
     */
    public class Data implements Serializable{

        private static final long serialVersionUID = 4737883584174698888L;
        private String hash;
        /**
         * Each Navigation pairs an index string with its own list of Banner entries.
         */
        private List<Navigation> navigationList;
        private List<Banner> hotbrandList;

        public List<Banner> getHotbrandList() {
            return hotbrandList;
        }
        public void setHotbrandList(List<Banner>  hotbrandList) {
            this.hotbrandList = hotbrandList;
        }
        public List<Navigation>  getNavigationList() {
            return navigationList;
        }
        public void setNavigationList(List<Navigation>  navigationList) {
            this.navigationList = navigationList;
        }

        public String getHash() {
            return hash;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }
    }
}
