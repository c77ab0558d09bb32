/*
 * Root of the region tree: its list holds ProvinceLocation entries, which nest CityLocation and
 * then AreaLocation items through node lists.
 */
package com.calravo.purchase.microshop.address.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 地址信息Bean类
 *
 */
public class CountryLocation implements Serializable {
    private static final long serialVersionUID = -2550914926321469809L;
    private ArrayList<ProvinceLocation> list;

    public ArrayList<ProvinceLocation> getList() {
        return list;
    }

    public void setList(ArrayList<ProvinceLocation> list) {
        this.list = list;
    }

}
