/*
 * Carries brand guarantee content: a list of thumbnail image addresses, a list of full image
 * addresses and a block of brand text. The setters store the lists they are given and the getters
 * return those same lists, so changes made through a returned list show up in this object.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 品牌保障
 */
public class BrandCommitment implements Serializable {

    private static final long serialVersionUID = -911010045289433182L;
    /**
     * 品牌保障图列表缩略图地址
     */
    private ArrayList<String> brand_img_tinysize;

    /**
     * 品牌保障图列表
     */
    private ArrayList<String> brand_img_url;

    /**
     * 品牌介绍
     */
    private String brand_words;

    public ArrayList<String> getBrand_img_tinysize() {
        return brand_img_tinysize;
    }

    public void setBrand_img_tinysize(ArrayList<String> brand_img_tinysize) {
        this.brand_img_tinysize = brand_img_tinysize;
    }

    public ArrayList<String> getBrand_img_url() {
        return brand_img_url;
    }

    public void setBrand_img_url(ArrayList<String> brand_img_url) {
        this.brand_img_url = brand_img_url;
    }

    public String getBrand_words() {
        return brand_words;
    }

    public void setBrand_words(String brand_words) {
        this.brand_words = brand_words;
    }

    @Override
    public String toString() {
        // Prints both lists through their own toString, so a null list shows as null and an empty
        // one as [].
        return "BrandCommitment [brand_img_tinysize=" + brand_img_tinysize + ", brand_img_url=" + brand_img_url + ", brand_words=" + brand_words + "]";
    }

}
