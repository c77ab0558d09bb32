/*
 * Fetches a shop's category groups and launches the screens that follow a tap. setArguments must
 * receive the launching extras before requestCategories, which reads shopId from them and posts
 * the form request. On a response with data, requestCategories keeps the group list and passes the
 * data to the view. openAllProducts and openCategoryFilter read the same arguments to fill the
 * Bundle for the next activity. openAllProducts also needs the cached categoryGroups, so it does
 * nothing before a successful response.
 */
package com.calravo.purchase.microshop.shop.category;

import android.os.Bundle;
import android.text.TextUtils;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.MicroShopBaseActivity;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.response.ShopCategoryActivityResponse;
import com.calravo.purchase.microshop.bean.response.ShopCategoryGroup;
import com.calravo.purchase.microshop.bean.response.ShopInfo;
import com.calravo.purchase.microshop.shop.allproduct.ShopAllProductSortActivity;

import java.util.ArrayList;

public class ShopCategoryPresenter extends MicroShopBaseActivity<ShopCategoryDataView> {
    private Bundle arguments;
    /**
     * Cached from the last response that had data; openAllProducts checks it is non-empty and
     * reads the first group's statics id from it.
     */
    ArrayList<ShopCategoryGroup> categoryGroups;
    private ShopCategoryDataView view = null;

    public ShopCategoryPresenter(boolean autoLoadAfterInitialize,
                                 ShopCategoryDataView ui) {
        super(autoLoadAfterInitialize);
        this.view = ui;
    }

    public void requestCategories() {
        // Without arguments the request is sent with an empty shopId; with arguments but no shopId
        // key, getString yields null instead.
        String shopId = "";
        if (this.arguments != null) {
            shopId = this.arguments.getString("shopId");
        }
        String categoryListUrl = ApiUrls.translateUrl("shop_classification_list");
        HttpHelper.getInstance().postForm(categoryListUrl, MicroshopRequestBuilder.shopClassificationList(shopId), ShopCategoryActivityResponse.class, new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ShopCategoryActivityResponse)response);
            }
            public void handleResponse(ShopCategoryActivityResponse response) {
                // Loading is dismissed before the body is checked, so it is hidden even when the
                // response has no data and the view is left unchanged.
                dismissLoading();
                if (response.hasData()) {
                    categoryGroups = response.getData().getCategoryGroupList();
                    Logger.debug("success-->"+categoryGroups.size());
                    view.renderCategories(response.getData());
                }
            }

            @Override
            public void onErrorResponse(NetWorkError volleyError) {
                // An error only hides loading; the view gets no call, so the category list stays
                // empty.
                dismissLoading();
            }
        });
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    /**
     * 跳转到全部宝贝商品列表页
     */
    public void openAllProducts(String title, int type) {
        Logger.debug("goAllProductActivity---->");
        ShopInfo shopInfo = (ShopInfo) arguments.getSerializable("shop");
        String shopId = arguments.getString("shopId");
        String trackId = "";
        // The next screen opens only when categories have loaded and the extras hold a ShopInfo
        // under "shop"; otherwise the tap does nothing.
        if (!CommonUtils.isListEmpty(categoryGroups) && shopInfo != null) {
            Bundle bundle = new Bundle();
            // Service contacts, the IM id and totalNum are put only when present, so those keys
            // may be missing from the Bundle.
            if (shopInfo != null && shopInfo.getService_qq() != null && shopInfo.getService_qq().size() > 0) {
                bundle.putStringArrayList("service_qqs", shopInfo.getService_qq());
            }
            if (shopInfo != null && !TextUtils.isEmpty(shopInfo.getService_im_id())) {
                bundle.putString("im_id", shopInfo.getService_im_id());
            }
            bundle.putBoolean("isFav", shopInfo.isFav());
            bundle.putInt("type", type);
            bundle.putString("shopId", shopId);
            bundle.putString("title", title);
            //标志位 用来判断使用的哪种数据结构
            bundle.putBoolean("USE_SEARCH_DATA_SOURCE", true);
            if (shopInfo.getCount() != null) {
                bundle.putInt("totalNum", shopInfo.getCount().getAll());
            }
            bundle.putString("trackId", trackId);
            // static_id always comes from the first group, whichever group was tapped.
            bundle.putInt("static_id", categoryGroups.get(0).getStatics_id());
            startActivityAndMaybeFinish(ShopAllProductSortActivity.class, false, bundle);
        }
    }

    /**
     * 打开商品分类列表（带筛选排序）
     */
    public void openCategoryFilter(Bundle bundle) {
        // Adds the shop id to the Bundle built by the activity, so the filter screen gets shopId
        // alongside the category keys; arguments must already be set.
        String shopId = this.arguments.getString("shopId");
        bundle.putString("shopId", shopId);
        startActivityAndMaybeFinish(ShopCategoryWithFilterActivity.class, false, bundle);
    }
}
