/*
 * Translates between a chat page's Bundle extras and the JSON message payload.
 * convertQueryToBundle parses the JSON "query" string, adds a targetId, and spreads product or
 * order fields into flat Bundle keys such as good_name and image_url. toJsonString reads those
 * keys back into an ImageTextContent, made of a display card plus a raw NativeInfo, and serialises
 * it. The key names written by the put*Extras methods must match those read by buildImageText and
 * buildNativeInfo, or those fields are lost.
 */
package com.calravo.imlib.ui.bundle;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.bundle.BundleUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.imlib.ui.bean.ImageText;
import com.calravo.imlib.ui.bean.ImageTextContent;
import com.calravo.imlib.ui.bean.NativeInfo;

public class MessageBundleConverter {

    /**
     * 创建一个json String
     *
     * @param bundle 保存订单信息或者商品信息
     * @return json  String
     */
    public static String toJsonString(Bundle bundle) {
        ImageTextContent imageTextContent = buildContent(bundle);
        // A missing or unsupported message type gives an empty string, never null.
        return imageTextContent == null ? "" : JsonUtils.toJson(imageTextContent);
    }

    /**
     * 创建ImageTextContent对象
     */
    private static ImageTextContent buildContent(Bundle bundle) {
        // Returns null for an empty type or one other than product or order; the match ignores
        // case, so "Product" is accepted.
        String messType = BundleUtils.getString(bundle, "message_type");
        if (TextUtils.isEmpty(messType)) {
            return null;
        }

        if (!(messType.equalsIgnoreCase("product") || messType.equalsIgnoreCase("order"))) {
            return null;
        }

        ImageTextContent imageTextContent = new ImageTextContent();
        // Type 1 marks the image-text kind and is the only value this class writes.
        imageTextContent.setType(1);
        // 设置NativeInfo
        imageTextContent.setNative_info(buildNativeInfo(bundle));
        // 设置ImageText
        imageTextContent.setImage_text(buildImageText(bundle, messType));
        return imageTextContent;
    }

    @NonNull
    private static ImageText buildImageText(Bundle bundle, String messType) {
        ImageText imageText = new ImageText();
        // Only called after buildContent has checked messType, so one of the two branches always
        // runs.
        if (messType.equalsIgnoreCase("product")) { //当是商品消息
            imageText.setType(1);
            imageText.setImage_url(BundleUtils.getString(bundle, "image_url"));
            imageText.setTitle("我正在看:");
            imageText.setSub_title("");
            imageText.setDescription(BundleUtils.getString(bundle, "good_name"));
            // The bundle string is appended as is, so good_prices "12.5" becomes "价格:￥12.5".
            imageText.setPrice("价格:￥" + BundleUtils.getString(bundle, "good_prices"));
            imageText.setUrl(BundleUtils.getString(bundle, "good_link"));
        } else if (messType.equalsIgnoreCase("order")) { // 当是订单消息
            imageText.setType(2);
            // Only orders carry a time and an order number; the product branch leaves both unset.
            String order_time = BundleUtils.getString(bundle, "orderTime");
            imageText.setOrder_time(order_time);
            imageText.setImage_url(BundleUtils.getString(bundle, "image_url"));
            imageText.setTitle("我正在查看订单:");
            // For order_number "A7" the subtitle becomes "订单编号:A7".
            imageText.setSub_title("订单编号:" + BundleUtils.getString(bundle, "order_number"));
            imageText.setDescription(BundleUtils.getString(bundle, "good_name"));
            imageText.setPrice("价格:￥" + BundleUtils.getString(bundle, "good_prices"));
            imageText.setUrl(BundleUtils.getString(bundle, "good_link"));
        }
        return imageText;
    }


