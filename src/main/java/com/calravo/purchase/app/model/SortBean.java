/*
 * One sort or filter tab entry shown in a recycler list, carrying a display name, a tab query,
 * request parameters and selection state. The constructor uses the inherited setter to name
 * SortFilterDelegate's class as its view handler type. Two index fields start at -1 and the flags
 * start false, except toOuterPage.
 */
package com.calravo.purchase.app.model;

import com.calravo.core.recycler.ViewTypeProvider;
import com.calravo.purchase.app.adapter.group.SortFilterDelegate;

import java.io.Serializable;
import java.util.Map;

/**
 * 排序类型
 */
public class SortBean extends BaseBean implements ViewTypeProvider, Serializable {

    private static final long serialVersionUID = -5423782990921164969L;

    private String tabQuery; //首页tab的query
    private String name;
    /**
     * Starts at -1 until setTabIndex assigns an index.
     */
    private int tabIndex = -1;

    /**
     * Starts at -1 until setTabIndicatorIndex assigns one.
     */
    private int tabIndicatorIndex = -1;

    public int getTabIndicatorIndex() {
        return tabIndicatorIndex;
    }

    public void setTabIndicatorIndex(int tabIndicatorIndex) {
        this.tabIndicatorIndex = tabIndicatorIndex;
    }

    private Map<String, String> params;

    private boolean popListTabSelected = false;

    public boolean isPopListTabSelected() {
        return popListTabSelected;
    }

    public void setPopListTabSelected(boolean popListTabSelected) {
        this.popListTabSelected = popListTabSelected;
    }

    /**
     * Defaults to true, unlike the two selection flags, which start false.
     */
    private boolean toOuterPage = true;

    public boolean isToOuterPage() {
        return toOuterPage;
    }

    public void setToOuterPage(boolean toOuterPage) {
        this.toOuterPage = toOuterPage;
    }

    private boolean selected = false;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public SortBean() {
        setViewHandlerType(SortFilterDelegate.class.getName());
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public String getTabQuery() {
        return tabQuery;
    }

    public void setTabQuery(String tabQuery) {
        this.tabQuery = tabQuery;
    }

    public String getName() {
        // A null name becomes "", so callers never receive null; an empty name stays empty.
        return (name == null) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
