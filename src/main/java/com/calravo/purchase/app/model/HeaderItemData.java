/*
 * Pairs an arbitrary payload with the GroupHeaderFooterAdapter.HeaderType that tags it; the
 * constructor sets both public fields, which stay mutable.
 */
package com.calravo.purchase.app.model;

import com.calravo.purchase.app.adapter.group.GroupHeaderFooterAdapter;

import java.io.Serializable;

public class HeaderItemData implements Serializable{
    public Object data;
    public GroupHeaderFooterAdapter.HeaderType type;

    public HeaderItemData(Object data, GroupHeaderFooterAdapter.HeaderType type) {
        this.data = data;
        this.type = type;
    }
}
