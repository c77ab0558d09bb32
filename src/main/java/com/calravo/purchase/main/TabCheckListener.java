/*
 * Callback reporting that a RadioGroup's checked tab changed, with the new id.
 */
package com.calravo.purchase.main;

import android.widget.RadioGroup;

public interface TabCheckListener {
    void onTabChanged(RadioGroup group, int checkId);
}
