/*
 * Contract for the data section of a product-list reply: paging values (total count, page, whether
 * more follows, the next query), an ad key, a page heading banner, a floater, and default word,
 * product and group lists. Each of the three lists has a matching has-method.
 */
package com.calravo.purchase.app.model;

import com.calravo.purchase.snow.SnowBean;

import java.util.ArrayList;

/**
 * 接口中的data字段数据
 */
public interface ProductListData {

    int getTotalCount();

    public int getPage();

    public String getAdKey();

    boolean hasNext();

    boolean hasDefaultWordList();

    boolean hasProductList();

    public boolean hasGroupList();

    String getNextQuery();
  
    Banner getPageHeading();
    
    SnowBean getFloater();

    /**
     * 获取默认搜索词列表
     */
    ArrayList<Banner> getDefaultWordList();

    /**
     * 获取商品列表
     */
    ArrayList<Product> getProductList();

    /**
     * 获取商品分组
     */
    public ArrayList<Group> getGroupList();

}
