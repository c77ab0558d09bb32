/*
 * Declares nothing of its own; it carries only what BaseResponse provides.
 */
package com.calravo.purchase.app.model;

public class SearchHotBrandResponse extends BaseResponse{

}
