/*
 * Holds a single int set once in the constructor, with no setter.
 */
package com.calravo.purchase.search;

public class IndexHolder {
    
    private int value;
    
    public IndexHolder(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return value;
    }
    
}
