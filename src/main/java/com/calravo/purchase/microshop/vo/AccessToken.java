package com.calravo.purchase.microshop.vo;

import java.io.Serializable;

/** WeChat's answer to the OAuth code exchange: the access token and the user's open id. */
public class AccessToken implements Serializable {
    private static final long serialVersionUID = 1L;
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
