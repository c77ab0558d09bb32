/*
 * Carries a status code and an info message for an account reply; both are stored as set, and the
 * status value is not interpreted here.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class BaseAccountResponse implements Serializable {

    private static final long serialVersionUID = 6380050307478315822L;

    private int status;

    private String info;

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

    @Override
    public String toString() {
        return "BaseAccountResponse [status=" + status + ", info=" + info + "]";
    }

}
