/*
 * Serializable pair of a tab name and an int tab index with plain accessors; the index is 0 when
 * never set.
 */
package com.calravo.purchase.microshop.model;

import java.io.Serializable;

public class LogisticsTabItemBean implements Serializable {
    private static final long serialVersionUID = -2079068005212605554L;
    private String tabName;
    private int tabIndex;

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
