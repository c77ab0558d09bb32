/*
 * Wraps a response whose data is a single page of orders plus an orderPay flag, with BaseResponse
 * carrying the data as OrderCouponBindList. hasData reports content only when that data object
 * exists and its order list is non-empty. The list reports no further pages, so it is handled as
 * one page. Each OrderCouponBindData holds one order's number, store name, total fee and product
 * count.
 */
package com.calravo.purchase.microshop.ordercancel;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.qa.domain.common.BaseResponse;
import com.calravo.purchase.qa.domain.common.PagedData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class OrderCouponBindResponse extends BaseResponse<OrderCouponBindResponse.OrderCouponBindList>{

    private static final long serialVersionUID = 3484763097185264960L;
    
    /**
     * Gives false for a null data object and for an order list that CollectionUtils reports as
     * empty, so callers can rely on getOrderList holding entries whenever this returns true.
     */
    @Override
    public boolean hasData() {
        return getData()!=null&&!CollectionUtils.isEmpty(getData().getOrderList());
    }

    public static class OrderCouponBindList implements PagedData,Serializable{
        private static final long serialVersionUID = 2613633158138520249L;
        
        /**
         * Payment flag sent along with the order list; this class only stores it.
         */
        boolean orderPay;
        ArrayList<OrderCouponBindData> orderList;
        
        
        public ArrayList<OrderCouponBindData> getOrderList() {
            return orderList;
        }

        public void setOrderList(ArrayList<OrderCouponBindData> orderList) {
            this.orderList = orderList;
        }

        public boolean isOrderPay() {
            return orderPay;
        }

        public void setOrderPay(boolean orderPay) {
            this.orderPay = orderPay;
        }

        /**
         * Always false, so a pager never asks for a second page, and the null next query below
         * fits that: there is no follow-up request to build.
         */
        @Override
        public boolean hasNextPage() {
            return false;
        }

        @Override
        public Map<String, String> getNext_query() {
            return null;
        }
        
    }
    public static class OrderCouponBindData implements Serializable{
        private static final long serialVersionUID = 1812020811256361727L;

        private String order_sn;
        
        private String store_name;
        
        /**
         * The total fee is kept as the String received and is not parsed into a number here.
         */
        private String total_fee;
        
        /**
         * Number of products in the order, held as an int, unlike total_fee.
         */
        private int product_num;

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public void setTotal_fee(String total_fee) {
            this.total_fee = total_fee;
        }

        public int getProduct_num() {
            return product_num;
        }

        public void setProduct_num(int product_num) {
            this.product_num = product_num;
        }
    }

}
