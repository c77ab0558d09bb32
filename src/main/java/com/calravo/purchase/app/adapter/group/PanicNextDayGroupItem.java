/*
 * Supplies the next-day icon for a panic time group item, relying on PanicTimeHandler for
 * everything else, and does nothing in onFinish.
 */
package com.calravo.purchase.app.adapter.group;

import com.calravo.purchase.R;

/**
 * 第二天item
 *
 */
public class PanicNextDayGroupItem extends PanicTimeHandler {

    @Override
    public int getIconResource() {
        return R.drawable.panic_icon_of_next_day;
    }

    @Override
    public void onFinish() {
    }
}
