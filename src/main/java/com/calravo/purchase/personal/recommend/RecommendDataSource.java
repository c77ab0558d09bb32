/*
 * Supplies the request URL for recommendation data. The base URL comes from ApiUrls and is cached.
 * When the base URL is empty, the request is built as a signed query from a JSON parameter body
 * holding the scene, the page index and, for order detail, the order number.
 */
package com.calravo.purchase.personal.recommend;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.frontpage.FrontPageModel;
import com.calravo.purchase.frontpage.brand.CategoryListFragment;

import java.util.HashMap;

/**
 * Recommend server data source for personal pages
 *
 */
public class RecommendDataSource extends FrontPageModel {
    //scene page
    private String scene = null;
    private String cachedUrl;

    public String getOrderSn() {
        return orderSn;
    }

    private String orderSn = "";

    private final CategoryListFragment dataCache = new CategoryListFragment();

    @Override
    public String buildUrl(String baseUrl, int index) {
        // An empty base URL produces a signed query from buildParams; otherwise the index is
        // attached to the base URL.
        return StringUtils.isEmpty(baseUrl) ? UrlBuilder.buildSignedQuery(
                buildParams(index)) : UrlBuilder.buildIndexedUrl(baseUrl, index);
    }

    @Override
    public String getBaseUrl() {
        // The cache refills on any call while it is empty, so an empty recommend URL is looked up
        // again every time.
        if (TextUtils.isEmpty(cachedUrl)) {
            cachedUrl = getRecommendUrl();
        }
        return cachedUrl;
    }

    @Override
    public boolean isDataEmpty() {
        return true;
    }

    public String getRecommendUrl() {
        return ApiUrls.recommendDataUrlAlt;
    }

    private String buildParams(final int index) {
        HashMap<String, Object> jsonBean = new HashMap<>();
        jsonBean.put("rec_session_id",   "0");
        jsonBean.put("scene",getScene());
        // The order number is sent only for the order detail scene and only once setOrderSn
        // has stored a non-empty value.
        if (TextUtils.equals(getScene(), "order_detail") && !TextUtils.isEmpty(getOrderSn())) {
            jsonBean.put("orderSn", getOrderSn());
        }
        // Example: index 2 with scene unset gives rec_session_id "0", scene "category",
        // product_num "20" and index "2", all as strings.
        jsonBean.put("product_num", "20");
        jsonBean.put("index", index + "");
        return JSON.toJSONString(jsonBean);
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getScene() {
        return  StringUtils.isEmpty(scene)?"category":scene;
    }

    public void setScene(String scene) {
        this.scene=scene;
    }
}
