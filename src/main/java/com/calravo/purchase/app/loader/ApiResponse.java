/*
 * Contract that PagedDataLoader reads from a response: the success flag, status, info text, data
 * presence and the page payload.
 */
package com.calravo.purchase.app.loader;

/**
 * 
 * APP接口统一返回数据接口
 */
public interface ApiResponse {
    public boolean isRequestSuccess();
    
    public PageData getData();

    public int getStatus();

    public String getInfo();

    public boolean hasData();
}
