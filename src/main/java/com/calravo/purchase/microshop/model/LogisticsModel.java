/*
 * Serializable record of one shipment: a shipped flag, carrier name, shippingSn, status text, a
 * carrier URL, an error message and an ArrayList of LogisticsItem entries. It only holds data
 * behind underscored accessors, and no field is derived from another.
 */
package com.calravo.purchase.microshop.model;

import com.calravo.purchase.microshop.bean.LogisticsItem;

import java.io.Serializable;
import java.util.ArrayList;

public class LogisticsModel implements Serializable {

    private static final long serialVersionUID = -3346496733185455664L;
    /**
     * A primitive boolean read through isShip_status, so it is false until set.
     */
    private boolean shipStatus;
    private String shippingCompanyValue;// 物流公司名字
    private String shippingSn;
    private String shippingStatusText;
    private String shipComUrl;
    private String shipErrorMsg;
    /**
     * Declared as ArrayList rather than List, so the setter requires an ArrayList. The getter
     * returns the stored reference itself, so callers that modify it change this model. The field
     * is null until set.
     */
    private ArrayList<LogisticsItem> shippingArray;

    public boolean isShip_status() {
        return shipStatus;
    }

    public void setShip_status(boolean shipStatus) {
        this.shipStatus = shipStatus;
    }

    public String getShipping_company_value() {
        return shippingCompanyValue;
    }

    public void setShipping_company_value(String shippingCompanyValue) {
        this.shippingCompanyValue = shippingCompanyValue;
    }

    public String getShipping_sn() {
        return shippingSn;
    }

    public void setShipping_sn(String shippingSn) {
        this.shippingSn = shippingSn;
    }

    public String getShipping_status_text() {
        return shippingStatusText;
    }

    public void setShipping_status_text(String shippingStatusText) {
        this.shippingStatusText = shippingStatusText;
    }

    public String getShip_com_url() {
        return shipComUrl;
    }

    public void setShip_com_url(String shipComUrl) {
        this.shipComUrl = shipComUrl;
    }

    public String getShip_error_msg() {
        return shipErrorMsg;
    }

    public void setShip_error_msg(String shipErrorMsg) {
        this.shipErrorMsg = shipErrorMsg;
    }

    public ArrayList<LogisticsItem> getShipping_array() {
        return shippingArray;
    }

    public void setShipping_array(ArrayList<LogisticsItem> shippingArray) {
        this.shippingArray = shippingArray;
    }
}
