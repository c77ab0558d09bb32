/*
 * Result codes: zero means success, and two codes mark an invalid or an expired token.
 */
package com.calravo.purchase.thirdparty.tencent.action;

public interface ActionCode {
	
	/**
	 * 成功的返回码
	 */
	int SUCCESS_CODE = 0 ;
	
	/**
	 *  无效的token
	 */
	int TOKEN_INVALID = 30101; 
	
	/**
	 *  token过期
	 */
	int TOKEN_EXPIRED = 30102; 

}
