/*
 * Pairs one product with a list of related Loves items used as recommendations, and is the data
 * object that Mode carries. Both references are stored as given, and either is null until set.
 */
package com.calravo.purchase.microshop.bean;

import com.calravo.purchase.app.model.Product;

import java.io.Serializable;
import java.util.ArrayList;

public class Data implements Serializable {

    private static final long serialVersionUID = 422060328710442012L;

    /**
     * 商品信息
     */
    private Product product;
    /**
     * 推荐信息
     */
    private ArrayList<Loves> relevance_list;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public ArrayList<Loves> getRelevance_list() {
        return relevance_list;
    }

    public void setRelevance_list(ArrayList<Loves> relevance_list) {
        this.relevance_list = relevance_list;
    }

}
