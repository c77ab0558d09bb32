/*
 * Holds the parsed reply of the address-list request: a numeric status, a message text and the
 * list of address records, with isRequestSuccess treating only status 0 as success.
 */
package com.calravo.purchase.microshop.address.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressData implements Serializable {
    private static final long serialVersionUID = 7209051377314865018L;

    /**
     * Starts at -1, so an object whose status was never set reads as failed.
     */
    private int status = -1;

    private String info;

    private ArrayList<AddressTemp> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }


    public ArrayList<AddressTemp> getData() {
        return data;
    }

    public void setData(ArrayList<AddressTemp> data) {
        this.data = data;
    }

    public boolean isRequestSuccess() {
        return status == 0;
    }
}
