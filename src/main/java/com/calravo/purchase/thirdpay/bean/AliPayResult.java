/*
 * Serializable Alipay result with all four values kept as strings, the status code included, so
 * checking a status means comparing text.
 */
package com.calravo.purchase.thirdpay.bean;

import java.io.Serializable;

/**
 * 支付宝支付结果：resultStatus、memo、result，以及支付类型
 */
public class AliPayResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String resultStatus;
    private String memo;
    private String result;
    /**
     * Pay type stored next to the result, so a reader can tell which pay type produced it.
     */
    private String paytype;

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }
}
