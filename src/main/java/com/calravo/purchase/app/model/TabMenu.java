/*
 * Serializable tab menu configuration that pairs a list of tab item banners with an optional Skin;
 * both stay null until their setters run.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TabMenu implements Serializable {

    private ArrayList<TabItemBanner> tabList;

    private Skin skin;
    
    
    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<TabItemBanner> getTabList() {
        return tabList;
    }

    public void setTabList(ArrayList<TabItemBanner> tabList) {
        this.tabList = tabList;
    }

    public Skin getSkin() {
        return skin;
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
    }

}
