/*
 * API response for a feed detail, adding a FeedDetailData payload to the fields of BaseInfo;
 * hasData is true exactly when that payload is non-null.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.loader.ApiResponse;
import com.calravo.purchase.app.model.BaseInfo;

/**
 * 圈子晒单详情Response
 */
public class FeedDetailResponse extends BaseInfo implements ApiResponse {

    private static final long serialVersionUID = 4584118527003116142L;

    private FeedDetailData data;

    /**
     * Declared to return FeedDetailData rather than PageData, unlike FeedListResponse.
     */
    @Override
    public FeedDetailData getData() {
        return data;
    }

    @Override
    public boolean hasData() {
        return null != data;
    }

    /**
     * Until this is called, data is null and hasData returns false.
     */
    public void setData(FeedDetailData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "FeedDetailResponse{" +
                "data=" + data +
                '}';
    }
}
