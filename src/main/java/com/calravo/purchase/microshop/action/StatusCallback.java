/*
 * Receives the message and status code that a handler reports on failure.
 */
package com.calravo.purchase.microshop.action;

public interface StatusCallback {

    void onError(String errorMsg, int status);

}
