/*
 * Carries the result of an order operation: an integer status, an info text, and an OrderOpData
 * payload. The payload holds the order number, failed order numbers, the current status, total
 * fee, pay information, pay number and whether the order can be deleted. isSuccess treats status 0
 * as success and every other value as failure. OrderOpData and its OrderSn are inner (non-static)
 * classes, so each instance is tied to an enclosing instance and is created as outer.new
 * OrderOpData(). Serializing one also writes its enclosing object.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单操作结果实体类
 *
 */
public class OrderOperationBean implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -7121021530457095215L;
    private int status;
    private String info;
    private OrderOpData data;

    public OrderOperationBean() {
        super();
    }

    /**
     * True only for status 0, so 1 and -1 both count as failure. Because status is an int, a bean
     * whose status was never set reads 0 and counts as success.
     */
    public boolean isSuccess() {
        return status == 0;
    }


    public class OrderOpData implements Serializable {
        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = 657597711271313672L;
        private String orderSn; // 订单编号
        /**
         * errorList holds OrderSn entries, each wrapping one order number.
         */
        private List<OrderSn> errorList;
        private int orderCurrentStatus;
        /**
         * totalFee is a double here, while OrderResponsePayInfoBean keeps total_fee as a String.
         */
        private double totalFee; // 订单总额
        private List<OrderResponsePayInfosBean> payInfo;
        private String paySn;
        private boolean deletable;

        public int getOrder_current_status() {
            return orderCurrentStatus;
        }

        public void setOrder_current_status(int orderCurrentStatus) {
            this.orderCurrentStatus = orderCurrentStatus;
        }

        public OrderOpData() {
        }



        public String getOrder_sn() {
            return orderSn;
        }

        public void setOrder_sn(String orderSn) {
            this.orderSn = orderSn;
        }




        public double getTotal_fee() {
            return totalFee;
        }

        public void setTotal_fee(double totalFee) {
            this.totalFee = totalFee;
        }


        public List<OrderSn> getError_list() {
            return errorList;
        }

        public void setError_list(List<OrderSn> errorList) {
            this.errorList = errorList;
        }

        public List<OrderResponsePayInfosBean> getPay_info() {
            return payInfo;
        }

        public void setPay_info(List<OrderResponsePayInfosBean> payInfo) {
            this.payInfo = payInfo;
        }

        public String getPay_sn() {
            return paySn;
        }

        public void setPay_sn(String paySn) {
            this.paySn = paySn;
        }

        public boolean isDeletable() {
            return deletable;
        }

        public void setDeletable(boolean deletable) {
            this.deletable = deletable;
        }

        /**
         * OrderSn is inner to OrderOpData, so creating one needs an OrderOpData instance, as in
         * opData.new OrderSn().
         */
        public class OrderSn implements Serializable {
            /**
             * serialVersionUID
             */
            private static final long serialVersionUID = -4368382156947925726L;
            private String orderSn;

            public String getOrder_sn() {
                return orderSn;
            }

            public void setOrder_sn(String orderSn) {
                this.orderSn = orderSn;
            }

        }
    }

    public OrderOpData getData() {
        return data;
    }

    public void setData(OrderOpData data) {
        this.data = data;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
