/*
 * Event object carrying a search string and a switchSearchDefaultUI flag. SearchActivity hides the
 * soft keyboard for any non-null instance and reads neither field.
 */
package com.calravo.purchase.search;

import java.io.Serializable;

public class ListViewScrollSearchEvent implements Serializable {

    private static final long serialVersionUID = 4090452812766982397L;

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
