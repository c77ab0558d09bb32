package com.calravo.purchase.app.model;

import java.io.Serializable;

/**
 * Generic response envelope holding a status code, two message strings and a payload of type T.
 */
public class BaseInfo<T> implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 8163641029420889609L;

    /**
     * Any other status counts as a failed request.
     */
    public static final int SUCCESS_STATUS_CODE = 0; // 成功请求

	private int status;
	private String msg;
	private String info;
	private T data;

    /**
     * status starts at 0, so a fresh instance, or one whose status was never set, reports success.
     */
    public boolean isRequestSuccess() {
        return status == SUCCESS_STATUS_CODE;
    }

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @param msg
	 *            the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * @return the info
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * @param info
	 *            the info to set
	 */
	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * @return the data
	 */
	public T getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(T data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "BaseInfo{" +
				"status=" + status +
				", msg='" + msg + '\'' +
				", info='" + info + '\'' +
				", data=" + data +
				'}';
	}
}
