/*
 * Sort and listing-type options for the shop's product list. Each constant carries a numeric code,
 * and code values can repeat.
 */
package com.calravo.purchase.microshop.shop;

import com.calravo.purchase.microshop.MicroShopConstants;

/**
 * 店铺(商品列表)
 */
public interface StoreConstants extends MicroShopConstants {
    /**
     * 全部商品请求参数
     */
    public static enum SORT {

        DEFAULT(1), POPPULAR(1), SALES(2), NEWEST(3), PRICE_ASC(4), PRICE_DESC(5);
        public final int code;

        private SORT(int code) {
            this.code = code;
        }
    }

    public static enum TYPE {
        ALL(1), NEW(2), INSPECTION(3), HOT(4), CATEGORY(5);
        public final int code;

        private TYPE(int code) {
            this.code = code;
        }
    }
}
