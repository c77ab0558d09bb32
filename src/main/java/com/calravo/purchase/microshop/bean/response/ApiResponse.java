/*
 * Contract for a response that reports an integer status and an info text.
 */
package com.calravo.purchase.microshop.bean.response;

public interface ApiResponse {
    
    public int getStatus();
    public String getInfo();

}
