package com.calravo.purchase.thirdparty.tencent.action;

import java.io.Serializable;

/**
 * The access token of the Tencent ad action report.
 */
public class TokenData implements Serializable {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
