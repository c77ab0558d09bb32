package com.calravo.purchase.app.model;

/**
 * 宝宝性别枚举
 * 
 */
public enum Sex {
    /**
     * 男孩
     */
    SEX_BOY,
    /**
     * 女孩
     */
    SEX_GIRL
}
