/*
 * Holds micro-shop constants: the PriceStatus enum with values priceAsc and priceDesc.
 */
package com.calravo.purchase.microshop;

public interface MicroShopConstants {

    public enum PriceStatus {
        priceAsc, priceDesc
    }

}
