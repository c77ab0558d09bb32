/*
 * Carries one mutable int value, read and replaced through getValue and setValue.
 */
package com.calravo.purchase.social.live.eventbean;

public class IntBean {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
