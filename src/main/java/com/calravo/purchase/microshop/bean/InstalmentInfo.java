/*
 * Holds the credit card instalment entry for a product: an icon address, a description text and
 * the link to the instalment purchase page, all kept as Strings exactly as set.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

/**
 * 分期信息
 */
public class InstalmentInfo implements Serializable {

    private static final long serialVersionUID = -4247592475974489220L;

    /**
     * 图标地址
     */
    private String installment_icon;

    /**
     * 描述文案
     */
    private String installment_content;

    /**
     * 信用卡分期购买链接
     */
    private String installment_url;

    public String getInstallment_icon() {
        return installment_icon;
    }

    public void setInstallment_icon(String installment_icon) {
        this.installment_icon = installment_icon;
    }

    public String getInstallment_content() {
        return installment_content;
    }

    public void setInstallment_content(String installment_content) {
        this.installment_content = installment_content;
    }

    public String getInstallment_url() {
        return installment_url;
    }

    public void setInstallment_url(String installment_url) {
        this.installment_url = installment_url;
    }

    @Override
    public String toString() {
        // The label is InstallmentInfo with a double l, matching the field names rather than the
        // class name, so logs must be searched for that spelling.
        return "InstallmentInfo{" +
                "installment_icon='" + installment_icon + '\'' +
                ", installment_content='" + installment_content + '\'' +
                ", installment_url='" + installment_url + '\'' +
                '}';
    }
}
