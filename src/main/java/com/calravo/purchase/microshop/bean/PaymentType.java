/*
 * Describes one payment option: its pay name, status, a list of Balance entries, activity titles
 * and description, an image URL, and two flags, defaultActive and extend, which read false until
 * set. id and name are marked @Deprecated but still have working accessors. payname is a separate
 * field and is not deprecated.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付类型
 * 
 */
public class PaymentType implements Serializable {
    private static final long serialVersionUID = 2732098901556813052L;
    @Deprecated
    private String id;
    @Deprecated
    private String name;
    private String payname;
    /**
     * status is kept as a String, unlike the int status of the response wrappers here, so it has
     * to be compared as text.
     */
    private String status;
    private List<Balance> balance;
    private ArrayList<String> actTitle;
    private String actDescription;
    private boolean defaultActive;
    private boolean extend;
    /**
     * actTitle is returned as the stored list itself, so changes through the getter reach this
     * object.
     */
    public ArrayList<String> getActTitle() {
        return actTitle;
    }

    public void setActTitle(ArrayList<String> actTitle) {
        this.actTitle = actTitle;
    }

    public String getActDescription() {
        return actDescription;
    }

    public void setActDescription(String actDescription) {
        this.actDescription = actDescription;
    }

    public boolean isDefaultActive() {
        return defaultActive;
    }

    public void setDefaultActive(boolean defaultActive) {
        this.defaultActive = defaultActive;
    }

    public boolean isExtend() {
        return extend;
    }

    public void setExtend(boolean extend) {
        this.extend = extend;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Balance> getBalance() {
        return balance;
    }

    public void setBalance(List<Balance> balance) {
        this.balance = balance;
    }

    public String getPayname() {
        return payname;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String toString() {
        // Includes the deprecated id and name but leaves out balance and imgUrl.
        return "PaymentType [id=" + id + ", name=" + name + ", payname=" + payname + ", status=" + status + ", actTitle=" + actTitle + ", actDescription=" + actDescription + ", defaultActive=" + defaultActive + ", extend=" + extend + "]";
    }
}
