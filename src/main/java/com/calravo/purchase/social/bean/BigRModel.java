/*
 * Serializable list item that pairs a BigRUserModel with a BigRInfoModel. It implements
 * ViewTypeProvider so a recycler can pick the item's view by a type string.
 */
package com.calravo.purchase.social.bean;

import com.calravo.core.recycler.ViewTypeProvider;
import com.calravo.purchase.social.live.adapter.BigRItemDelegate;

import java.io.Serializable;

public class BigRModel implements ViewTypeProvider, Serializable {
    private static final long serialVersionUID = 8510332610342712221L;
    private BigRUserModel userModel;
    private BigRInfoModel bigRModel;

    private String viewType;

    public BigRUserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(BigRUserModel userModel) {
        this.userModel = userModel;
    }

    public BigRInfoModel getBigRModel() {
        return bigRModel;
    }

    public void setBigRModel(BigRInfoModel bigRModel) {
        this.bigRModel = bigRModel;
    }


    /**
     * The type key is the fully qualified class name of BigRItemDelegate, so renaming or moving
     * that class changes the key this item reports.
     */
    @Override
    public String getViewType() {
        return BigRItemDelegate.class.getName();
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }
}
