/*
 * Holds the state of an order-confirmation screen and turns it into request bodies, database
 * writes and tracking calls. readIntentExtras fills the incoming order and buy-give requests, the
 * tracking maps and the flags. setData then stores the server's confirmation data, and
 * organizeItems regroups each shop's items under their full-cut promotions while gathering shop
 * coupons, the order coupon and shop marketing entries. Those gathered lists feed
 * buildOrderParams, collectAllCouponSns and buildOrderListParams, so organizeItems must run after
 * setData and before them. addBuyGiveProduct and setAddress change the shared request state
 * between calls, and a loaded banner reaches the screen through the registered callback.
 */
package com.calravo.purchase.microshop.orderconfirm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.app.model.FullCutSalesPromotion;
import com.calravo.purchase.app.model.OrderBuyGiveRequest;
import com.calravo.purchase.app.model.OrderRequest;
import com.calravo.purchase.app.model.ReqAdressParam;
import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;
import com.calravo.purchase.app.storage.db.autogen.Order;
import com.calravo.purchase.app.storage.db.autogen.Product;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarListener;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarLoader;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarResponse;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.OrderDetailsBuyData;
import com.calravo.purchase.microshop.bean.OrderDetailsConfirmShopInfo;
import com.calravo.purchase.microshop.bean.OrderDetailsItem;
import com.calravo.purchase.microshop.bean.OrderProductRequestBean;
import com.calravo.purchase.microshop.bean.OrderResponseOrderInfoBean;
import com.calravo.purchase.microshop.bean.OrderShopRequestBean;
import com.calravo.purchase.microshop.bean.response.OrderConfirm;
import com.calravo.purchase.microshop.bean.response.ShopCoupon4ReqData;
import com.calravo.purchase.microshop.model.BuyGiveActivity;
import com.calravo.purchase.microshop.model.ProductModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderConfirmManager {
    /**
     * Statistics id sent with the pay request; readIntentExtras puts back this same default when
     * the extra is missing or not positive.
     */
    private int staticId = 8;
    /**
     * Taken from the "order_link" extra, 0 when absent, and passed unchanged to the pay request.
     */
    private int orderLinkType;
    private boolean fromGoodsCart;
    /**
     * Sum of purchased item counts, reset and recomputed by every buildShopRequests call; it stays
     * 0 until the first such call.
     */
    private int totalCount;
    /**
     * Rebuilt by collectAllCouponSns from shop and order coupon sns and sent as it stands by
     * buildOrderListParams.
     */
    public ArrayList<String> allCouponSns = new ArrayList<>();
    /**
     * Server confirmation data; organizeItems and collectOrderCouponSn read it without a null
     * check, so setData must come before them.
     */
    private OrderConfirm.Data data;
    private ArrayList<OrderRequest> orderRequests;
    private ArrayList<OrderBuyGiveRequest> buyGiveRequests;
    /**
     * Both maps are keyed by "productId_skuId" and read for each product and gift; either may stay
     * null when its extra is absent or its cast fails.
     */
    private HashMap<String, String> trackIdMap;
    private HashMap<String, String> staticsIdMap;
    /**
     * Address picked on this screen; the builders use it only when data is null, and setAddress
     * also copies it into data.
     */
    private CustomerAddress address;
    private String requestUrl;
    /**
     * This list and the two below are cleared and refilled by organizeItems when buy data is
     * present, so calling it again does not duplicate entries.
     */
    private List<String> shopMarketingList = new ArrayList<>();
    private ArrayList<String> orderCouponSns = new ArrayList<>();
    private ArrayList<ShopCoupon4ReqData> shopCouponList = new ArrayList<>();
    private OrderConfirmCallback callback;
    private AdvertiseBarLoader advertiseBarLoader;
    /**
     * Holds at most one buy-give gift per shop id; buyGiveRequests is rebuilt from its values, so
     * a later gift for a shop replaces the earlier one.
     */
    private ArrayMap<String, OrderBuyGiveRequest> shopBuyGiveMap = new ArrayMap<>();

    public void setCallback(OrderConfirmCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns with nothing changed when the intent or its extras are null, which leaves
     * buyGiveRequests null as well.
     */
    public void readIntentExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        orderRequests = (ArrayList<OrderRequest>) bundle.getSerializable("orderConfirmRequest");
        buyGiveRequests = (ArrayList<OrderBuyGiveRequest>) bundle.getSerializable("orderConfirmBuyGiveRequest");
        requestUrl = bundle.getString("orderRequestUrl");
        // buyGiveRequests is made non-null here so that addBuyGiveProduct can clear and refill it;
        // each non-null request is also indexed by its shop id.
        if (buyGiveRequests == null) {
			buyGiveRequests = new ArrayList<>();
		} else {
			for (OrderBuyGiveRequest buyGiveRequest : buyGiveRequests) {
                if (buyGiveRequest != null) {
                    shopBuyGiveMap.put(buyGiveRequest.getShop_id(), buyGiveRequest);
                }
			}
        }
        // getInt gives 0 for a missing key, so a missing, zero or negative id all fall back to the
        // default.
        staticId = bundle.getInt("static_id");
        orderLinkType = bundle.getInt("order_link",0);
        if (staticId <= 0) {
            staticId = 8;
        }
        fromGoodsCart = bundle.getBoolean("isFromGoodsCart", false);
        // The unchecked casts sit in a try so that a wrongly typed extra is only logged; if the
        // first cast fails, staticsIdMap is never read and stays unset.
        try {
            trackIdMap = (HashMap<String, String>) bundle.getSerializable("trackIdMap");
            staticsIdMap = (HashMap<String, String>) bundle.getSerializable("staticsIdMap");
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
    }


    /**
     * When hasNoError is true it sends the full request: items, data's address (or the local one
     * if data is null), the payment fields, the order coupon sns, the shop coupons and the gifts.
     * Otherwise it sends only items and gifts, with the local address for a logged-out user and no
     * address for a logged-in one.
     */
    public String buildOrderParams(boolean hasNoError, int payType, String pay_sn, String pay_sn_name_md5) {
        String params;
        if (hasNoError) {
            params = MicroshopRequestBuilder.orderAffirmWithCoupons(orderRequests, data == null ? address : data.getAddress(), payType, pay_sn, pay_sn_name_md5, orderCouponSns, shopCouponList, buyGiveRequests);
        } else {
            if (!AccountHelper.isLoggedIn(CalravoApplication.getAppContext())) {
                params = MicroshopRequestBuilder.orderAffirm(orderRequests, address, buyGiveRequests);
            } else {
                params = MicroshopRequestBuilder.orderAffirm(orderRequests, null, buyGiveRequests);
            }
        }
        return params;
    }

    /**
     * Calls buildShopRequests, which also resets totalCount. Bonus points are sent only when
     * isUserInputPayPwd is 0 or more: for example, -1 sends 0 points while 0 sends
     * getTotalPoints(). allCouponSns goes out as it stands, so collectAllCouponSns has to run
     * first.
     */
    public String buildOrderListParams(String createPayVersion, int regionId, int addressId, boolean cashdeskApp, int isUserInputPayPwd) {
        ReqAdressParam addressParam = new ReqAdressParam(data == null ? address : data.getAddress());
        return MicroshopRequestBuilder.getOrderDatasCreatePaySnToPay(allCouponSns, staticId, orderLinkType,createPayVersion, regionId, addressId, addressParam, buildShopRequests(), fromGoodsCart, cashdeskApp, isUserInputPayPwd >= 0 ? getTotalPoints() : 0L, shopMarketingList);
    }

    /**
     * Makes one request bean per shop in data's buy data, with its purchased items and at most one
     * buy-give gift, and adds the purchased counts to totalCount. Any exception, such as a null
     * data, is logged and the shops finished so far are returned.
     */
    public ArrayList<OrderShopRequestBean> buildShopRequests() {
        ArrayList<OrderShopRequestBean> shopList = new ArrayList<>();
        totalCount = 0;
        try {
            ArrayList<OrderDetailsBuyData> shopDatas = data.getBuy_data();
            if (shopDatas != null && !shopDatas.isEmpty()) {
                for (OrderDetailsBuyData buyData : shopDatas) {
                    OrderShopRequestBean shopBean = new OrderShopRequestBean();
                    OrderDetailsConfirmShopInfo shopInfo = buyData.getShop_info();
                    shopBean.setCn_name(shopInfo.getCn_name());
                    shopBean.setShop_id(shopInfo.getId());
                    shopBean.setMessage(shopInfo.getLeverMessage());
                    shopBean.setCoupon_list(shopInfo.getCoupon_list());

                    ArrayList<OrderDetailsItem> items = buyData.getItem();
                    ArrayList<OrderProductRequestBean> orderProductRequest = new ArrayList<>();
                    // 购买商品
                    for (OrderDetailsItem item : items) {
                        // Type 1 rows are the promotion headers that organizeItems inserts, not
                        // products, so they are left out of both the request and the count.
                        if (item.getType() != 1) {
                            OrderProductRequestBean productRequest = new OrderProductRequestBean();
                            productRequest.setCount(item.getCount());
                            productRequest.setProduct_id(item.getProduct_id());
                            productRequest.setVersion(item.getVersion());
                            productRequest.setSku_id(item.getSku_id());
                            productRequest.setCurrentPrice(item.getSales_price());
                            // If a tracking map is null the exception is swallowed here, so the
                            // product is still sent, just without the ids not yet set.
                            try {
                                String key = item.getProduct_id() + "_" + item.getSku_id();
                                productRequest.setTrack_id(trackIdMap.get(key));
                                productRequest.setStatics_id(CommonUtils.parseIntSafe(staticsIdMap.get(key)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            orderProductRequest.add(productRequest);
                            // A count that is not an integer is still sent but adds nothing to
                            // totalCount; for example, counts "2", "x" and "3" give 5.
                            try {
                                totalCount += Integer.parseInt(item.getCount());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    shopBean.setItems(orderProductRequest);
                    // 买赠商品
                    BuyGiveActivity buyGiveActivity = buyData.getBuy_give_activity();
                    if (buyGiveActivity != null) {
                        List<ProductModel> selectModels = buyGiveActivity.getSelect_product_list();
                        if (selectModels != null && selectModels.size() > 0) {
                            // Only the first selected gift is sent. Empty fields become "" rather
                            // than null, and the activity id field carries the activity version.
                            ProductModel selectModel = selectModels.get(0);
                            if (selectModel != null) {
                                OrderBuyGiveRequest orderBuyGiveRequest = new OrderBuyGiveRequest();
                                orderBuyGiveRequest.setShop_id(TextUtils.isEmpty(selectModel.getShop_id()) ? "" : selectModel.getShop_id());
                                orderBuyGiveRequest.setProduct_id(TextUtils.isEmpty(selectModel.getProduct_id()) ? "" : selectModel.getProduct_id());
                                orderBuyGiveRequest.setSku_id(TextUtils.isEmpty(selectModel.getProduct_sku_id()) ? "" : selectModel.getProduct_sku_id());
                                orderBuyGiveRequest.setVersion(TextUtils.isEmpty(selectModel.getVersion()) ? "" : selectModel.getVersion());
                                orderBuyGiveRequest.setCurrentPrice(TextUtils.isEmpty(selectModel.getProduct_price()) ? "" : selectModel.getProduct_price());
                                orderBuyGiveRequest.setActivity_id(TextUtils.isEmpty(buyGiveActivity.getActivity_version()) ? "" : buyGiveActivity.getActivity_version() );

                                try {
                                    String key = orderBuyGiveRequest.getProduct_id() + "_" + orderBuyGiveRequest.getSku_id();
                                    orderBuyGiveRequest.setTrack_id(trackIdMap.get(key));
                                    orderBuyGiveRequest.setStatics_id(CommonUtils.parseIntSafe(staticsIdMap.get(key)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ArrayList<OrderBuyGiveRequest> orderBuyGiveRequest2 = new ArrayList<>();
                                orderBuyGiveRequest2.add(orderBuyGiveRequest);
                                shopBean.setBuy_give(orderBuyGiveRequest2);
                            }
                        }
                    }
                    shopList.add(shopBean);
                }
            }
        } catch (Exception e) {
            Logger.logWarn(e.getMessage());
        }
        return shopList;
    }

    public ArrayList<OrderRequest> getOrderRequests() {
        return orderRequests;
    }

    public OrderConfirm.Data getData() {
        return data;
    }

    /**
     * Replaces data; organizeItems must run again so that the coupon and marketing lists match the
     * new data.
     */
    public void setData(OrderConfirm.Data orderConfirmData) {
        data = orderConfirmData;
    }

    /**
     * Returns 0 when data, its bonus point object or the total is null or not an integer, because
     * parseInt rejects null and any exception is caught.
     */
    public int getTotalPoints() {
        int ret = 0;
        try {
            ret = Integer.parseInt(data.getBonusPoint().getTotalPoints());
        } catch (Exception e) {
            Logger.logDebug(e.getMessage());
        }
        return ret;
    }


    /**
     * Rewrites each shop's item list so that every full-cut promotion is followed by the items it
     * matched, then by the shop's remaining items. It gathers shop marketing entries and shop
     * coupons as it goes, and the order coupon at the end. It does nothing when buy data is null.
     */
    public void organizeItems() {
        ArrayList<OrderDetailsBuyData> buyDatas = data.getBuy_data();
        if (buyDatas != null) {
            shopCouponList.clear();
            orderCouponSns.clear();
            shopMarketingList.clear();
            // key为shopId，value为该店铺“商品id:skuId”到商品的映射
            ArrayMap<String, ArrayMap<String, OrderDetailsItem>> shopMap = indexItemsByShop(buyDatas);
            for (OrderDetailsBuyData shopData : buyDatas) {
                if (shopData == null) {
                    continue;
                }
                // shop_marketing为店铺粒度的营销活动列表，需要处理得到shopMarketingList
                if(shopData.getShop_marketing() != null) {
                    shopMarketingList.addAll(shopData.getShop_marketing());
                }
                ArrayList<OrderDetailsItem> item = new ArrayList<OrderDetailsItem>();
                ArrayList<FullCutSalesPromotion> promotions = shopData.getMarketing_activity_detail();
                // A shop without promotions keeps its item list unchanged but still contributes
                // its coupon.
                if (promotions == null) {
                    addShopCoupon(shopData);
                    continue;
                }

                for (FullCutSalesPromotion promotion : promotions) {
                    if (promotion == null) {
                        continue;
                    }
                    // A synthetic type 1 row serves as the promotion header that buildShopRequests
                    // later skips.
                    OrderDetailsItem OrderDetailsItem = new OrderDetailsItem();
                    OrderDetailsItem.setType(1);
                    OrderDetailsItem.setFullCutTitle(promotion.getTitle());
                    OrderDetailsItem.setMarketingType(promotion.getMarketing_type());
                    item.add(OrderDetailsItem);
                    // 插入满减中的商品
                    for (String productId : promotion
                            .getCurrent_match_product_id()) {
                        // A matched item is moved out of the shop's map so it is not listed again
                        // among the remaining items; ids with no entry are skipped.
                        if (shopMap.get(promotion.getShop_id()).get(
                                productId) != null) {
                            item.add(shopMap.get(promotion.getShop_id()).get(
                                    productId));
                            shopMap.get(promotion.getShop_id()).remove(
                                    productId);
                        }
                    }

                }

                // 插入原购买商品
                boolean isFirstItem = true;
                for (Map.Entry<String, OrderDetailsItem> entry : shopMap
                        .get(shopData.getShop_info().getId()).entrySet()) {
                    if (isFirstItem) {
                        entry.getValue().setIsNeedBlodLine(true);
                    }
                    item.add(entry.getValue());
                    isFirstItem = false;
                }
                // If nothing was gathered, the shop keeps its original list instead of an empty
                // one.
                if(item.size() > 0) {
                    shopData.setItem(item);
                }

                addShopCoupon(shopData);
            }
            // The order-level coupon is added once, after all shops are done.
            collectOrderCouponSn();
        }
    }

    /**
     * Indexes each shop's items by "productId:skuId". Shops with a null item list get no entry,
     * and a repeated key keeps the last item.
     */
    @NonNull
    private ArrayMap<String, ArrayMap<String, OrderDetailsItem>> indexItemsByShop(ArrayList<OrderDetailsBuyData> buyDatas) {
        ArrayMap<String, ArrayMap<String, OrderDetailsItem>> shopMap = new ArrayMap<>();
        for (OrderDetailsBuyData shopData_ : buyDatas) {
            ArrayList<OrderDetailsItem> items = shopData_.getItem();
            if (items == null) {
                continue;
            }
            ArrayMap<String, OrderDetailsItem> itemsIdMap = new ArrayMap<>();
            for (OrderDetailsItem item : items) {
                itemsIdMap.put(item.getProduct_id() + ":"
                        + item.getSku_id(), item);
            }
            shopMap.put(shopData_.getShop_info().getId(), itemsIdMap);
        }
        return shopMap;
    }

    /**
     * May add a null or empty sn; collectAllCouponSns filters those out later.
     */
    private void collectOrderCouponSn() {
        if (data.getCoupon() != null) {
            orderCouponSns.add(data.getCoupon().getCoupon_sn());
        }
    }

    // 店铺优惠券
    private void addShopCoupon(OrderDetailsBuyData shopData) {
        Coupon coupon = shopData.getCoupon();
        // A shop with a coupon adds one entry holding that single sn; a shop without one adds
        // nothing.
        if (coupon != null) {
            ShopCoupon4ReqData shopCoupon = new ShopCoupon4ReqData();
            shopCoupon.setShop_id(shopData.getShop_info().getId());
            ArrayList<String> couponSns = new ArrayList<>();
            couponSns.add(coupon.getCoupon_sn());
            shopCoupon.setCoupon_list(couponSns);
            shopCouponList.add(shopCoupon);
        }
    }

    /**
     * 收集所有的优惠券号 包括 自己使用的所有优惠券号
     */
    public void collectAllCouponSns() {
        // Cleared first so repeated calls do not duplicate entries. Shop sns come before the order
        // sn, and null or empty ones are dropped; for example, shop coupons [a, ""] and order
        // coupon b give [a, b].
        allCouponSns.clear();
        for (ShopCoupon4ReqData shopCoupon : shopCouponList) {
            if (shopCoupon != null) {
                ArrayList<String> list = shopCoupon.getCoupon_list();
                if (list != null) {
                    for (String sn : list) {
                        if (!TextUtils.isEmpty(sn)) {
                            allCouponSns.add(sn);
                        }
                    }
                }
            }
        }
        for (String sn : orderCouponSns) {
            if (!TextUtils.isEmpty(sn)) {
                allCouponSns.add(sn);
            }
        }
    }

    /**
     * Returns the field itself, so changes made by the caller reach later requests.
     */
    public List<ShopCoupon4ReqData> getShopCouponList() {
        return shopCouponList;
    }

    public boolean isFromGoodsCart() {
        return fromGoodsCart;
    }

    /**
     * Reflects the most recent buildShopRequests call.
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Packs the first order coupon sn (or "" when there is none), the fixed "couponType" string
     * and a flat product list.
     */
    public Bundle buildResultBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("couponType", "2");
        bundle.putSerializable("coupon_sn", orderCouponSns.isEmpty() ? "" : orderCouponSns.get(0));
        bundle.putSerializable("orderListData", buildProductRequests());
        return bundle;
    }

    /**
     * Flattens every shop's items into product beans without tracking ids; any exception is logged
     * and the beans built so far are returned.
     */
    private ArrayList<OrderProductRequestBean> buildProductRequests() {
        ArrayList<OrderProductRequestBean> list = new ArrayList<>();
        try {
            ArrayList<OrderDetailsBuyData> buyData = getData().getBuy_data();
            if (buyData != null && !buyData.isEmpty()) {
                for (OrderDetailsBuyData buyData_ : buyData) {
                    ArrayList<OrderDetailsItem> ODItems = buyData_.getItem();
                    for (OrderDetailsItem ODItem : ODItems) {
                        OrderProductRequestBean productRequest = new OrderProductRequestBean();
                        productRequest.setCount(ODItem.getCount());
                        productRequest.setProduct_id(ODItem.getProduct_id());
                        productRequest.setCurrentPrice(ODItem.getSales_price());
                        productRequest.setSku_id(ODItem.getSku_id());
                        productRequest.setVersion(ODItem.getVersion());
                        list.add(productRequest);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }

        return list;
    }

    /**
     * 保存订单到数据库
     */
    public void saveOrders(Context context, List<OrderResponseOrderInfoBean> orders) {
        // Only the sn and verify key of each returned order are stored, all in a single saveOrders
        // call.
        List<Order> orderList = new ArrayList<>();
        for (OrderResponseOrderInfoBean orderInfo : orders) {
            Order order = new Order();
            order.setOrder_sn(orderInfo.getOrder_sn());
            order.setVerify_key(orderInfo.getVerify_key());
            orderList.add(order);
        }
        DbManager.getInstance(context).saveOrders(orderList);
        // 如果是购物车过来，则删除购物车中的数据
        if (isFromGoodsCart()) {
            // The same Product instance is refilled with the product id, sku id and version of
            // each original request before each delete.
            Product product = new Product();
            for (OrderRequest request : getOrderRequests()) {
                product.setProduct_id(request.getProduct_id());
                product.setProduct_sku_id(request.getSku_id());
                product.setVersion(request.getVersion());
                DbManager.getInstance(context).deleteProduct(product);
            }
        }
    }

    public List<String> getOrderCouponSns() {
        return orderCouponSns;
    }

    /**
     * 买赠商品添加店铺粒度礼品到集合
     */
    public void addBuyGiveProduct(ProductModel model) {
        OrderBuyGiveRequest buyGiveRequest = new OrderBuyGiveRequest();
        buyGiveRequest.setShop_id(TextUtils.isEmpty(model.getShop_id()) ? "" : model.getShop_id());
        buyGiveRequest.setProduct_id(TextUtils.isEmpty(model.getProduct_id()) ? "" : model.getProduct_id());
        buyGiveRequest.setSku_id(TextUtils.isEmpty(model.getProduct_sku_id()) ? "" : model.getProduct_sku_id());
        buyGiveRequest.setSku_value(TextUtils.isEmpty(model.getSku_values()) ? "" : model.getSku_values());
        buyGiveRequest.setVersion(TextUtils.isEmpty(model.getVersion()) ? "" : model.getVersion());
        // Keyed by the raw shop id, so a new gift replaces that shop's earlier choice;
        // buyGiveRequests is then rebuilt with one gift per shop. This needs readIntentExtras to
        // have made buyGiveRequests non-null.
        shopBuyGiveMap.put(model.getShop_id(), buyGiveRequest);
        buyGiveRequests.clear();
        for (Map.Entry<String, OrderBuyGiveRequest> buyGiveRequestEntry : shopBuyGiveMap.entrySet()) {
            if (buyGiveRequestEntry.getValue() != null) {
                buyGiveRequests.add(buyGiveRequestEntry.getValue());
            }
        }
    }

    /**
     * Also writes the address into data when it exists, so the builders that prefer data's address
     * see the new choice.
     */
    public void setAddress(CustomerAddress address) {
        this.address = address;
        if (data != null) {
            data.setAddress(address);
        }
    }

    /**
     * 加载条幅广告
     */
    public void loadAdvertiseBanner() {
        // The loader is created once and reused, and each call replaces its listener.
        if (advertiseBarLoader == null){
            advertiseBarLoader = new AdvertiseBarLoader();
        }
        advertiseBarLoader.setListener(new AdvertiseBarListener() {
            @Override
            public void onLoaded(AdvertiseBarResponse response) {
                // Only the first non-null banner of a successful, non-empty response reaches the
                // callback; failures and empty results are ignored, and nothing is passed on when
                // no callback is set.
                if (response == null || !response.isRequestSuccess() || response.getData() == null
                        || CollectionUtils.isEmpty(response.getData().getBannerlist())) {
                    return;
                }
                List<Banner> bannerList = response.getData().getBannerlist();
                if (bannerList.size() > 0) {
                    Banner banner = bannerList.get(0);
                    if (banner != null && callback != null) {
                        callback.onBannerLoaded(banner);
                    }
                }
            }

            @Override
            public void onLoadFailed(NetWorkError e) {
            }
        });
        advertiseBarLoader.loadDefaultAdvertise();
    }


    /**
     * Sends the action code in a GET together with a timestamp in seconds and the user token, or
     * "0" as the user id when logged out. The reply is only logged, and counts as success when the
     * body is exactly "200".
     */
    public void uploadAction(int statistic_code){
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://upload.example/log-upload/orderconfirm-log/action");
        urlBuilder.append("?timestamp=").append(System.currentTimeMillis()/1000);
        if (AccountHelper.isLoggedIn(CalravoApplication.getAppContext())) {
            urlBuilder.append("&user_id=").append(AppManager.getInstance().getUserToken());
        } else {
            urlBuilder.append("&user_id=").append("0");
        }
        urlBuilder.append("&action=").append(statistic_code);
        HttpHelper.getInstance().getObject(urlBuilder.toString(), String.class, new HttpCallback<String>() {
            @Override
            public void onResponse(String result) {
                if(!StringUtils.isBlank(result) && "200".equals(result))
                    Logger.logInfo("orderConfirmUpload", "upload order confirm data success");

            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                Logger.logInfo("orderConfirmUpload", "upload order confirm data error");
            }
        });
    }


    /**
     * Value of the "orderRequestUrl" extra; null until readIntentExtras finds one.
     */
    public String getRequestUrl() {
        return requestUrl;
    }

}
