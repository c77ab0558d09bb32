/*
 * Item style constants, each with a fixed int code. The codes are not consecutive: for example,
 * SHOPSTYLE is 3000 and BANNERTITLE is 102.
 */
package com.calravo.purchase.app.model;

public enum StyleId {

    /**
     * 默认item样式
     */
    DEFAULT(0),

    CATEGORYHOMESTYLE(1),

    /**
     * 商城
     */
    SHOPSTYLE(3000),

    BANNERTITLE(102),;


    public final int code;

    StyleId(int code) {
        this.code = code;
    }

}
