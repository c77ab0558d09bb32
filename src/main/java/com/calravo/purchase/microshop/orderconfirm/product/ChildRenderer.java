/*
 * Defines one way of drawing an expandable-list child row. render returns the holder whose root
 * view becomes the row.
 */
package com.calravo.purchase.microshop.orderconfirm.product;

import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.adapter.base.ViewHolder;

public interface ChildRenderer {

    ViewHolder render(int groupPosition, int childPosition, View convertView, ViewGroup parent);
}
