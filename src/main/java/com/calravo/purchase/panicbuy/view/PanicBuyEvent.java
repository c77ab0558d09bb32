/*
 * Five event constants with no fields or methods; their declaration order sets their ordinals.
 */
package com.calravo.purchase.panicbuy.view;

public enum PanicBuyEvent {
    SECKILL,
    SECKILL_INTERESTING,
    SECKILL_BRANDSTHEME,
    SECKILL_SOLDOUT,
    SECKILL_BRANDKILL,
}
