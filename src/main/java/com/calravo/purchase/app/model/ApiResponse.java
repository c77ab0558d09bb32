/*
 * Read-only contract for an API reply, exposing a success flag, a message and the product list
 * data section.
 */
package com.calravo.purchase.app.model;

public interface ApiResponse {

    boolean isRequestSuccess();

    ProductListData getData();

    String getMsg();

    boolean hasData();
}
