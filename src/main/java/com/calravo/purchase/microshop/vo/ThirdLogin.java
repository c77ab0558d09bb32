/*
 * Holds the third-party login answer: the status code and message at the top, and under data the
 * session token with the account's ThirdUserInfo. Data is a nested holder, so the answer's data
 * object maps to a single field.
 */
package com.calravo.purchase.microshop.vo;

import java.io.Serializable;

/**
 * The answer to a third-party login (reg_user_by_3rd). status 0: signed in, -1: the account must
 * be bound first, 4: the user is blacklisted.
 */
public class ThirdLogin implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * An int, so a status that is never set reads as 0, the signed-in code.
     */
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

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        private String token;
        /**
         * Null unless the answer carries account details.
         */
        private ThirdUserInfo user_info;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public ThirdUserInfo getUser_info() {
            return user_info;
        }

        public void setUser_info(ThirdUserInfo user_info) {
            this.user_info = user_info;
        }
    }
}
