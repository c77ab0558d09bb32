/*
 * Holds one sort option for a shop list: its title and whether it is selected, both set in the
 * constructor and changeable afterwards.
 */
package com.calravo.purchase.microshop.model;

import java.io.Serializable;

public class ShopSortBean implements Serializable {
    private static final long serialVersionUID = 7502677760740252902L;
    /**
     * 标题
     */
    private String title;
    /**
     * 是否被选中, true—1,false—0
     */
    private boolean selected;

    public ShopSortBean(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Writes the same selected field that isSelected reads.
     */
    public void setIsSelected(boolean isSelected) {
        this.selected = isSelected;
    }
}
