/*
 * Builds the JSON payloads for action reports and the request body for fetching product report
 * data. Each payload starts from getCommonParam, which sets content_type to "ecommerce" and object
 * to the kind of item. It then adds fields for a viewed product, a search with up to ten result
 * ids, or a shop added to a wishlist. Numeric fields go through parseInteger and parseDouble,
 * which turn empty or malformed strings into 0.
 */
package com.calravo.purchase.thirdparty.tencent.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Brand;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.response.MsCategory;
import com.calravo.purchase.microshop.bean.response.MsProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 类描述：暴露给外面的调用行为上报的有关方法接口类
 * </p>
 */
public class ActionParams {

    /**
     * 获得商品的接口示例
     * 
     * { 
     * 'content_type':'ecommerce', 
     * 'object':'product', 
     * 'second_category_id':111, 
     * 'third_category_id':111, 
     * 'fourth_category_id':111, 
     * 'second_category_name': 'zzz',
     * 'third_category_name': 'zzz',
     * 'fourth_category_name':'zzz',
     * 'product_id':'111111',
     * 'product_name':'zzzzz', 
     * 'price':19.0, 
     * 'original_price':29.0, 
     * 'brand_id':111, 
     * 'brand_name':'zzz',
     * 'shop_id':2222, 
     * 'shop_name':'zzz' 
     * }
     */
    public static JSONObject getProductViewContent(MsProduct mProduct) {
        // A null product gives null instead of a payload.
        if (mProduct == null) {
            return null;
        }

        Map<String, Object> content_type = getCommonParam("product");
        content_type.put("product_id", mProduct.getProduct_id());
        content_type.put("product_name", mProduct.getTitle());
        // Price comes from the product's low price; a price that cannot be parsed is reported as
        // 0.0.
        content_type.put("price", parseDouble(mProduct.getLow_price()));
        content_type.put("original_price", parseDouble(mProduct.getOriginal_price()));
        content_type.put("brand_id", parseInteger(mProduct.getBrand_id()));
        content_type.put("brand_name", mProduct.getBrand_name());
        content_type.put("shop_id", parseInteger(mProduct.getShop_id()));
        if (mProduct.getShop_info() != null) {
            content_type.put("shop_name", mProduct.getShop_info().getCn_name());
        }

        if (mProduct.getCategory() != null) {
            MsCategory category = mProduct.getCategory();
            // A category id is added only when it parses to a nonzero value, while the three names
            // are put every time, even when null.
            if (parseInteger(category.getSecond_category_id()) != 0) {
                content_type.put("second_category_id", parseInteger(category.getSecond_category_id()));
            }
            if (parseInteger(category.getThird_category_id()) != 0) {
                content_type.put("third_category_id", parseInteger(category.getThird_category_id()));
            }
            if (parseInteger(category.getFourth_category_id()) != 0) {
                content_type.put("fourth_category_id", parseInteger(category.getFourth_category_id()));
            }
            content_type.put("second_category_name", category.getSecond_category_name());
            content_type.put("third_category_name", category.getThird_category_name());
            content_type.put("fourth_category_name", category.getFourth_category_name());
        }
        return JsonUtils.toJsonObject(content_type);
    }

    /**
     * 解析成int
     */
    private static int parseInteger(String s) {
        int val = 0;
        if (!TextUtils.isEmpty(s)) {
            try {
                // Any string that is not a plain int, such as "1.5", "abc" or a value above
                // Integer.MAX_VALUE, leaves val at 0.
                val = Integer.valueOf(s);
            } catch (Exception e) {
                // ignore
            }
        }
        return val;
    }

    /**
     * 解析成Double
     */
    private static double parseDouble(String s) {
        double val = 0;
        if (!TextUtils.isEmpty(s)) {
            try {
                val = Double.valueOf(s);
            } catch (Exception e) {
                // ignore
            }
        }
        return val;
    }

    /**
     * 所有列表搜索页面-search
     */
    public static JSONObject getSearch(String searchKey, Group dataGroup) {
        Map<String, Object> object = getCommonParam("search_product_list");
        object.put("query", searchKey);
        // Takes at most ten ids. When the group is null or empty there are none, and the
        // product_ids_list key is left out.
        List<String> ids = getIdsFromGroup(dataGroup, 10);
        if (!CollectionUtils.isEmpty(ids)) {
            object.put("product_ids_list", ids);
        }
        return JsonUtils.toJsonObject(object);
    }

    /**
     * 添加到最爱商品页面-add_to_wishlist 
     * shopId: 店铺Id
     * shopName: 店铺名称
     */
    public static JSONObject getAddToShopWishlist(String shopId, String shopName) {
        Map<String, Object> object = getCommonParam("shop");
        object.put("shop_id", parseInteger(shopId));
        object.put("shop_name", shopName);
        return JsonUtils.toJsonObject(object);
    }

    /**
     * 获取标识
     */
    public static Map<String, Object> getCommonParam(String obj) {
        // A new map on each call, so callers can add their own keys to it.
        Map<String, Object> object = new HashMap<String, Object>();
        object.put("content_type", "ecommerce"); 
        object.put("object", obj);// 标示返回的类型
        return object;
    }

    /**
     * 获取Id集合
     */
    private static List<String> getIdsFromGroup(Group dataGroup, int count) {
        // Returns null rather than an empty list; getSearch handles both the same way through
        // CollectionUtils.isEmpty.
        if (dataGroup == null || CollectionUtils.isEmpty(dataGroup.getBaseBeanList())) {
            return null;
        }
        List<String> ids = new ArrayList<String>();
        List productList = dataGroup.getBaseBeanList();
        for (int i = 0; i < productList.size(); i++) {
            // Products contribute their getChuchuId value and brands their getId value. Any other
            // bean is skipped and does not count toward the limit.
            if (productList.get(i) instanceof Product) {
                ids.add(((Product) productList.get(i)).getChuchuId());
            } else if (productList.get(i) instanceof Brand) {
                ids.add(((BaseBean) productList.get(i)).getId());
            }
            // Checked after each element, so the loop stops once count ids are gathered, which is
            // the tenth id for getSearch.
            if (ids.size() >= count) {
                break;
            }
        }
        return ids;
    }

    /**
     * 获取上传广点通商品信息的请求参数
     */
    public static String getUploadRequestParams(MsProduct product) {
        // A null product becomes two empty strings, which getMapList turns into an empty list.
        return getUploadRequestParams(product == null ? "" : product.getProduct_id(), product == null ? "" : product.getShop_id());
    }

    /**
     * 获取上传广点通商品信息的请求参数
     */
    public static String getUploadRequestParams(final String productId, final String shopId) {
        return MicroshopRequestBuilder.adProductRequest(getMapList(productId, shopId));
    }

    /**
     * 获得数组
     */
    private static List<Map<String, String>> getMapList(String productId, String shopId) {
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        // Both ids must be non-empty; otherwise the request is built from an empty list.
        if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(shopId)) {
            Map<String, String> product = new HashMap<String, String>();
            product.put("productId", productId);
            product.put("shopId", shopId);
            mapList.add(product);
        }
        return mapList;
    }
}
