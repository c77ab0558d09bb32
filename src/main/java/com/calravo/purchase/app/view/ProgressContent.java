/*
 * A serializable pair of strings with getters, setters and a bracketed toString.
 */
package com.calravo.purchase.app.view;

import java.io.Serializable;

public class ProgressContent implements Serializable {

    /**
     * Fixed so that recompiling this class does not change its serialized stream version.
     */
    private static final long serialVersionUID = 7379310544696997894L;
    private String firstValue;
    private String secondValue;
    
    public ProgressContent(String firstValue, String secondValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }
    public String getFirstValue() {
        return firstValue;
    }
    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }
    public String getSecondValue() {
        return secondValue;
    }
    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }
    @Override
    public String toString() {
        // For the values "a" and "b" this gives ProgressContent [firstValue=a, secondValue=b], and
        // null fields print as null.
        return "ProgressContent [firstValue=" + firstValue + ", secondValue="
                + secondValue + "]";
    }
}
