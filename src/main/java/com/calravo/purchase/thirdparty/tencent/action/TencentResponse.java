package com.calravo.purchase.thirdparty.tencent.action;

/**
 * The answer of the Tencent ad action token request: code 0 with its token data.
 */
public class TencentResponse extends TencentBaseResponse {

    private TokenData data;

    public TokenData getData() {
        return data;
    }

    public void setData(TokenData data) {
        this.data = data;
    }
}
