/*
 * Holds a response with an integer status, an info string and a nested Data payload, which carries
 * a list of products, a points string, a boolean flag and a tip string. Accessors on Data use
 * underscore names that differ from the camelCase fields they read.
 */
package com.calravo.purchase.app.model;

import com.calravo.purchase.microshop.bean.response.MsProduct;

import java.util.List;

public class ConfirmSuccessReponse extends BaseResponse {

    private static final long serialVersionUID = -8407275629373279663L;
    private int status;
    private String info;
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so every instance keeps a reference to an enclosing
     * ConfirmSuccessReponse and cannot be built without one.
     */
    public class Data extends BaseData {

        private static final long serialVersionUID = 62537199048483215L;

        private List<MsProduct> recommandList;

        /**
         * Points are kept as a string, so no numeric parsing or validation happens here.
         */
        private String points;

        private boolean orderToBeEvaluated;

        private String msgTips;

        /**
         * Under JavaBeans naming these accessors expose the property recommand_list, not
         * recommandList, so renaming them changes the property name that accessor-based tools see.
         */
        public List<MsProduct> getRecommand_list() {
            return recommandList;
        }

        public void setRecommand_list(List<MsProduct> list) {
            this.recommandList = list;
        }

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        /**
         * @return the orderToBeEvaluated
         */
        public boolean isOrder_to_be_evaluated() {
            return orderToBeEvaluated;
        }

        /**
         * @param orderToBeEvaluated the orderToBeEvaluated to set
         */
        public void setOrder_to_be_evaluated(boolean orderToBeEvaluated) {
            this.orderToBeEvaluated = orderToBeEvaluated;
        }

        /**
         * @return the msgTips
         */
        public String getMsg_tips() {
            return msgTips;
        }

        /**
         * @param msgTips the msgTips to set
         */
        public void setMsg_tips(String msgTips) {
            this.msgTips = msgTips;
        }

    }


}
