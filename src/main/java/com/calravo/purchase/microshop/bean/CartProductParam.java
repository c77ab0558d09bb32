/*
 * Holds the product id and SKU id of one cart item, copied from a cart request parameter or from a
 * product model. The static convertList and fromProductModel helpers can fill a target the caller
 * passes in, or build a new one when that target is null. Both return null for null input, and
 * convertList also returns null for an empty list.
 */
package com.calravo.purchase.microshop.bean;

import com.calravo.purchase.app.model.ReqCartParam;
import com.calravo.purchase.microshop.model.ProductModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to describe a product
 */
public class CartProductParam {

    private String productId;
    private String productSkuId;

    /**
     * Copies both ids straight from the request. param must not be null, or this throws
     * NullPointerException.
     */
    public CartProductParam(ReqCartParam param) {
        this.productId = param.getProduct_id();
        this.productSkuId = param.getProduct_sku_id();
    }

    public CartProductParam() {
    }

    /**
     * When list has items, target is cleared first so earlier entries do not linger, then gets one
     * entry per element in order. For example, two requests into a target holding five entries
     * leave exactly two. For a null or empty list, the caller's target is left untouched but null
     * is returned.
     */
    public static List<CartProductParam> convertList(List<ReqCartParam> list, List<CartProductParam> target) {
        if (null != list && list.size() != 0) {
            if (target == null) {
                target = new ArrayList<CartProductParam>();
            } else {
                target.clear();
            }
            for (ReqCartParam param : list) {
                target.add(new CartProductParam(param));
            }
        } else {
            target = null;
        }

        return target;
    }

    public static List<CartProductParam> convertList(List<ReqCartParam> list) {
        return convertList(list, null);
    }

    /**
     * Reuses target when one is given, overwriting both ids. A null model returns null even if a
     * target was passed.
     */
    public static CartProductParam fromProductModel(ProductModel model, CartProductParam target) {
        if (null == model) {
            target = null;
        } else {
            if (target == null) {
                target = new CartProductParam();
            }
            target.setProductId(model.getProduct_id());
            target.setProductSkuId(model.getProduct_sku_id());
        }
        return target;
    }

    public static CartProductParam fromProductModel(ProductModel model) {
        return fromProductModel(model, null);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductSkuId() {
        return productSkuId;
    }

    public void setProductSkuId(String productSkuId) {
        this.productSkuId = productSkuId;
    }
}
