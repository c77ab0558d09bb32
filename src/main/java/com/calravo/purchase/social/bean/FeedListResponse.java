/*
 * API response for a feed list page, adding a FeedListData payload to the fields of BaseInfo.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.loader.ApiResponse;
import com.calravo.purchase.app.loader.PageData;
import com.calravo.purchase.app.model.BaseInfo;

public class FeedListResponse extends BaseInfo implements ApiResponse {

    private static final long serialVersionUID = -1794677516452070405L;

    private FeedListData data;

    public void setData(FeedListData data) {
        this.data = data;
    }

    /**
     * Returned as PageData, so callers cast to FeedListData to reach the stream's lists.
     */
    @Override
    public PageData getData() {
        return data;
    }

    /**
     * True exactly when data is non-null, so a response with no setData call reports no data.
     */
    @Override
    public boolean hasData() {
        return null != data;
    }
}
