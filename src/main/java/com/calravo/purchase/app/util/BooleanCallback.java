/*
 * Callback that receives a new boolean value whenever it changes.
 */
package com.calravo.purchase.app.util;

public interface BooleanCallback {

    public void onValueChanged(boolean value);

}
