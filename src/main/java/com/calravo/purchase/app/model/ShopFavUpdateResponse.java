package com.calravo.purchase.app.model;

import java.io.Serializable;

/**
 * Does not extend BaseResponse; status and info are declared here instead.
 */
public class ShopFavUpdateResponse implements Serializable {
    private static final long serialVersionUID = 619239963763181664L;
    private int status;
    private String info;
    private ResponseData data;

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the info
     */
    public String getInfo() {
        return info;
    }

    /**
     * @param info the info to set
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * @return the data
     */
    public ResponseData getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(ResponseData data) {
        this.data = data;
    }

    /**
     * Non-static inner class holding a reference to the enclosing response, which serialization
     * writes as well.
     */
    public class ResponseData implements Serializable {
        private static final long serialVersionUID = 2652319437747361565L;
        /**
         * A 32-bit int, so values above 2147483647 cannot be held.
         */
        private int last_update_time;

        /**
         * @return the last_update_time
         */
        public int getLast_update_time() {
            return last_update_time;
        }

        /**
         * @param last_update_time the last_update_time to set
         */
        public void setLast_update_time(int last_update_time) {
            this.last_update_time = last_update_time;
        }

    }
}
