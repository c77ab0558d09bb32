/*
 * Holds a four-level product category path, with an id and a name for each of the first, second,
 * third and fourth levels. All eight values are Strings exposed under underscore property names
 * such as first_category_id and fourth_category_name, while the fields are camelCase.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;

public class MsCategory implements Serializable {

    private static final long serialVersionUID = 10850369725172226L;

    //商品分類1
    private String firstCategoryId;
    //商品分類2
    private String secondCategoryId;
    //商品分類3
    private String thirdCategoryId;
    //商品分類4
    private String fourthCategoryId;
    /**
     * Each name pairs with the id of the same level. Nothing here checks that a name matches its
     * id, or that a deeper level is set only when the level above it is.
     */
    private String firstCategoryName;
    private String secondCategoryName;
    private String thirdCategoryName;
    private String fourthCategoryName;

	/**
	 * Every getter returns null for a level that was never set. For example, setting only the
	 * first and second ids leaves getThird_category_id() and getFourth_category_id() returning
	 * null.
	 */
	public String getFirst_category_id() {
        return firstCategoryId;
    }
    public void setFirst_category_id(String firstCategoryId) {
        this.firstCategoryId = firstCategoryId;
    }
    public String getSecond_category_id() {
        return secondCategoryId;
    }
    public void setSecond_category_id(String secondCategoryId) {
        this.secondCategoryId = secondCategoryId;
    }
    public String getThird_category_id() {
        return thirdCategoryId;
    }
    public void setThird_category_id(String thirdCategoryId) {
        this.thirdCategoryId = thirdCategoryId;
    }
    public String getFourth_category_id() {
        return fourthCategoryId;
    }
    public void setFourth_category_id(String fourthCategoryId) {
        this.fourthCategoryId = fourthCategoryId;
    }
    public String getFirst_category_name() {
        return firstCategoryName;
    }
    public void setFirst_category_name(String firstCategoryName) {
        this.firstCategoryName = firstCategoryName;
    }
    public String getSecond_category_name() {
        return secondCategoryName;
    }
    public void setSecond_category_name(String secondCategoryName) {
        this.secondCategoryName = secondCategoryName;
    }
    public String getThird_category_name() {
        return thirdCategoryName;
    }
    public void setThird_category_name(String thirdCategoryName) {
        this.thirdCategoryName = thirdCategoryName;
    }
    public String getFourth_category_name() {
        return fourthCategoryName;
    }
    public void setFourth_category_name(String fourthCategoryName) {
        this.fourthCategoryName = fourthCategoryName;
    }

}
