/*
 * Holds a parsed banner response: BaseResponse supplies the success check, and the nested DataBean
 * wraps the list of Banner entries that AdvertiseBarView displays.
 */
package com.calravo.purchase.microshop.advertisebar;

import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class AdvertiseBarResponse extends BaseResponse implements Serializable{

    private static final long serialVersionUID = 6278567087200592207L;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 3147179827430443947L;
        private List<Banner> bannerList;

        /**
         * The loader's null check and the view's first-banner reads both go through this getter.
         */
        public List<Banner> getBannerlist() {
            return this.bannerList;
        }

        public void setBannerlist(List<Banner> bannerlist) {
            this.bannerList = bannerlist;
        }

    }
}
