/*
 * Holds the result of a special-product page as one header product, the product list below it, and
 * a list of footer banner groups. It adds these three fields to BaseData, and its products use the
 * microshop MsProduct type.
 */
package com.calravo.purchase.app.model;

import com.calravo.purchase.microshop.bean.response.MsProduct;

import java.util.ArrayList;
import java.util.List;

public class MsSpecialData extends BaseData {

    private static final long serialVersionUID = -8834760426830329743L;

    private MsProduct specialInfo;
	private List<MsProduct> productList;
    /**
     * Declared as ArrayList rather than List, so callers must pass an ArrayList to the setter.
     */
    private ArrayList<BannerGroup> footerBannerGroupList;

    public MsProduct getSpecialInfo() {
        return specialInfo;
    }

    public void setSpecialInfo(MsProduct specialInfo) {
        this.specialInfo = specialInfo;
    }

    public List<MsProduct> getProductList() {
        return productList;
    }

    public void setProductList(List<MsProduct> productList) {
        this.productList = productList;
    }

    public ArrayList<BannerGroup> getFooterBannerGroupList() {
        return footerBannerGroupList;
    }

    public void setFooterBannerGroupList(ArrayList<BannerGroup> footerBannerGroupList) {
        this.footerBannerGroupList = footerBannerGroupList;
    }
}
