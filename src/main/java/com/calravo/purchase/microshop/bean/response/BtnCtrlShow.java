/*
 * Carries two flags saying whether the add-to-cart button and the commission button are shown.
 * Both default to false, and toString prints both.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;

/**
 * 订单标签：是否显示加购物车按钮和赚佣金按钮：
 */
public class BtnCtrlShow implements Serializable{
    private static final long serialVersionUID = -7664185073147955176L;
    /**
     * 是否显示加购物车按钮
     */
    private boolean cartBtn;
    /**
     * 是否显示赚佣金按钮
     */
    private boolean commissionBtn;

    public boolean isCartBtn() {
        return cartBtn;
    }

    public void setCartBtn(boolean cartBtn) {
        this.cartBtn = cartBtn;
    }

    public boolean isCommissionBtn() {
        return commissionBtn;
    }

    public void setCommissionBtn(boolean commissionBtn) {
        this.commissionBtn = commissionBtn;
    }

    /**
     * Produces output such as BtnCtrlShow{cartBtn=true, commissionBtn=false}.
     */
    @Override
    public String toString() {
        return "BtnCtrlShow{" +
                "cartBtn=" + cartBtn +
                ", commissionBtn=" + commissionBtn +
                '}';
    }
}
