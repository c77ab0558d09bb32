/*
 * A category group is itself a ShopCategory with its own title and id. It adds a type, a
 * statistics id, a shop id, a list of child categories and the group's position in a list view.
 */
package com.calravo.purchase.microshop.bean.response;

import java.util.ArrayList;

public class ShopCategoryGroup extends ShopCategory {
    
    private static final long serialVersionUID = -712826323708117056L;
    
    private int type;
    private int staticsId;
    private int shopId;
    
    private int groupPosition;//组所在ListView中的脚标
    
    private ArrayList<ShopCategory> categoryList;

    
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatics_id() {
        return staticsId;
    }

    public void setStatics_id(int staticsId) {
        this.staticsId = staticsId;
    }

    public ArrayList<ShopCategory> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(ArrayList<ShopCategory> categoryList) {
        this.categoryList = categoryList;
    }

    public int getShop_id() {
        return shopId;
    }

    public void setShop_id(int shopId) {
        this.shopId = shopId;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }
    
    /**
     * Returns true for even positions: 0 and 2 give true and 3 gives false. A negative odd value
     * such as -1 gives -1 % 2 == -1, so it returns false.
     */
    public boolean isEvenPos(){
        return groupPosition % 2 == 0;
    }
}
