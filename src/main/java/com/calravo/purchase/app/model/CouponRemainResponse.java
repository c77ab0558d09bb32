/*
 * Holds a response with an integer status, an info string and a nested ResponseData that carries a
 * boolean remain flag and a list of coupon id strings. Unlike the other responses here, it
 * implements Serializable itself instead of extending BaseResponse.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.List;

public class CouponRemainResponse implements Serializable {

    private static final long serialVersionUID = 5631150195853585602L;
    private int status;
    private String info;
    private ResponseData data;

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

    public ResponseData getData() {
        return data;
    }

    public void setData(ResponseData data) {
        this.data = data;
    }

    /**
     * As a non-static inner class, ResponseData holds an implicit reference to its outer response.
     * Serializing it therefore also writes the enclosing object, which works because the outer
     * class is Serializable.
     */
    public class ResponseData implements Serializable {
        private static final long serialVersionUID = 2652319437747361565L;
        /**
         * The flag is false and the id list is null until set; an empty list and a null list are
         * distinct states here.
         */
        private boolean remain;
        private List<String> expireCouponId;

        public boolean isRemain() {
            return remain;
        }

        public void setRemain(boolean remain) {
            this.remain = remain;
        }

        public List<String> getExpire_coupon_id() {
            return expireCouponId;
        }

        public void setExpire_coupon_id(List<String> expireCouponId) {
            this.expireCouponId = expireCouponId;
        }

    }
}
