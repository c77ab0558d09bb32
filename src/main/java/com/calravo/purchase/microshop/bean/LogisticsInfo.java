/*
 * Groups one logistics result: a single OrderModel for the order and a list of LogisticsModel
 * entries for its packages. Both are stored and returned by reference, and toString is not
 * overridden, so a printed LogisticsBean shows this object only as its class name and hash code.
 */
package com.calravo.purchase.microshop.bean;

import com.calravo.purchase.microshop.model.LogisticsModel;
import com.calravo.purchase.microshop.model.OrderModel;

import java.io.Serializable;
import java.util.List;

/**
 * 订单物流详情的详细信息数据实体类
 */
public class LogisticsInfo implements Serializable {


    private static final long serialVersionUID = 943729473574002297L;

    /**
     * 订单信息
     */
    private OrderModel order_array;

    /**
     * 包裹物流信息
     */
    private List<LogisticsModel> package_array;

    public OrderModel getOrder_array() {
        return order_array;
    }

    public void setOrder_array(OrderModel order_array) {
        this.order_array = order_array;
    }

    public List<LogisticsModel> getPackage_array() {
        return package_array;
    }

    public void setPackage_array(List<LogisticsModel> package_array) {
        this.package_array = package_array;
    }


}
