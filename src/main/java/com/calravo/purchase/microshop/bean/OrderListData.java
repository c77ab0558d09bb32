/*
 * Holds one page of an order list: the app's own orders, orders from another source as
 * H5OrderModel, the page number and page count, the available payment types, a customer-service
 * switch, an overseas pay URL, a notice and a payment activity. It is the payload carried by
 * OrderListResponse. Every member is stored as given. The getters return the stored lists
 * themselves, so changes made through a returned list affect this object.
 */
package com.calravo.purchase.microshop.bean;

import com.calravo.purchase.microshop.bean.response.PayActivities;
import com.calravo.purchase.microshop.model.H5OrderModel;
import com.calravo.purchase.microshop.model.OrderModel;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderListData implements Serializable {
    private static final long serialVersionUID = -4457533639493748980L;
    private ArrayList<OrderModel> orderList;
    private ArrayList<H5OrderModel> otherSource;
    /**
     * page and totalPage are ints that read 0 until set. Nothing here checks that page stays
     * within totalPage, so deciding whether another page exists means comparing the two.
     */
    private int page;
    private int totalPage;
    private ArrayList<PaymentType> payList;
    private boolean customServiceSwitch;
    private String overseaPayUrl;
    private NoticeBean notice;
    private PayActivities payActivity;


    public PayActivities getPayActivity() {
        return payActivity;
    }

    public void setPayActivity(PayActivities payActivity) {
        this.payActivity = payActivity;
    }


    public ArrayList<OrderModel> getOrder_list() {
        return orderList;
    }

    public void setOrder_list(ArrayList<OrderModel> orderList) {
        this.orderList = orderList;
    }

    public ArrayList<H5OrderModel> getOther_source() {
        return otherSource;
    }

    public void setOther_source(ArrayList<H5OrderModel> otherSource) {
        this.otherSource = otherSource;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal_page() {
        return totalPage;
    }

    public void setTotal_page(int totalPage) {
        this.totalPage = totalPage;
    }

    public ArrayList<PaymentType> getPay_list() {
        return payList;
    }

    public void setPay_list(ArrayList<PaymentType> payList) {
        this.payList = payList;
    }

    public boolean isCustom_service_switch() {
        return customServiceSwitch;
    }

    public void setCustom_service_switch(boolean customServiceSwitch) {
        this.customServiceSwitch = customServiceSwitch;
    }

    public String getOversea_pay_url() {
        return overseaPayUrl;
    }

    public void setOversea_pay_url(String overseaPayUrl) {
        this.overseaPayUrl = overseaPayUrl;
    }

    public NoticeBean getNotice() {
        return notice;
    }

    public void setNotice(NoticeBean notice) {
        this.notice = notice;
    }
}
