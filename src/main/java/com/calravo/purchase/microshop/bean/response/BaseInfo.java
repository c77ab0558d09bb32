/*
 * A generic status reply carrying two pairs of fields: code with msg, and status with info.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;

public class BaseInfo implements Serializable {

	private static final long serialVersionUID = -2388184289561077366L;
	
	private int code;
	private String msg;
	
	private int status;
	private String info;
	
	
	/**
	 * Decides success from status alone. Status 0 gives true, while 1 or -1 gives false, and code
	 * plays no part. Since status defaults to 0, an object that only has code set reports success.
	 */
	public boolean isRequestSuccess() {
		if (status == 0) {
			return true;
		}else {
			return false;
		}
	}
	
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
	@Override
	public String toString() {
		return "BaseInfo [code=" + code + ", msg=" + msg + ", status=" + status
				+ ", info=" + info + "]";
	}
}
