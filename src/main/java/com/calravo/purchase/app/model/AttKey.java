/*
 * Describes one attribute key, such as a product property, with its name, sort order, a colour
 * flag kept as a String, and the list of AttrValue options under it. Accessor names use
 * underscores while the fields are camelCase, so bean-style property names follow the accessor
 * spelling.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.List;

public class AttKey implements Serializable{

    private static final long serialVersionUID = -2300915461546828786L;
    
    private String id;
    private String name;
    private int sortOrder;
    private String isColorProp;
    private List<AttrValue> attrValues;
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
    public List<AttrValue> getAttr_values() {
        return attrValues;
    }
    public void setAttr_values(List<AttrValue> attrValues) {
        this.attrValues = attrValues;
    }
    public String getIs_color_prop() {
        return isColorProp;
    }
    public void setIs_color_prop(String isColorProp) {
        this.isColorProp = isColorProp;
    }
    @Override
    public String toString() {
        // Prints attrValues through their own toString, which leaves out the link back to the key,
        // so a key and its values can reference each other without printing recursing forever.
        return "AttKey{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", sort_order=" + sortOrder +
                ", is_color_prop='" + isColorProp + '\'' +
                ", attr_values=" + attrValues +
                '}';
    }
}
