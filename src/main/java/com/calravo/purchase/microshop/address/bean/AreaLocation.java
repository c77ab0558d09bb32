/*
 * Leaf of the province, city, district tree, held in the node list of a CityLocation.
 */
package com.calravo.purchase.microshop.address.bean;

import java.io.Serializable;

/**
 * 区的node信息（行政编码和名字）
 *
 */
public class AreaLocation implements Serializable {
    private static final long serialVersionUID = 6044647649123726402L;
    
    private String name;//区名字
    private String id;//区域ID
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
}
