/*
 * Keeps two product lists for the cart. The main list is stored by setGoodsList and returned as-is
 * by getSelectedProducts. The second list only grows through addGoods. Both lazy getters create an
 * empty list on first access, but getGoodsList can still return null before either setter or
 * getter has run.
 */
package com.calravo.purchase.microshop.goodscart.cart;

import com.calravo.purchase.microshop.bean.CartProductParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车商品列表的持有类
 *
 */
public class CartGoodsHolder {
    
    private List<CartProductParam> goodsList;
    private List<CartProductParam> addedGoods;

    public List<CartProductParam> getGoodsList() {
        return goodsList;
    }

    /**
     * Keeps the caller's list reference itself, so later edits on either side are shared.
     */
    public void setGoodsList(List<CartProductParam> goods) {
        this.goodsList = goods;
    }

    // 选中的商品，即商品列表本身；未设置时建一个空列表
    public List<CartProductParam> getSelectedProducts() {
        if(goodsList == null) {
            goodsList = new ArrayList<CartProductParam>();
        }
        return goodsList;
    }

    /**
     * Empties the list in place, so a list handed out earlier ends up empty too.
     */
    public void clearGoodsList() {
        if(goodsList != null) {
            goodsList.clear();
        }
    }
    
    public List<CartProductParam> getAddedGoods() {
        if(addedGoods == null) {
            addedGoods = new ArrayList<CartProductParam>();
        }
        return addedGoods;
    }
    
    //追加商品，空列表忽略
    public void addGoods(List<CartProductParam> list) {
        if(list == null || list.size() == 0) {
            return;
        }
        getAddedGoods().addAll(list);
    }
    
}
