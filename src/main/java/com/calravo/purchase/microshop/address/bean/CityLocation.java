/*
 * Middle level of the region tree: a city's id and name, with its district entries in node;
 * ProvinceLocation.node holds these.
 */
package com.calravo.purchase.microshop.address.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 市名字
 *
 */
public class CityLocation implements Serializable {
    private static final long serialVersionUID = -7992409123015256461L;
    private String id;//市ID
    private String name;//名字
    private ArrayList<AreaLocation> node;//区数组
    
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
    public ArrayList<AreaLocation> getNode() {
        return node;
    }
    public void setNode(ArrayList<AreaLocation> node) {
        this.node = node;
    }
    
}
