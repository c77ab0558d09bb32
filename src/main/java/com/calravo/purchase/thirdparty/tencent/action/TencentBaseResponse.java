package com.calravo.purchase.thirdparty.tencent.action;

import java.io.Serializable;

/**
 * The answer of the Tencent ad action report: code 0 is success.
 */
public class TencentBaseResponse implements Serializable {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