    /**
     * 设置NativeInfo
     */
    @NonNull
    public static NativeInfo buildNativeInfo(Bundle bundle) {
        // Public so that callers can build the raw fields alone; unlike buildContent it does not
        // check message_type.
        NativeInfo nativeInfo = new NativeInfo();
        nativeInfo.setMessageType(BundleUtils.getString(bundle, "message_type"));
        nativeInfo.setTrackId(BundleUtils.getString(bundle, "trackId"));
        nativeInfo.setProductId(BundleUtils.getString(bundle, "productId"));
        // Bundle.getInt returns 8 only when the key is absent; a stored 0 stays 0.
        nativeInfo.setStaticsId(bundle.getInt("static_id", 8));
        nativeInfo.setVersion(BundleUtils.getString(bundle, "version"));
        nativeInfo.setNeedVersion(bundle.getBoolean("isNeedVersion", false));
        nativeInfo.setOrderSn(BundleUtils.getString(bundle, "order_sn"));
        nativeInfo.setVerifyKey(BundleUtils.getString(bundle, "verify_key"));
        nativeInfo.setProductCount(bundle.getInt("good_count", 0));
        nativeInfo.setProductName(BundleUtils.getString(bundle, "good_name"));
        nativeInfo.setProductPrice(BundleUtils.getString(bundle, "good_prices"));
        // productUrl and jumpUrl reuse the image_url and good_link keys that the display card also
        // reads, so both parts point at the same picture and target.
        nativeInfo.setProductUrl(BundleUtils.getString(bundle, "image_url"));
        nativeInfo.setOrderTime(BundleUtils.getString(bundle, "orderTime"));
        nativeInfo.setProductType(bundle.getInt("productType", 0));
        nativeInfo.setJumpUrl(BundleUtils.getString(bundle, "good_link"));
        return nativeInfo;
    }


    /**
     * 根据query转换成bundle中的字段
     *
     * @param bundle 包含query的bundle
     */
    public static void convertQueryToBundle(Bundle bundle) {
        // Returns early and leaves the bundle as given when the bundle, the query string, its
        // parsed object or its customerId is missing.
        if (bundle == null) {
            return;
        }
        String query = bundle.getString("query");
        if (TextUtils.isEmpty(query)) {
            return;
        }

        JSONObject queryObject = JsonUtils.parseObject(query);
        if (queryObject == null) {
            return;
        }

        String customerId = queryObject.getString("customerId");
        if(TextUtils.isEmpty(customerId)){
            return;
        }

        // This comparison is case-sensitive, unlike buildContent. With "Product", neither extras
        // method runs, but the query is still rewritten with targetId.
        String messageType = queryObject.getString("messageType");

        // customerId 作为 targetId
        queryObject.put("targetId", queryObject.getString("customerId"));

        // The rewritten query, now with targetId, replaces the original string in the bundle.
        bundle.putString("query", queryObject.toJSONString());
        bundle.putString("template", bundle.getString("template"));

        if ("product".equals(messageType)) {
           putProductExtras(queryObject, bundle);
        } else if ("order".equals(messageType)) {
            putOrderExtras(queryObject, bundle);
        }
    }

    /**
     * Writes order keys only; trackId, productId, version and isNeedVersion are not touched, so
     * buildNativeInfo reads whatever the bundle already held for them.
     */
    private static void putOrderExtras(JSONObject queryObject, Bundle bundle) {
        bundle.putString("message_type", "order");
        // getIntValue yields 0 when the query has no such number.
        bundle.putInt("good_count", queryObject.getIntValue("productCount"));
        bundle.putString("good_link", queryObject.getString("jumpUrl"));
        bundle.putString("good_name", queryObject.getString("productName"));
        bundle.putString("good_prices", queryObject.getString("productPrice"));
        bundle.putString("image_url", queryObject.getString("productImageUrl"));
        bundle.putString("order_number", queryObject.getString("orderSn"));
        // The order number goes to two keys: order_number feeds the card subtitle and order_sn
        // feeds NativeInfo.orderSn.
        bundle.putString("order_sn", queryObject.getString("orderSn"));
        bundle.putString("verify_key", queryObject.getString("verifyKey"));
        bundle.putInt("static_id", queryObject.getIntValue("staticsId"));
        bundle.putString("orderTime", queryObject.getString("orderTime"));
        bundle.putInt("productType", queryObject.getIntValue("productType"));
    }

    private static void putProductExtras(JSONObject queryObject, Bundle bundle) {
        bundle.putString("message_type", "product");
        bundle.putString("image_url", queryObject.getString("productImageUrl"));
        bundle.putString("good_prices", queryObject.getString("productPrice"));
        bundle.putString("good_name", queryObject.getString("productName"));
        // Products always get a count of 0 and isNeedVersion false, whatever the query holds.
        bundle.putInt("good_count", 0);
        bundle.putString("good_link", queryObject.getString("jumpUrl"));
        bundle.putString("trackId", queryObject.getString("trackId"));
        bundle.putString("productId", queryObject.getString("productId"));
        bundle.putInt("static_id", queryObject.getIntValue("staticsId"));
        bundle.putString("version", queryObject.getString("version"));
        bundle.putInt("productType", queryObject.getIntValue("productType"));
        bundle.putBoolean("isNeedVersion", false);
    }
}
