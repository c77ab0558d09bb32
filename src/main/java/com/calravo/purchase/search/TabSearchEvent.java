/*
 * Serializable value object carrying a search string and the switchSearchDefaultUI flag, which
 * start as null and false until their setters are called.
 */
package com.calravo.purchase.search;

import java.io.Serializable;

public class TabSearchEvent implements Serializable {
    private String searchString;
    private boolean switchSearchDefaultUI;

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public boolean isSwitchSearchDefaultUI() {
        return switchSearchDefaultUI;
    }

    public void setSwitchSearchDefaultUI(boolean switchSearchDefaultUI) {
        this.switchSearchDefaultUI = switchSearchDefaultUI;
    }
}
