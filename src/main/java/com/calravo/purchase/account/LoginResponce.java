/*
 * Serializable holder for a status code, an info message and a UserInfo payload, with a plain
 * getter and setter for each field. LoginFragment reads its responses through the LoginResponse
 * bean instead.
 */
package com.calravo.purchase.account;

import com.calravo.purchase.account.bean.UserInfo;

import java.io.Serializable;

public class LoginResponce implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible while the fields stay the
     * same.
     */
    private static final long serialVersionUID = -2217619319926683870L;
    
    private int status;
    private String info;
    private UserInfo data;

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

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
    

}
