/*
 * Pairs an integer id with an integer control value; the constants name one id and two control
 * values.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class Controler implements Serializable {
    private static final long serialVersionUID = -6574484006024272280L;

    /**
     * SALE_COUNT_ID and SALE_COUNT_CONTROL_ONE share the value 1, so the value alone cannot tell
     * them apart.
     */
    public static final int SALE_COUNT_ID = 1;

    public static final int SALE_COUNT_CONTROL_ONE = 1;
    public static final int SALE_COUNT_CONTROL = 0;

    private int id;
    /**
     * Defaults to 0, the same as SALE_COUNT_CONTROL.
     */
    private int control;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }
}
