/*
 * Configures a special-shop list that loads BuyResponse pages on a white background without the
 * loading indicator. For the MSSHOPSPECIAL template, requests are built as JSON by
 * MicroshopRequestBuilder. The base URL for that template is derived from the "method" field of
 * the body given to setRequestBody, so that body should be set before getBaseUrl runs. Other
 * templates use a paged URL against ApiUrls.apiUrl.
 */
package com.calravo.purchase.frontpage.brand;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.HashMap;
import java.util.Map;

public class SpecialShopTabList extends ListViewOptions {
    private String requestBody;

    public SpecialShopTabList() {
        setShowLoading(false);
        setPrimaryColorRes(R.color.color_white);
    }

    @Override
    public Class<? extends ApiResponse> getResponseClass() {
        return BuyResponse.class;
    }

    @Override
    public String buildUrl(String originUrl, int page, int scheme) {
        if (originUrl == null) {
            originUrl = getDefaultParams();
        }
        // The data source template must be non-null here, because equals is called on it.
        if (getDataSource().getTemplate().equals("MSSHOPSPECIAL")) {
            //请求参数为json格式
            return MicroshopRequestBuilder.buildPagedRequestFromJson(originUrl, String.valueOf(page));
        }
        return UrlBuilder.buildPagedUrl(originUrl, page);
    }

    @Override
    public String getBaseUrl() {
        String baseUrl = "";
        //请求url通过method参数取
        if (getDataSource().getTemplate().equals("MSSHOPSPECIAL")) {
            String method = "";
            // Any parse failure, including a null or non-JSON body, leaves method as the empty
            // string, which is then passed to translateUrl.
            try {
                JSONObject jsonObject = JSON.parseObject(requestBody);
                method = jsonObject.getString("method");
            } catch (Exception e) {
            }
            baseUrl = ApiUrls.translateUrl(method);
        } else {
            baseUrl = ApiUrls.apiUrl;
        }
        return baseUrl;
    }

    @Override
    public String getDefaultParams() {
        // Produces a JSON object with module "special" and function "list", which suits the JSON
        // request path; HashMap does not fix the key order.
        Map paramMap = new HashMap();
        paramMap.put("module", "special");
        paramMap.put("function", "list");
        return JSON.toJSONString(paramMap);
    }

    @Override
    protected void updateUmengStats(BaseBean bean) {
        // Only beans with a template receive the buy keys, and the list is cleared first.
        bean.getUmengList().clear();
        if (bean.getTemplate() != null) {
            bean.getUmengList().addAll(UmengStat.buildBuyKeys("zdm_special_towline_buy"));
        }
    }

    @Override
    public String getUmengStatPvEvent(int tabId) {
        // Every tab reports this same page-view event.
        return "zdm_select_view";
    }

    public void setRequestBody(String requestBody){
        this.requestBody = requestBody;
    }
}
