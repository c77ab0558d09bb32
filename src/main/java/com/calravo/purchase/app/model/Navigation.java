/*
 * Serializable pair of an index string and the Banner entries grouped under it.
 * SearchBrandResponse.Data holds a list of these.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Navigation implements Serializable {

    private static final long serialVersionUID = -498336133217136007L;

    private String index;
    private ArrayList<Banner> groups;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public ArrayList<Banner> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<Banner> groups) {
        this.groups = groups;
    }
}
