/*
 * Adds no constants of its own and exposes everything from MicroShopConstants.
 */
package com.calravo.purchase.microshop.productdetailnew;

import com.calravo.purchase.microshop.MicroShopConstants;

public interface ProductDetailConstants extends MicroShopConstants {
}
