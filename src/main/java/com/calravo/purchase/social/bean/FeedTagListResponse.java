/*
 * Wraps a FeedTagListData as an ApiResponse on top of BaseInfo and exposes the page through
 * getData.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.loader.ApiResponse;
import com.calravo.purchase.app.model.BaseInfo;

public class FeedTagListResponse extends BaseInfo implements ApiResponse {
    private static final long serialVersionUID = 7998035610470869431L;

    private FeedTagListData data;

    @Override
    public FeedTagListData getData() {
        return data;
    }

    /**
     * True whenever data is non-null, even if its feed list is empty or null.
     */
    @Override
    public boolean hasData() {
        return data != null;
    }

    public void setData(FeedTagListData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "FeedTagListResponse{" +
                "data=" + data +
                '}';
    }
}
