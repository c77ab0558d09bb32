/*
 * Holds one publishing rule, the requireMoney amount kept as a String and reached only through the
 * underscore-named accessors getRequire_money and setRequire_money.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

/**
 * 发布规则
 */
public class TypeRule implements Serializable {
    private static final long serialVersionUID = -8824922991283018834L;

    private String requireMoney;         //爆料成功可获得现金金额 //元

    public String getRequire_money() {
        return requireMoney;
    }

    public void setRequire_money(String require_money) {
        this.requireMoney = require_money;
    }
}
