/*
 * Result code and message shared by response models; isRequestSuccess compares code with
 * BaseInfo.SUCCESS_STATUS_CODE.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

/**
 * 接口返回的基础数据：结果码与提示信息，子类加上各自的data。
 */
public class BaseResponse implements Serializable {

    /**
     * Fixed so serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = -2516398112540785407L;

    /**
     * Holds 0 until setCode or deserialization sets it.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 结果码为0时请求成功
     */
    public boolean isRequestSuccess() {
        return code == BaseInfo.SUCCESS_STATUS_CODE;
    }

    @Override
    public String toString() {
        return "BaseResponse [code=" + code + ", msg=" + msg + "]";
    }
}
