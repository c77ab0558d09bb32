/*
 * Fetches a shop's products page by page from the search endpoint and reports each result to one
 * ProductsCallback. The first request sends JSON search parameters built here. Later requests
 * reuse the server's nextQuery, so calls must go in order on one instance, with reset starting
 * over. Each response updates page, hasNext, totalCount and lastPage before the callback receives
 * them.
 */
package com.calravo.purchase.microshop.shop.allproduct;

import com.alibaba.fastjson.JSON;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.categorynew.CategoryResponse;
import com.calravo.purchase.microshop.bean.response.Product;
import com.calravo.purchase.microshop.viewbean.common.ProductViewBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店中全部宝贝列表加载器
 */
public class ShopProductLoader {

    private int page;
    private boolean hasNext;
    //上一次请求的nextQuery，用于分页查询
    private String nextQuery;
    //如果没有更多了，记录最后一页
    private int lastPage = 21474836;
    //总商品数
    private int totalCount;

    private ProductsCallback callback;

    public void setCallback(ProductsCallback callback) {
        this.callback = callback;
    }

    /**
     * 构建搜索请求参数JSON
     */
    public String buildSearchParams(String shopId, String keyword) {
        // shopId is not placed into these parameters; it goes into the URL through buildUrl.
        Map<String, String> queries = new HashMap<String, String>();
        queries.put("module", "search");
        queries.put("function", "keyword");
        if(!StringUtils.isEmpty(keyword))
            queries.put("keyword", keyword);
        // An empty keyword leaves the keyword key out and marks the type shopDefault, for example
        // keyword "" gives shopDefault.
        queries.put("keywordType", StringUtils.isEmpty(keyword) ? "shopDefault" : "shopInput");
        queries.put("type", "keyword");
        queries.put("page", "1");
        String queryString = JSON.toJSONString(queries);
        return queryString;
    }

    public void requestProducts(String shopId, int sort, String keyword, boolean reset) {
        // Only reorders arguments and fixes the base URL to the search endpoint.
        requestProductsPage(ApiUrls.searchUrl,shopId, keyword, sort
                ,reset);
    }

    public void requestProductsPage(String baseUrl, final String shopId, final String keyword, final int sort, boolean reset) {

        // Clearing nextQuery makes buildUrl send first-page search parameters again.
        if (reset) {
            page = 0;
            nextQuery = null;
            hasNext = false;
        }

        HttpHelper.getInstance().getObject(baseUrl, buildUrl(shopId, keyword, sort),
                CategoryResponse.class, new HttpCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((CategoryResponse) response);
                    }
                    public void handleResponse(CategoryResponse response) {
                        if (callback != null) {

                            // Updates paging state before the callback, so it gets the values from
                            // this response. With no callback set, that state is not updated
                            // either.
                            ShopProductLoader.this.handleResponse(response);


                            if (response != null && response.hasData()) {
                                callback.onProductsResult(response.getCode(),
                                        ProductViewBean.ProductConverter.toProductList(response.getData().getGroupList()), page, hasNext,
                                        lastPage, totalCount);
                            } else {
                                // A response without data reports code 0 and a null list,
                                // alongside the previous paging values.
                                callback.onProductsResult(0, null, page,
                                        hasNext, lastPage, totalCount);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
    }

    private String buildUrl(String shopId, String keyword, int sort) {
        // Uses the stored nextQuery when present, otherwise the first-page parameters.
        return UrlBuilder.buildShopUrl(StringUtils.isEmpty(nextQuery) ?
                buildSearchParams(shopId, keyword) : nextQuery, shopId, sortParam(sort));
    }

    //设置搜索排序
    private String sortParam(int sort) {
        String sortStr = "";
        // Sorts 2 to 5 map to sold count, newest and price up or down; any other value, such as 1,
        // gives an empty string.
        switch (sort) {
            case 2:
                sortStr = "soldQuantity_desc";
                break;
            case 3:
                sortStr = "addtime_desc";
                break;
            case 4:
                sortStr = "price_asc";
                break;
            case 5:
                sortStr = "price_desc";
                break;
            default:
                break;
        }
        return sortStr;
    }

    private void handleResponse(CategoryResponse response) {
        // Without data the paging state is left as it was.
        if (response == null || response.getData() == null) {
            return;
        }

        //处理列表分页信息
        hasNext = response.getData().hasNext();
        page = response.getData().getPage();
        totalCount = response.getData().getTotalCount();
        setNextQuery(response.getData().getNextQuery());
        //如果后一页是空的，记录最后一页
        if (!hasNext) {
            // Remembers the page reached when the server says there are no more.
            lastPage = page;
        }

    }

    private void setNextQuery(String nextQueryParam) {
        // Empty values are ignored, so the previous nextQuery stays in use.
        if (!StringUtils.isEmpty(nextQueryParam)) {
            nextQuery = nextQueryParam;
        }
    }

    /**
     * Receives each page result with its paging state, or the network error.
     */
    public interface ProductsCallback {
        public void onProductsResult(int stateCode, List<Product> products, int page, boolean hasNext,
                                      int lastPage, int totalCount);

        public void onError(NetWorkError error);
    }


}
