/*
 * Converts app objects into report data. A product, or the items of order data, become
 * UploadProductBean objects tagged with the caller's action name. An UploadInfo fetched by
 * ActionModel is merged into a parameter map and turned into JSON. parseInteger and parseDouble
 * map empty or malformed strings to 0 and 0.0.
 */
package com.calravo.purchase.thirdparty.tencent.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.purchase.microshop.bean.OrderDetailsBuyData;
import com.calravo.purchase.microshop.bean.OrderDetailsConfirmShopInfo;
import com.calravo.purchase.microshop.bean.OrderDetailsItem;
import com.calravo.purchase.microshop.bean.response.MsProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 类描述：上报广点通的信息工具类
 * </p>
 */
public class ActionUtil {

    /**
     * 由Msroduct对象获取UploadProductBean对象
     */
    public static UploadProductBean createFromMsproduct(MsProduct msProduct, String actionObj) {
        if (msProduct == null) {
            return null;
        } else {
            UploadProductBean productBean = new UploadProductBean();
            productBean.setActionObj(actionObj);
            productBean.setProductId(msProduct.getProduct_id());
            productBean.setOriginalPrice(msProduct.getOriginal_price());
            // Price here is the sales price. The shop name is set only when shop info is present;
            // otherwise it stays unset on the bean.
            productBean.setPrice(msProduct.getSales_price());
            productBean.setProductName(msProduct.getTitle());
            productBean.setShopId(msProduct.getShop_id());
            if (msProduct.getShop_info() != null) {
                productBean.setShopName(msProduct.getShop_info().getCn_name());
            }
            return productBean;
        }
    }

    /**
     * 由OrderDetailsBuyData对象的list获取UploadProductBean对象的list
     */
    public static List<UploadProductBean> createFromOrderList(List<OrderDetailsBuyData> orderDetailsBuyDataList, String actionObj) {
        // A null or empty list gives null, but a list whose orders have no usable items gives an
        // empty list.
        if (CollectionUtils.isEmpty(orderDetailsBuyDataList)) {
            return null;
        } else {
            List<UploadProductBean> uploadProductBeanList = new ArrayList<UploadProductBean>();
            for (OrderDetailsBuyData orderDetailsBuyData : orderDetailsBuyDataList) {
                // The shop info belongs to the order, so every item from this order gets the same
                // shop id and name.
                OrderDetailsConfirmShopInfo shop_info = orderDetailsBuyData.getShop_info();
                List<OrderDetailsItem> item = orderDetailsBuyData.getItem();
                if (CollectionUtils.isEmpty(item)) {
                    continue;
                }

                for (OrderDetailsItem orderDetailsItem : item) {
                    // Items without a product id are skipped, so the result can be shorter than
                    // the total item count.
                    if (TextUtils.isEmpty(orderDetailsItem.getProduct_id())) {
                        continue;
                    }
                    UploadProductBean productBean = new UploadProductBean();
                    productBean.setActionObj(actionObj);
                    productBean.setProductId(orderDetailsItem.getProduct_id());
                    productBean.setProductName(orderDetailsItem.getCn_title());
                    productBean.setPrice(orderDetailsItem.getSales_price());
                    // The sales price fills both price and original price.
                    productBean.setOriginalPrice(orderDetailsItem.getSales_price());
                    if (shop_info != null) {
                        productBean.setShopId(shop_info.getId());
                        productBean.setShopName(shop_info.getCn_name());
                    }
                    uploadProductBeanList.add(productBean);
                }
            }
            return uploadProductBeanList;
        }
    }

    /**
     * 根据广点通上报web页面传过来的数据来获取网络上上报的参数
     */
    public static JSONObject getParamsFromUploadInfo(Map map, UploadInfo uploadInfo) {

        if (uploadInfo == null) {
            // Without upload info, the map is converted as given, with no fields added.
            return JsonUtils.toJsonObject(map);
        }

        // From here on, keys are written into the caller's map itself, replacing any value already
        // under the same key. A null map is replaced by a new one.
        if (map == null) {
            map = new HashMap();
        }
        // A category id goes in only when it parses to nonzero, while the names are always put.
        // For example, a second category id of "0" or "x" leaves that key out.
        if (parseInteger(uploadInfo.getSecond_category_id()) != 0) {
            map.put("second_category_id", parseInteger(uploadInfo.getSecond_category_id()));
        }
        if (parseInteger(uploadInfo.getThird_category_id()) != 0) {
            map.put("third_category_id", parseInteger(uploadInfo.getThird_category_id()));
        }
        if (parseInteger(uploadInfo.getFourth_category_id()) != 0) {
            map.put("fourth_category_id", parseInteger(uploadInfo.getFourth_category_id()));
        }
        map.put("second_category_name", uploadInfo.getSecond_category_name());
        map.put("third_category_name", uploadInfo.getThird_category_name());
        map.put("fourth_category_name", uploadInfo.getFourth_category_name());
        map.put("product_id", uploadInfo.getProduct_id());
        map.put("product_name", uploadInfo.getProduct_name());
        map.put("price", parseDouble(uploadInfo.getPrice()));
        map.put("original_price", parseDouble(uploadInfo.getOriginal_price()));
        map.put("brand_id", parseInteger(uploadInfo.getBrand_id()));
        map.put("brand_name", uploadInfo.getBrand_name());
        map.put("shop_id", parseInteger(uploadInfo.getShop_id()));
        map.put("shop_name", uploadInfo.getShop_name());
        return JsonUtils.toJsonObject(map);
    }

    /**
     * 解析成int
     */
    private static int parseInteger(String s) {
        int val = 0;
        if (!TextUtils.isEmpty(s)) {
            try {
                // A decimal or out-of-range string throws here and leaves val at 0.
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
                // For example, "19.9" gives 19.9, while "" or "free" gives 0.0.
                val = Double.valueOf(s);
            } catch (Exception e) {
                // ignore
            }
        }
        return val;
    }
}
