/*
 * Serializable holder for a list of BigRModel entries; the list is stored and returned as the same
 * reference, with no copy and no null check.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;
import java.util.List;

public class BigRListData implements Serializable {


    private static final long serialVersionUID = 8071074757513841080L;
    private List<BigRModel> bigRModels;

    public List<BigRModel> getBigRModels() {
        return bigRModels;
    }

    public void setBigRModels(List<BigRModel> bigRModels) {
        this.bigRModels = bigRModels;
    }
}
