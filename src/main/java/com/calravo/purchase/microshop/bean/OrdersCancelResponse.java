/*
 * Models the reply to cancelling orders as a BaseResponse whose data is a list of
 * OrdersCancelBean. Each entry gives an order number, its status after the call and whether it can
 * be deleted. hasData reports data only when that list exists and has entries. The data type
 * implements PagedData but always reports a single page.
 */
package com.calravo.purchase.microshop.bean;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.qa.domain.common.BaseResponse;
import com.calravo.purchase.qa.domain.common.PagedData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 订单取消接口返回
 *
 *
 */
public class OrdersCancelResponse extends BaseResponse<OrdersCancelResponse.OrdersCancelData>{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -4540546443375093900L;

    @Override
    public boolean hasData() {
        // Both checks are needed: getData() may be null before getList() is reached, and a present
        // but empty list still counts as no data.
        return getData() != null && !CollectionUtils.isEmpty(getData().getList());
    }

    /**
     * Static nested, so it can be created without an enclosing response. Its fields have package
     * access and are reached from outside through the snake_case accessors.
     */
    public static class OrdersCancelBean implements Serializable {

        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = -2781209109971340441L;
        String orderSn; // 订单编号
        int orderCurrentStatus;//当前订单状态
        boolean deletable;

        public String getOrder_sn() {
            return orderSn;
        }

        public void setOrder_sn(String orderSn) {
            this.orderSn = orderSn;
        }

        public int getOrder_current_status() {
            return orderCurrentStatus;
        }

        public void setOrder_current_status(int orderCurrentStatus) {
            this.orderCurrentStatus = orderCurrentStatus;
        }

        public boolean isDeletable() {
            return deletable;
        }

        public void setDeletable(boolean deletable) {
            this.deletable = deletable;
        }
    }

    public static class OrdersCancelData implements PagedData, Serializable {

        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = 4065681831948731399L;

        ArrayList<OrdersCancelBean> list;

        @Override
        public boolean hasNextPage() {
            // Always false, so this data never reports a further page; getNext_query likewise
            // always returns null.
            return false;
        }

        @Override
        public Map<String, String> getNext_query() {
            return null;
        }

        public ArrayList<OrdersCancelBean> getList() {
            return list;
        }

        public void setList(ArrayList<OrdersCancelBean> list) {
            this.list = list;
        }
    }
}
