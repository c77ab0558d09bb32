package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BuyDetailResponse extends BaseResponse implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 4393345565425818759L;

    private Data data;

    /**
     * -1 marks a status that was never set and makes getCode fall back to the base class.
     */
    private int status = -1;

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
     * Inner class that does not implement ProductListData. Its productList is typed as List, not
     * ArrayList.
     */
    public class Data extends BaseData {
        private Product specialInfo;
        private List<Product> productList;

        private ArrayList<BannerGroup> footerBannerGroupList;

        /**
         * @return the specialInfo
         */
        public Product getSpecialInfo() {
            return specialInfo;
        }

        /**
         * @param specialInfo the specialInfo to set
         */
        public void setSpecialInfo(Product specialInfo) {
            this.specialInfo = specialInfo;
        }

        /**
         * @return the productList
         */
        public List<Product> getProductList() {
            return productList;
        }

        /**
         * @param productList the productList to set
         */
        public void setProductList(List<Product> productList) {
            this.productList = productList;
        }

        /**
         * @return the footerBannerGroupList
         */
        public ArrayList<BannerGroup> getFooterBannerGroupList() {
            return footerBannerGroupList;
        }

        /**
         * @param footerBannerGroupList the footerBannerGroupList to set
         */
        public void setFooterBannerGroupList(ArrayList<BannerGroup> footerBannerGroupList) {
            this.footerBannerGroupList = footerBannerGroupList;
        }
    }

    @Override
    public String toString() {
        return "BuyResponse [data=" + data + "]";
    }


    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getCode() {
        // A status of 0, or any value other than -1, replaces the base code. A server status of
        // exactly -1 therefore looks the same as no status at all.
        return (status == -1 ? super.getCode() : getStatus());
    }

}
