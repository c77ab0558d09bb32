/*
 * Contract for reacting to a business error, given its bid, error code and message.
 */
package com.calravo.purchase.qa.api;

public interface ErrorCallback {
    /**
     * 处理接口返回的业务错误
     */
    void handleBusinessError(int bid, int errorCode, String message);
}
