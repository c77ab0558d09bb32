/*
 * Serializable holder for a coupon status reply: a top-level status code and info text, plus a
 * nested DataBean with its own status code and description, all set and read through plain
 * accessors.
 */
package com.calravo.purchase.frontpage.scrollviewoptions;

import java.io.Serializable;

public class SmCoupon implements Serializable {

    private static final long serialVersionUID = 7977956189268296344L;
    private int status;
    private String info;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 5406287234269094101L;
        private int status;
        private String statusDesc;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * The accessors are named status_desc with an underscore while the field is statusDesc, so
         * mappers that go by accessor names see the property as status_desc.
         */
        public String getStatus_desc() {
            return statusDesc;
        }

        public void setStatus_desc(String status_desc) {
            this.statusDesc = status_desc;
        }
    }

}
