/*
 * Shared envelope for API replies, carrying bid, status, message and a typed paged payload.
 * Success means the status equals CODE_SUCCESS, and paging calls are forwarded to the payload.
 * Subclasses supply only hasData.
 */
package com.calravo.purchase.qa.domain.common;

import java.io.Serializable;
import java.util.Map;

/**
 * 所有响应数据的基类
 *
 */
public abstract class BaseResponse<T extends PagedData> implements ApiResponse,Serializable {
    
    private static final long serialVersionUID = 7645717566023532013L;
    /**
     * The status value that isSuccess compares against; any other status, positive or negative,
     * counts as failure.
     */
    public static final int CODE_SUCCESS = 0;

    private int bid; // bid	int
    private int status; // status	int	0代表成功
    private T data;
    private String message; // 提示信息

    @Override
    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    @Override
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean isSuccess() {
        return status == CODE_SUCCESS;
    }

    @Override
    public boolean hasNextPage() {
        // Forwards to the payload, so data must be set before paging is queried; a null data
        // throws here and in getNextQuery.
        return data.hasNextPage();
    }

    @Override
    public Map<String, String> getNextQuery() {
        return data.getNext_query();
    }


}
