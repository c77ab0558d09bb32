/*
 * Holds one string value, immutable after construction, created through the constructor or the of
 * factory.
 */
package com.calravo.purchase.microshop.shop.allproduct;

public class StringWrapper {
    private String value;

    public StringWrapper(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static StringWrapper of(String value) {
        return new StringWrapper(value);
    }
}
