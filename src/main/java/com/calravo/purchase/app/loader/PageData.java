/*
 * Paged payload that the loader parses first and then asks for the query of the next page.
 */
package com.calravo.purchase.app.loader;

/**
 * 需要解析的分页数据Base
 * 
 */
public interface PageData {

    public abstract void parse();

    /**
     * 如果nextQuery为空，说明没有更多
     */
    public String getNextQuery();
}
