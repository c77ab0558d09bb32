/*
 * Callback interface that receives an Activity through its single method.
 */
package com.calravo.purchase.app.receiver;

import android.app.Activity;

public interface ActivityCallback {
    void onActivity(Activity activity);
}
