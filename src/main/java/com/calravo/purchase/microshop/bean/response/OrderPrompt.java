/*
 * Holds a notice text, an icon reference and a boolean status for a prompt about order generation,
 * with plain accessors; no serialVersionUID is declared, so the runtime derives one from the class
 * shape.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;

/**
 * 微店生成订单提示.
 */
public class OrderPrompt implements Serializable {

    private String notice;
    private boolean status;
    private String icon;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
