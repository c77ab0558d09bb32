/*
 * Serializable result of a WAP payment: an int pay status and the list of order serial numbers it
 * covers.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * WAP支付结果
 */
public class WapPayResult implements Serializable {
    
    /**
     * 序列化
     */
    private static final long serialVersionUID = -2620111632792787711L;
    
    private int paystatus;
    
    private ArrayList<String> orderSnList;
    
    /**
     * @return the paystatus
     */
    public int getPaystatus() {
        return paystatus;
    }

    /**
     * @param paystatus
     *            the paystatus to set
     */
    public void setPaystatus(int paystatus) {
        this.paystatus = paystatus;
    }
   
    /**
     * 是否成功
     */
    public boolean isSuccess() {

        // Only status 1 counts as success; the default 0 and any other value give false.
        return getPaystatus() == 1;
    }
    
    /**
     * Returns the stored list itself, so changes made by callers show up in this result.
     */
    public ArrayList<String> getOrder_sn_list() {
        return orderSnList;
    }

    public void setOrder_sn_list(ArrayList<String> mOrder_sn_list) {
        this.orderSnList = mOrder_sn_list;
    }
    
}
