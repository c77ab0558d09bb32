package com.calravo.imlib.core.bean;

import java.io.Serializable;

/**
 * Envelope of every im-api answer: {"status":0,"info":"...","data":{...}}. Status 0 is
 * success; status 2 means the login has expired.
 */
public class BaseResponse<T> implements Serializable {

    private static final long serialVersionUID = 6386306446946453112L;

    private int status;
    private String info;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return status == 0;
    }

    /**
     * Whether the data the caller needs is present; subclasses check their own fields.
     */
    public boolean isDataLegal() {
        return data != null;
    }

    @Override
    public String toString() {
        return "BaseResponse{status=" + status + ", info='" + info + "', data=" + data + "}";
    }
}
