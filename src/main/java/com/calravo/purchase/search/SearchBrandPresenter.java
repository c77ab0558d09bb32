/*
 * Fetches the brand list for search, hands it to a BrandSearchView and caches results in
 * preferences. requestBrands posts a form body that carries the hash saved from the last response.
 * BrandResponseCallBack stores any new hash and navigation list, or falls back to the stored list
 * when the response has none. The view must be set with setView, and the empty view bound, before
 * a response arrives, since the callback uses both.
 */
package com.calravo.purchase.search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.base.FooterLoadingPage;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.Navigation;
import com.calravo.purchase.app.model.SearchBrandResponse;
import com.calravo.purchase.app.model.SearchHotBrandResponse;
import com.calravo.purchase.app.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchBrandPresenter extends FooterLoadingPage<BrandSearchView, SearchHotBrandResponse> {

    private BrandSearchView brandView;

    public SearchBrandPresenter() {
        super(true);
    }

    @Override
    protected void onLoadStart() {

    }

    public void requestBrands() {
        // The success callback dismisses this loading indicator through dismissLoading.
        showProgress();
        String url = ApiUrls.apiUrl;
        String requestParams = buildRequestParams();
        String cachedHash = getCachedHash();
        // The hash saved by the previous response is sent along with the request params.
        String body = UrlBuilder.buildHashUrl(requestParams, cachedHash);
        HttpHelper.getInstance().postForm(url, body, SearchBrandResponse.class, new BrandResponseCallBack());
    }

    private String getCachedHash() {
        // Same key BrandResponseCallBack writes when the server returns a hash.
        return PreferenceUtils.getString(CalravoApplication.getAppContext(), "search_hot_brand_hash", "");
    }

    private String buildRequestParams() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("module", "search");
        param.put("function", "brand");
        // Produces a JSON object with module "search" and function "brand".
        return JSON.toJSONString(param);
    }

    /**
     * Brand data arrives through BrandResponseCallBack, which requestBrands passes to HttpHelper,
     * not through this hook.
     */
    @Override
    public void onRequestSuccess(SearchHotBrandResponse response) {

    }

    @Override
    public void onRequestError(NetWorkError error) {

    }

    public void setView(BrandSearchView view) {
        this.brandView = view;
    }

    /**
     * Inner class, so it reads the presenter's brandView and the inherited emptyView directly.
     */
    class BrandResponseCallBack extends HttpCallback<SearchBrandResponse> {

        @Override
        public void onResponse(SearchBrandResponse response) {
            Logger.log("brand-->onResponse");
            dismissLoading();
            SearchBrandResponse.Data data = response.getData();
            if (data != null) {
                List<Navigation> brandList = data.getNavigationList();
                List<Banner> hotbrand =  data.getHotbrandList();
                String hash = data.getHash();
                // A null hash leaves the previously stored one in place.
                if (hash != null) {
                    PreferenceUtils.putString(CalravoApplication.getAppContext(), "search_hot_brand_hash", hash);
                }
                // A non-empty navigation list replaces the stored copy; an empty or missing one
                // triggers the cache fallback below.
                if(!CommonUtils.isListEmpty(brandList)){
                    // 将品牌导航数据保存
                    PreferenceUtils.putString(CalravoApplication.getAppContext(), "search_hot_brand_data", JsonUtils.toJson(brandList));
                }else{
                    // 取出缓存的品牌列表
                    String oldjson = PreferenceUtils.getString(CalravoApplication.getAppContext(), "search_hot_brand_data", "");
                    if (!TextUtils.isEmpty(oldjson)){
                        try {
                            // A parse failure is only logged, and data is still shown without a
                            // navigation list.
                            List<Navigation> old = JSON.parseArray(oldjson, Navigation.class);
                            data.setNavigationList(old);
                        } catch (Exception e) {
                            Logger.log(e.toString());
                        }
                    }else{
                        // With nothing cached and no hot brands, the empty state is shown and
                        // showBrands is skipped.
                        if(CommonUtils.isListEmpty(hotbrand)){
                            emptyView.showEmpty();
                            return;
                        }

                    }
                }
                // Reached with fresh, restored or absent navigation data; the fragment's
                // showBrands handles both lists being empty.
                brandView.showBrands(data);
            }
        }

        @Override
        public void onErrorResponse(NetWorkError error) {
            Logger.log("brand-->onErrorResponse");
            // Errors switch the bound empty view to its error state.
            emptyView.showError();
        }
    }
}
