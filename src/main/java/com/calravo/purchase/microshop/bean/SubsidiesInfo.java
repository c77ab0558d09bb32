/*
 * Holds one subsidy entry with a title, a description and a price, all plain strings. price is
 * kept as text, so any arithmetic or number formatting needs a conversion first.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

public class SubsidiesInfo implements Serializable {

    private static final long serialVersionUID = 8026138818206922751L;
    private String title;
    private String description;
    private String price;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
