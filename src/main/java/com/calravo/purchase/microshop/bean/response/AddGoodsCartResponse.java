/*
 * Holds the reply to adding goods to the cart: status and info for the ApiResponse contract, plus
 * an IntListBean whose result field carries a list of integers.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;

/**
 * @DESC:加入购物车的返回结果
 */
public class AddGoodsCartResponse implements ApiResponse, Serializable {

    private static final long serialVersionUID = -1646098178671446018L;

    private int status;
    private String info;
    /**
     * Null until set, so check it before reading its result list.
     */
    private IntListBean data;

    @Override
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public IntListBean getData() {
        return data;
    }

    public void setData(IntListBean data) {
        this.data = data;
    }
}
