/*
 * Holds one instalment option as plain values: the number of periods, the rate, the per-period
 * amount, the interest, three notice texts and a boolean flag. Every value except the flag is a
 * String kept exactly as set, so this class does no parsing, rounding or range checks. Callers
 * that compute with the amounts must parse them first.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

/**
 * 分期信息
 */
public class Balance implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable after recompiling; changing it
     * makes earlier serialized Balance objects fail to deserialize.
     */
    private static final long serialVersionUID = 6148160493325999533L;

    /**
     * 分期期数
     */
    private String instalment_time;

    /**
     * 分期利率
     */
    private String rate;

    /**
     * 每期金额
     */
    private String poundage;

    /**
     * 利息
     */
    private String instalment_fee;

    /**
     * 是否标记
     */
    private boolean mark;

    /**
     * 免息提示
     */
    private String ipoundage_notice;

    /**
     * 分期提示
     */
    private String instalment_notice;

    /**
     * 合计费用提示
     */
    private String all_fee_notice;

    public String getInstalment_time() {
        return instalment_time;
    }

    public void setInstalment_time(String instalment_time) {
        this.instalment_time = instalment_time;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getPoundage() {
        return poundage;
    }

    public void setPoundage(String poundage) {
        this.poundage = poundage;
    }

    public String getInstalment_fee() {
        return instalment_fee;
    }

    public void setInstalment_fee(String instalment_fee) {
        this.instalment_fee = instalment_fee;
    }

    /**
     * Reads false until setMark is called, since a boolean field starts as false.
     */
    public boolean isMark() {
        return mark;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }

    public String getIpoundage_notice() {
        return ipoundage_notice;
    }

    public void setIpoundage_notice(String ipoundage_notice) {
        this.ipoundage_notice = ipoundage_notice;
    }

    public String getInstalment_notice() {
        return instalment_notice;
    }

    public void setInstalment_notice(String instalment_notice) {
        this.instalment_notice = instalment_notice;
    }

    public String getAll_fee_notice() {
        return all_fee_notice;
    }

    public void setAll_fee_notice(String all_fee_notice) {
        this.all_fee_notice = all_fee_notice;
    }

    @Override
    public String toString() {
        // Builds a log string with each text field in single quotes and the flag unquoted; an
        // unset field prints as null inside the quotes, e.g. rate='null'.
        return "Balance{" +
                "instalment_time='" + instalment_time + '\'' +
                ", rate='" + rate + '\'' +
                ", poundage='" + poundage + '\'' +
                ", instalment_fee='" + instalment_fee + '\'' +
                ", mark=" + mark +
                ", ipoundage_notice='" + ipoundage_notice + '\'' +
                ", instalment_notice='" + instalment_notice + '\'' +
                ", all_fee_notice='" + all_fee_notice + '\'' +
                '}';
    }
}
