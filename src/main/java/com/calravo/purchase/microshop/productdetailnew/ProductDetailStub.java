/*
 * Declares an empty class with no fields or methods.
 */
package com.calravo.purchase.microshop.productdetailnew;

public class ProductDetailStub {
}
