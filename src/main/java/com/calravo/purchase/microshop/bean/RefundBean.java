/*
 * Response for one page of the refund list. It has BaseInfo's common fields plus a RefundData that
 * holds the OrderModel entries of that page, the page number, the total page count and a prefix
 * for detail links.
 */
package com.calravo.purchase.microshop.bean;

import com.calravo.purchase.microshop.bean.response.BaseInfo;
import com.calravo.purchase.microshop.model.OrderModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 退款单列表
 */
public class RefundBean extends BaseInfo {

    private static final long serialVersionUID = 8326439312426441150L;

    private RefundData data;

    public RefundData getData() {
        return data;
    }

    public void setData(RefundData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RefundBean [data=" + data + "]";
    }

    /**
     * A non-static inner class, so each instance is tied to the enclosing RefundBean and is
     * serialized with it.
     */
    public class RefundData implements Serializable {

        private static final long serialVersionUID = -767579399742020754L;

        private ArrayList<OrderModel> list;

        /**
         * page and totalPage are stored as received. Nothing here keeps page within 1..totalPage
         * or requires list to be non-null.
         */
        private int totalPage;

        private int page;

        private String detailUrlPrefix;

        public ArrayList<OrderModel> getList() {
            return list;
        }

        public void setList(ArrayList<OrderModel> list) {
            this.list = list;
        }

        public int getTotal_page() {
            return totalPage;
        }

        public void setTotal_page(int total_page) {
            this.totalPage = total_page;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public String getDetail_url_prefix() {
            return detailUrlPrefix;
        }

        public void setDetail_url_prefix(String detail_url_prefix) {
            this.detailUrlPrefix = detail_url_prefix;
        }

        /**
         * Prints the whole list through each OrderModel's toString, so the output grows with the
         * number of entries on the page.
         */
        @Override
        public String toString() {
            return "RefundData [list=" + list + ", total_page=" + totalPage + ", page=" + page
                    + ", detail_url_prefix=" + detailUrlPrefix + "]";
        }
    }

}
