/*
 * A recycler row that carries only a product and the view type string exposed through
 * ViewTypeProvider, so a product can sit in an adapter list beside other ViewTypeProvider rows.
 */
package com.calravo.purchase.qa.domain.msglist;

import com.calravo.core.recycler.ViewTypeProvider;
import com.calravo.purchase.qa.domain.BaseProduct;

import java.io.Serializable;

public class QAProductItem implements ViewTypeProvider, Serializable {
    private static final long serialVersionUID = -4166583436644092318L;

    private String viewType;
    private BaseProduct product;

    public BaseProduct getProduct() {
        return product;
    }

    public void setProduct(BaseProduct product) {
        this.product = product;
    }

    @Override
    public String getViewType() {
        return viewType;
    }

    public void setViewType(String clsName) {
        this.viewType = clsName;
    }
}
