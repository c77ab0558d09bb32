/*
 * Response bean that adds an AdvertiseData payload, reached through getData and setData, to
 * whatever BaseInfo carries.
 */
package com.calravo.purchase.ad;

import com.calravo.purchase.microshop.bean.response.BaseInfo;

/**
 * <p>描述：广告返回bean</p>
 */

public class AdvertiseResponse extends BaseInfo {

    private static final long serialVersionUID = -8728727934928174077L;
    private AdvertiseData data;

    public AdvertiseData getData() {
        return data;
    }

    public void setData(AdvertiseData data) {
        this.data = data;
    }
}
