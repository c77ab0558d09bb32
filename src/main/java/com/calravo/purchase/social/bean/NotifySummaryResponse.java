/*
 * Response for notice counts, exposing NotifySummaryData through a getData narrowed from
 * BaseInfo's raw type; unlike the list responses it does not implement ApiResponse and has no
 * hasData check.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseInfo;

import java.io.Serializable;

/**
 * 消息中心通知数量
 */
public class NotifySummaryResponse extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 5675449014849470017L;

    private NotifySummaryData data;

    @Override
    public NotifySummaryData getData() {
        return data;
    }

    public void setData(NotifySummaryData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "NotifySummaryResponse{" +
                "data=" + data +
                '}';
    }
}
