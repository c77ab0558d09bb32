/*
 * Response for a like notice page, exposing its NewLaudData through a getData narrowed from
 * BaseInfo's raw type.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.loader.ApiResponse;
import com.calravo.purchase.app.model.BaseInfo;
import com.calravo.purchase.app.util.CommonUtils;

import java.io.Serializable;

public class NewLaudResponse extends BaseInfo implements ApiResponse, Serializable {
	private static final long serialVersionUID = 190838803877979853L;
	private NewLaudData data;

    @Override
    public NewLaudData getData() {
        return data;
    }

    @Override
    public boolean hasData() {
        // False when data is null or CommonUtils.isListEmpty reports likeNoticeList empty, so an
        // empty page reads as no data.
        return data != null && !CommonUtils.isListEmpty(data.getLikeNoticeList());
    }

    public void setData(NewLaudData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "NewLaudResponse{" +
                "data=" + data +
                '}';
    }
}
