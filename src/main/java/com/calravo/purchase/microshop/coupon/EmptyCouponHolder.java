/*
 * Empty class with no fields or methods.
 */
package com.calravo.purchase.microshop.coupon;

public class EmptyCouponHolder {
}
