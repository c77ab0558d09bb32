/*
 * Response for a store's full-give activity: BaseInfo's common fields plus a BuyGiveActivity in
 * data. toString prints data through its own toString, or prints null when data is unset.
 */
package com.calravo.purchase.microshop.bean;

import com.calravo.purchase.microshop.bean.response.BaseInfo;
import com.calravo.purchase.microshop.model.BuyGiveActivity;

import java.io.Serializable;

public class StoreFullGiveBean extends BaseInfo implements Serializable {

    private static final long serialVersionUID = -8528039654037689428L;
    private BuyGiveActivity data;

    public BuyGiveActivity getData() {
        return data;
    }

    public void setData(BuyGiveActivity data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "StoreFullGiveBean{" +
                "data=" + data +
                '}';
    }
}
