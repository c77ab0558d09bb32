/*
 * Response whose data wraps one UserModel, named userCardModel, in a nested LiveCompereData type.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseInfo;

import java.io.Serializable;

/**
 * 类功能说明： 主播详情
 */
public class LiveCompereResponse extends BaseInfo<LiveCompereResponse.LiveCompereData> {
    private static final long serialVersionUID = -1998003396839928781L;

    /**
     * Non-static inner class, so each LiveCompereData holds a reference to the response that
     * encloses it and needs one in order to be created.
     */
    public class LiveCompereData implements Serializable {
        private static final long serialVersionUID = -2210350683395176371L;

        private UserModel userCardModel;

        public UserModel getUserCardModel() {
            return userCardModel;
        }

        public void setUserCardModel(UserModel userCardModel) {
            this.userCardModel = userCardModel;
        }

        @Override
        public String toString() {
            return "LiveCompereData{" +
                    "userCardModel=" + userCardModel +
                    '}';
        }
    }
}
