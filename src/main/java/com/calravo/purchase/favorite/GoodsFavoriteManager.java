/*
 * Holds the goods favourites: keeps the loaded Product list, requests pages through UrlBuilder and
 * merges each page's two product lists into it. Selection lives in each Product's checked flag,
 * which setAllChecked, countCheckedItems and deleteSelected write or read. deleteSelected splits
 * the checked products into two groups and sends one remove request per non-empty group.
 * onItemsRemoved then drops the sent products and reports whether the list is now empty.
 */
package com.calravo.purchase.favorite;

import com.alibaba.fastjson.JSON;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.FavoriteGoodResponse;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsFavoriteManager extends FavoriteDataManager<FavoriteGoodResponse, Product> {

    /**
     * getItems returns this same instance and onItemsLoaded receives it, so clearing it on page 1
     * changes what the listener holds.
     */
    private ArrayList<Product> products = new ArrayList<Product>();

    @Override
    protected ArrayList<Product> getItems() {
        return products;
    }

    @Override
    protected Class<FavoriteGoodResponse> getResponseClass() {
        return FavoriteGoodResponse.class;
    }

    @Override
    protected String getRequestUrl(String eventId) {
        // The event id is ignored, and every request goes to ApiUrls.apiUrl.
        return ApiUrls.apiUrl;
    }

    @Override
    protected String getRequestTag() {
        return null;
    }

    @Override
    public void setAllChecked(boolean isAllChecked) {
        int size = products.size();
        for (int i = 0; i < size; i++) {
            Product p = products.get(i);
            p.setChecked(isAllChecked);
        }
    }

    @Override
    public int countCheckedItems() {
        int count = 0;
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).isChecked()) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void deleteSelected() {
        ArrayList<Product> chuchuList = new ArrayList<Product>();
        ArrayList<Product> taobaoList = new ArrayList<Product>();
        int mTotalCount = products.size();
        for (int i = 0; i < mTotalCount; i++) {
            Product mProduct = products.get(i);
            // A checked product with an empty or "0" chuchu id goes to chuchuList; otherwise, a
            // checked product with an empty or "0" taobao id goes to taobaoList. A checked product
            // with both ids set goes to neither group.
            if (mProduct.isChecked()
                    && (mProduct.getChuchuId().isEmpty() || "0".equals(mProduct.getChuchuId()))) {
                chuchuList.add(mProduct);
            } else if (mProduct.isChecked()
                    && (mProduct.getTaobaoId().isEmpty() || "0".equals(mProduct.getTaobaoId()))) {
                taobaoList.add(mProduct);
            }
        }
        // Returning here sends no request and leaves the loading indicator untouched.
        if (chuchuList.size() == 0 && taobaoList.size() == 0) {
            // 没有选中项，不发送请求
            return;
        }
        
        // Loading is shown before any request. When both groups are non-empty, two requests run
        // and each result is handled separately.
        listener.onLoadingStart();

        if (chuchuList.size() > 0) {
            // chuchuList is sent with listType "taobao", so buildRemoveRequest uses buildTaobaoUrl
            // and the ids come from getId. taobaoList is sent with "chuchu", which uses
            // buildChuchuUrl and getChuchuId.
            String reqBody = buildRemoveRequest(chuchuList, "taobao");
            // 异步请求
            this.removeItems(reqBody, chuchuList);
        }
        if (taobaoList.size() > 0) {
            String reqBody = buildRemoveRequest(taobaoList, "chuchu");
            // 异步请求
            this.removeItems(reqBody, taobaoList);
        }
    }

    @Override
    protected String buildListUrl(String tabTag) {
        // Passes the current page, which onDataReceived advances after each successful load.
        return UrlBuilder.buildDetailUrl(tabTag, "all", page, 1);
    }

    private String buildRemoveRequest(ArrayList<Product> products, String listType) {
        HashMap<String, String> map = new HashMap<String, String>();
        
        // The module and function pairs are serialized together by fastjson into the first
        // argument of the URL builder.
        map.put("module", "favorite");
        map.put("function", "remove");
        
        
        String reqBody = "";
        if ("chuchu".equals(listType)) {
            String reqList = buildIdsJson(products,listType);
            reqBody = UrlBuilder.buildChuchuUrl(JSON.toJSONString(map), reqList);
        } else {
            String reqList = buildIdsJson(products,listType);
            reqBody = UrlBuilder.buildTaobaoUrl(JSON.toJSONString(map), reqList);
        }

        return reqBody;
    }

    /**
     * Builds a JSON array of quoted ids. For example, ids a and b give ["a","b" plus a trailing
     * comma, the comma is removed and the bracket closed to produce ["a","b"]. The method expects
     * a non-empty list, which both callers guarantee.
     */
    private String buildIdsJson(ArrayList<Product> products,String listType) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if("chuchu".equals(listType)){
            for (Product product : products) {
                sb.append("\"" + product.getChuchuId() + "\",");
            }
        }else{
            for (Product product : products) {
                sb.append("\"" + product.getId() + "\",");
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append("]");
        return sb.toString();
    }

    @Override
    protected void onDataReceived(FavoriteGoodResponse fr) {
        if (fr != null && fr.isRequestSuccess() && fr.hasData()) {
            // Page 1 replaces the list, which is how a refresh discards stale items.
            if (1 == page) {
                products.clear();
            }
            FavoriteGoodResponse.Data data = fr.getData();
            ArrayList<Product> chuchuList = data.getChuchuList();
            ArrayList<Product> taobaoList = data.getTaobaoList();

            if (chuchuList != null) {
                products.addAll(chuchuList);
            }
            // Taobao products are appended only when the chuchu part is missing or shorter than
            // pageSize. For example, 10 chuchu items skip the taobao list, while 7 include it.
            if (chuchuList ==null || chuchuList.size() < pageSize) {
                if (taobaoList != null) {
                    products.addAll(taobaoList);
                }
            }

            // page advances only on a successful response that carries data.
            page++;
            listener.onItemsLoaded(products);
            hasMore = data.hasNext();
            if (!hasMore) {
                listener.onNoMoreData();
            }
        } else if (fr != null && !fr.isRequestSuccess()) {
            // A failed request reports its code, with showToast true when products are already
            // listed.
            listener.onRequestFailed(fr.getCode(), "列表更新失败", !CommonUtils.isListEmpty(products));
        } else if (CommonUtils.isListEmpty(products)) {
            // 列表为空
            listener.onEmptyResult();
        }
    }

    @Override
    protected void onItemsRemoved(FavoriteGoodResponse response, ArrayList<Product> list) {
        if (response != null && !response.isRequestSuccess()) {
            listener.onRequestFailed(response.getCode(), "删除收藏失败", !getItems().isEmpty());
        } else if (response == null) {
            listener.onNullResponse();
        } else {
            // removeAll uses Product equals to drop the products that were sent.
            getItems().removeAll(list);
            if (getItems().isEmpty()) {
                // While hasMore is still true, more pages may exist, so setEmptyState(true) is
                // reported instead of onEmptyResult.
                if (hasMore) {
                    listener.setEmptyState(true);
                } else{
                    listener.onEmptyResult();
                }
            } else {
                listener.setEmptyState(false);
            }
        }
    }


}
