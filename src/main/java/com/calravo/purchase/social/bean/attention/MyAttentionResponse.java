/*
 * Wraps one MyAttentionData page so it can be read through the ApiResponse methods getData and
 * hasData.
 */
package com.calravo.purchase.social.bean.attention;

import com.calravo.purchase.app.loader.ApiResponse;
import com.calravo.purchase.app.model.BaseInfo;

import java.io.Serializable;

/**
 * 我的关注 responseData
 */
public class MyAttentionResponse extends BaseInfo implements ApiResponse, Serializable {


    private static final long serialVersionUID = 3246030641015657929L;
    private MyAttentionData data;

    @Override
    public MyAttentionData getData() {
        return data;
    }

    @Override
    public boolean hasData() {
        return data != null && data.getUserList() != null;
    }

    public void setData(MyAttentionData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MyAttentionResponse{" +
                "data=" + data +
                '}';
    }
}
