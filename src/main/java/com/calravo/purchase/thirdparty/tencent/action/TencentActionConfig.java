/*
 * Holds one boolean switch per action type, read by TencentAction.isNeedUpload through
 * SettingsDynamic.getTxAdConf. Any flag left unset is false, which turns that type's uploads off.
 */
package com.calravo.purchase.thirdparty.tencent.action;

import java.io.Serializable;

/**
 * 配置
 *
 */

public class TencentActionConfig implements Serializable {
    private static final long serialVersionUID = -1623394918939327687L;

    /**
     * Field names match the action_type strings that isNeedUpload compares, and each getter
     * answers one case of its switch.
     */
    private boolean ADD_TO_CART;
    private boolean COMPLETE_ORDER;
    private boolean SEARCH;
    private boolean ADD_TO_WISHLIST;

    private boolean VIEW_CONTENT;

    private boolean INITIATE_CHECKOUT;
    /**
     * isNeedUpload has no case for this flag, so its value never affects whether an event is
     * uploaded.
     */
    private boolean PURCHASED_USER;

    public boolean isADD_TO_CART() {
        return ADD_TO_CART;
    }

    public void setADD_TO_CART(boolean ADD_TO_CART) {
        this.ADD_TO_CART = ADD_TO_CART;
    }

    public boolean isCOMPLETE_ORDER() {
        return COMPLETE_ORDER;
    }

    public void setCOMPLETE_ORDER(boolean COMPLETE_ORDER) {
        this.COMPLETE_ORDER = COMPLETE_ORDER;
    }

    public boolean isSEARCH() {
        return SEARCH;
    }

    public void setSEARCH(boolean SEARCH) {
        this.SEARCH = SEARCH;
    }

    public boolean isADD_TO_WISHLIST() {
        return ADD_TO_WISHLIST;
    }

    public void setADD_TO_WISHLIST(boolean ADD_TO_WISHLIST) {
        this.ADD_TO_WISHLIST = ADD_TO_WISHLIST;
    }

    public boolean isVIEW_CONTENT() {
        return VIEW_CONTENT;
    }

    public void setVIEW_CONTENT(boolean VIEW_CONTENT) {
        this.VIEW_CONTENT = VIEW_CONTENT;
    }

    public boolean isINITIATE_CHECKOUT() {
        return INITIATE_CHECKOUT;
    }

    public void setINITIATE_CHECKOUT(boolean INITIATE_CHECKOUT) {
        this.INITIATE_CHECKOUT = INITIATE_CHECKOUT;
    }

    public boolean isPURCHASED_USER() {
        return PURCHASED_USER;
    }

    public void setPURCHASED_USER(boolean PURCHASED_USER) {
        this.PURCHASED_USER = PURCHASED_USER;
    }
}
