/*
 * Base class for account responses: a numeric status and an info message. Callers in this package
 * treat status 0 as success and show info to the user otherwise.
 */
package com.calravo.purchase.account.bind;

import java.io.Serializable;

/**
 * 基础类，返回用户登录相关的错误代码和错误文字信息
 */
public class BaseResponse implements Serializable {

    private static final long serialVersionUID = -7679951710006039791L;

    private int status;
    private String info;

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

    @Override
    public String toString() {
        // Subclasses that add a data field do not get it printed unless they override this method.
        return "BaseResponse [status=" + status + ", info=" + info + "]";
    }

}
