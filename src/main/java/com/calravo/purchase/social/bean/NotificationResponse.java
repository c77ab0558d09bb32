/*
 * Response for a system notice page, exposing NotificationData through a getData narrowed from
 * BaseInfo's raw type.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.loader.ApiResponse;
import com.calravo.purchase.app.model.BaseInfo;

import java.io.Serializable;

/**
 * Description:通知请求
 */
public class NotificationResponse extends BaseInfo implements ApiResponse, Serializable {

	private static final long serialVersionUID = -1416526955246518484L;

	private NotificationData data;

    @Override
    public NotificationData getData() {
        return data;
    }

    @Override
    public boolean hasData() {
        // Checks only that data is present, unlike the comment and like responses, so a page with
        // an empty or null systemNoticeList still reports true.
        return data != null;
    }

    public void setData(NotificationData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "NotificationResponse{" +
                "data=" + data +
                '}';
    }
}
