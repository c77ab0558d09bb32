/*
 * Holds one option of an AttKey: its id, name and sort order, plus a link back to the owning key.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class AttrValue implements Serializable{

    private static final long serialVersionUID = -4113576754283486156L;
    private AttKey attKey;
    private String id;
    private String name;
    private int sortOrder;
    public AttKey getAttKey() {
        return attKey;
    }
    public void setAttKey(AttKey attKey) {
        this.attKey = attKey;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getSort_order() {
        return sortOrder;
    }
    public void setSort_order(int sortOrder) {
        this.sortOrder = sortOrder;
    }
    
    @Override
    public String toString() {
        // Leaves attKey out, so printing a value never prints its key and, through it, the key's
        // value list again.
        return "Attr [id=" + id + ", name=" + name + ", sort_order=" + sortOrder + "]";
    }
    
    
    

}
