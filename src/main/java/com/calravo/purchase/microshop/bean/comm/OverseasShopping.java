/*
 * Bundles a title, a message, a background address and a list of StyleTag objects, each behind a
 * pass-through getter and setter.
 */
package com.calravo.purchase.microshop.bean.comm;

import com.calravo.purchase.app.model.StyleTag;

import java.io.Serializable;
import java.util.ArrayList;

public class OverseasShopping implements Serializable {

    private static final long serialVersionUID = 2779226279644924014L;


    private String title;
    private String message;
    /**
     * The bean property name comes from the accessors getBackgroudUrl and setBackgroudUrl, so
     * renaming those methods changes the name that property-based mapping sees.
     */
    private String backgroudUrl;

    /**
     * The setter keeps the caller's list and the getter returns that same list. Serializing
     * succeeds only if every element is serializable.
     */
    private ArrayList<StyleTag> styleTagList;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBackgroudUrl() {
        return backgroudUrl;
    }

    public void setBackgroudUrl(String backgroudUrl) {
        this.backgroudUrl = backgroudUrl;
    }

    public ArrayList<StyleTag> getStyleTagList() {
        return styleTagList;
    }

    public void setStyleTagList(ArrayList<StyleTag> styleTagList) {
        this.styleTagList = styleTagList;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
