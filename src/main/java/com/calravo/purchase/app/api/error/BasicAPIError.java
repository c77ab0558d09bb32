package com.calravo.purchase.app.api.error;

import com.calravo.core.exception.BaseError;

/**
 *
 * API基础错误类
 * 
 */
public class BasicAPIError extends BaseError {

    /**
     * This value is fixed so that serialized errors stay compatible between builds of this class.
     */
    private static final long serialVersionUID = 2562920679907027831L;

    private int code;

    private String msg;

    /**
     * Code and msg can still be changed through the setters after construction.
     */
    public BasicAPIError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * @return the code
     */
    public int getCode() {
        return code;
    }

    /**
     * @param code the code to set
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * @return the msg
     */
    public String getMsg() {
        return msg;
    }

    /**
     * @param msg the msg to set
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

}
