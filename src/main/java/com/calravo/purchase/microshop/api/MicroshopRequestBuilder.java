/*
 * Builds signed request bodies for the shop, order, cart, address, coupon and account APIs, each
 * returned as a form string. Most builders start from baseParams, which fills a fastjson object
 * with the method name and the common device, session and account fields. It also adds a sign
 * computed over client version, device id, IMEI, method and timestamp. The builder then adds its
 * own keys and hands the serialized JSON to encodeData, which wraps it as a single data= field.
 * The class keeps no mutable state of its own; every call reads the context, preferences,
 * AppManager, AccountHelper and the local database afresh, so each body gets a new timestamp and
 * sign. buildPagedRequestFromJson re-signs an earlier body for another page, and commentSignMap
 * returns a signed key-value map instead of a body.
 */
package com.calravo.purchase.microshop.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.priletor.security.SecurityHelper;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.device.ErrorReportUtils;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.codec.StringCodec;
import com.calravo.core.utils.encoding.Digest;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.Md5Util;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.model.OrderBuyGiveRequest;
import com.calravo.purchase.app.model.OrderRequest;
import com.calravo.purchase.app.model.ReqAdressParam;
import com.calravo.purchase.app.model.ReqCartParam;
import com.calravo.purchase.app.model.ReqPayParam;
import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;
import com.calravo.purchase.app.storage.db.autogen.Order;
import com.calravo.purchase.app.storage.db.autogen.Product;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.microshop.address.bean.AddressTemp;
import com.calravo.purchase.microshop.bean.OrderShopRequestBean;
import com.calravo.purchase.microshop.bean.ProductBaseBean;
import com.calravo.purchase.microshop.bean.response.ShopCoupon4ReqData;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.thirdparty.ThirdPartyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static builders and string constants, so no builder relies on an earlier call to
 * another; each one depends only on its arguments and on what baseParams reads from app state at
 * call time.
 */
public class MicroshopRequestBuilder {

    /**
     * Method names written to the method field. baseParams also folds the method into the sign, so
     * changing method after baseParams returns would leave a sign computed for the old name.
     */
    private static final String METHOD_REMOVE_SHOPCOLLECTION = "rm_shop_collection";
    private static final String METHOD_GET_SHOPCOLLECTION = "get_shop_collection";
    private static final String METHOD_SHOPLIST = "shop_list";
    private static final String METHOD_USERFAVORITE = "userfavorite";
    private static final String METHOD_PRODUCTDETAIL = "product_detail";
    /**
     * API_VERSION and API_VERSION_NAME both hold the key api_version, and several builders also
     * write that key as a literal, so all of them set the same JSON field.
     */
    private static final String API_VERSION = "api_version";
    private static final String API_PRODUCT_DETAIL_VERSION_V4 = "v4";
    private static final String METHOD_ORDER_AFFIRM = "order_affirm";
    /**
     * Both order-affirm builders send this value, v3, as api_version.
     */
    private static final String METHOD_ORDER_AFFIRM_VERSION_V2 = "v3";
    private static final String METHOD_VIEW_ORDER_LOGISTICS_INFO = "view_order_logistics_info";
    private static final String METHOD_ANONYMOUS_VIEW_ORDER_ALL = "anonymous_view_order_all";
    private static final String METHOD_VIEW_ORDER_ALL = "view_order_all";
    private static final String METHOD_VIEW_ORDER_ALL_VERSION_V2 = "v2";
    private static final String METHOD_GET_ORDERDATAS_CREATE_PAYSN_TO_PAY = "get_order_datas_create_paysn_to_pay";
    private static final String API_VERSION_NAME = "api_version";
    private static final String API_VERSION_V4 = "v4";
    private static final String METHOD_ADDADDRESS = "address_add";
    private static final String METHOD_EDIT_ADDRESS_LIST = "address_edit";
    private static final String METHOD_ADDRESS_GET = "address_get";

    /**
     * Sends rm_shop_collection with no api_version and keeps is_relevance_list; setShopCollection
     * with isAdd false uses the same method name but adds v2 and removes that flag.
     */
    public static String removeShopCollection(Object obj) {
        JSONObject jsonObject = baseParams(METHOD_REMOVE_SHOPCOLLECTION);
        // The list value is whatever object the caller passes; fastjson serializes it as it
        // stands, so the caller decides its shape.
        jsonObject.put("list", obj);
        return encodeData(jsonObject.toJSONString());
    }

    public static String getShopCollection(int page) {
        JSONObject jsonObject = baseParams(METHOD_GET_SHOPCOLLECTION);
        // page goes out as a JSON number here, while viewAllOrders sends its page as a string.
        jsonObject.put("page", page);
        return encodeData(jsonObject.toJSONString());
    }

    public static String shopList(List<String> ids) {
        JSONObject jsonObject = baseParams(METHOD_SHOPLIST);
        // The string ids become a JSON array under list; userFavorite below builds the same shape
        // for its own method.
        jsonObject.put("list", ids);
        return encodeData(jsonObject.toJSONString());
    }

    public static String userFavorite(List<String> ids) {
        JSONObject jsonObject = baseParams(METHOD_USERFAVORITE);
        jsonObject.put("list", ids);
        return encodeData(jsonObject.toJSONString());
    }

    public static String productDetail(int staticsID, String productId,
                                       String subProductid) {
        JSONObject jsonObject = baseParams(METHOD_PRODUCTDETAIL);
        jsonObject.put("statics_id", staticsID);
        // The detail API version is pinned to v4 through API_PRODUCT_DETAIL_VERSION_V4; callers
        // cannot choose another version here.
        jsonObject.put(API_VERSION, API_PRODUCT_DETAIL_VERSION_V4);
        jsonObject.put("product_id", productId);
        jsonObject.put("version", subProductid);//此处的version并非系统版本号，而是结合product_id来获取不同产品信息的参数
        return encodeData(jsonObject.toJSONString());
    }

    public static String rateList(String productId, int page, String shopId, int tagId) {
        JSONObject jsonObj = baseParams("rate_list");
        // Rate lists use api_version v3, set as a literal rather than through a constant.
        jsonObj.put(API_VERSION, "v3");
        jsonObj.put("product_id", productId);
        jsonObj.put("page", page);
        jsonObj.put("shop_id", shopId);
        jsonObj.put("tag_id", tagId);
        // page_size is fixed at 20, so a caller paging through rates only changes page;
        // refundingList and canRefundOrders take the page size as an argument instead.
        jsonObj.put("page_size", 20);
        return encodeData(jsonObj.toJSONString());
    }

    public static String orderAffirm(ArrayList<OrderRequest> arrayList, CustomerAddress info, ArrayList<OrderBuyGiveRequest> buyGiveList) {
        JSONObject jsonObject = baseParams(METHOD_ORDER_AFFIRM);
        jsonObject.put(API_VERSION, METHOD_ORDER_AFFIRM_VERSION_V2);
        // address is added only when an address is given, so without one the body has no address
        // key at all; orderAffirmWithCoupons instead puts the address unconditionally.
        if (info != null) {
            jsonObject.put("address", info);
        }
        jsonObject.put("order_data", arrayList);
        // buy_give_choose carries the chosen buy-and-give entries next to order_data, both as the
        // caller's lists.
        jsonObject.put("buy_give_choose", buyGiveList);

        // The source marker is added only when the app storage flag isWechatPaySource is set.
        // orderAffirmWithCoupons, orderDetail, viewAllOrders and anonymousViewAllOrders repeat the
        // same check, so all of these report the same source.
        if (AppManager.getInstance().getStorage().isWechatPaySource()) {
            jsonObject.put("source", "wechatpay");
        }
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * @param arrayList              下单数据
     * @param info                   地址
     * @param beans                  赠品数据
     * @return 订单确认页接口的请求参数
     */
    public static String orderAffirmWithCoupons(ArrayList<OrderRequest> arrayList,
                                                CustomerAddress info, int pNum,
                                                String payType, String num,
                                                ArrayList<String> chuchuCouponCids,
                                                ArrayList<ShopCoupon4ReqData> shopCouponCids,
                                                ArrayList<OrderBuyGiveRequest> beans) {
        JSONObject jsonObject = baseParams(METHOD_ORDER_AFFIRM);
        jsonObject.put(API_VERSION, METHOD_ORDER_AFFIRM_VERSION_V2);
        jsonObject.put("order_data", arrayList);
        // use_points carries pNum as a number, while payType and num go out under the record keys
        // as the strings given.
        jsonObject.put("use_points", pNum);
        // Put even when info is null; fastjson's default toJSONString leaves null map values out,
        // so the key then simply does not appear.
        jsonObject.put("address", info);
        jsonObject.put("pay_type_record", payType);
        jsonObject.put("hb_num_record", num);
        // 处理出处优惠券cids传参
        JSONArray chuchuCouponJson = new JSONArray();
        // A null coupon list still yields an empty array, so chuchu_coupons is present in every
        // body; the ids are added to a new JSONArray rather than sending the caller's list object.
        if (chuchuCouponCids != null) {
            chuchuCouponJson.addAll(chuchuCouponCids);
        }
        // With ids a and b the key becomes ["a","b"]; with null it is [].
        jsonObject.put("chuchu_coupons", chuchuCouponJson);
        // 处理店铺优惠券cids传参
        JSONArray shopCdSel = new JSONArray();
        if (shopCouponCids != null) {
            // The same rule holds for shop coupons: a null list gives [], otherwise each
            // ShopCoupon4ReqData is serialized by fastjson into the array.
            shopCdSel.addAll(shopCouponCids);
        }
        jsonObject.put("shop_coupons", shopCdSel);
        jsonObject.put("buy_give_choose", beans);

        if (AppManager.getInstance().getStorage().isWechatPaySource()) {
            jsonObject.put("source", "wechatpay");
        }

        return encodeData(jsonObject.toJSONString());
    }

    public static String orderLogisticsInfo(String orderSn) {
        JSONObject jsonObject = baseParams(METHOD_VIEW_ORDER_LOGISTICS_INFO);
        jsonObject.put("order_sn", orderSn);
        return encodeData(jsonObject.toJSONString());
    }

    public static String orderDetail(String orderSn, String verifyKey) {
        JSONObject jsonObject = baseParams("view_order_detail");
        jsonObject.put("order_sn", orderSn);
        // verify_key is passed through as given next to order_sn.
        jsonObject.put("verify_key", verifyKey);
        if (AppManager.getInstance().getStorage().isWechatPaySource()) {
            jsonObject.put("source", "wechatpay");
        }
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * Generic builder for methods whose only extra field is type; the caller names the method, and
     * baseParams signs it like any fixed name.
     */
    public static String buildTypeRequest(String method, String type) {
        JSONObject jsonObject = baseParams(method);
        jsonObject.put("type", type);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * Generic counterpart that adds a list under list for a caller-named method.
     */
    public static String buildListRequest(String method, List<String> list) {
        JSONObject jsonObject = baseParams(method);
        jsonObject.put("list", list);
        return encodeData(jsonObject.toJSONString());
    }

    public static String buildShopOrderRequest(String method, String shopId, String type, ArrayList<Object> arrayList) {
        JSONObject obj = baseParams(method);
        obj.put("shop_id", shopId);
        obj.put("order_data", arrayList);
        // type is optional: a null type leaves the key out, while shop_id and order_data are put
        // whatever their values.
        if (type != null) obj.put("type", type);
        return encodeData(obj.toJSONString());
    }

    public static String orderSnListRequest(String method, String sVersion, String[] orderSnList) {
        JSONObject jsonObject = baseParams(method);
        // The caller chooses both the method and its api_version; the String array becomes a JSON
        // array under order_sn_list.
        jsonObject.put(API_VERSION, sVersion);
        jsonObject.put("order_sn_list", orderSnList);
        return encodeData(jsonObject.toJSONString());
    }

    public static String viewAllOrders(int type, int page, int num) {
        JSONObject jsonObject = baseParams(METHOD_VIEW_ORDER_ALL);
        jsonObject.put(API_VERSION, METHOD_VIEW_ORDER_ALL_VERSION_V2);
        // These three values are sent as JSON strings, built by concatenating with an empty
        // string, so type 2, page 1 and num 10 become "2", "1" and "10".
        jsonObject.put("order_status_type", "" + type);
        jsonObject.put("page", "" + page);
        jsonObject.put("num", "" + num);
        if (AppManager.getInstance().getStorage().isWechatPaySource()) {
            jsonObject.put("source", "wechatpay");
        }
        return encodeData(jsonObject.toJSONString());
    }

    public static String anonymousViewAllOrders(List<Order> orders) {
        JSONObject jsonObject = baseParams(METHOD_ANONYMOUS_VIEW_ORDER_ALL);
        // Order entities are serialized whole by fastjson under ordersn_list; which fields go out
        // depends on the Order getters.
        jsonObject.put("ordersn_list", orders);
        if (AppManager.getInstance().getStorage().isWechatPaySource()) {
            jsonObject.put("source", "wechatpay");
        }
        return encodeData(jsonObject.toJSONString());
    }

    public static String getOrderListByCancellation(String orderSn, int inputCount) {
        JSONObject jsonObject = baseParams("getorderlist_of_order");
        jsonObject.put("order_sn", orderSn);
        // inputCount lands in cancellation_status; batchCancelOrders uses the same key for its
        // reason index.
        jsonObject.put("cancellation_status", inputCount);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * @param order_sn     订单号列表
     * @param reason_index 原因索引
     * @param isOrderPay   判断是否是支付成功之后的返回提示
     * @return 批量取消订单
     */
    public static String batchCancelOrders(ArrayList<String> order_sn, int reason_index,
                                           boolean isOrderPay) {
        JSONObject jsonObject = baseParams("batchcancel_of_orders");
        // The whole list of order numbers goes under order_sn, so one request cancels several
        // orders with one shared reason.
        jsonObject.put("order_sn", order_sn);
        jsonObject.put("cancellation_status", reason_index);
        // isOrderPay goes out as a JSON boolean under its camel-case key.
        jsonObject.put("isOrderPay", isOrderPay);
        return encodeData(jsonObject.toJSONString());
    }

    public static String confirmReceipt(String orderSn) {
        JSONObject jsonObject = baseParams("about_cinfirm_receipt");
        jsonObject.put("order_sn", orderSn);
        return encodeData(jsonObject.toJSONString());
    }

    public static String deleteOrder(String orderSn) {
        JSONObject jsonObject = baseParams("delete_of_order");
        jsonObject.put("order_sn", orderSn);
        return encodeData(jsonObject.toJSONString());
    }

    public static String orderComment(String orderSn, HashMap<String, String> shop_rating,
                                      ArrayList<HashMap<String, Object>> product_list) {
        JSONObject jsonObject = baseParams("order_comment");
        jsonObject.put("order_sn", orderSn);
        // shop_rating becomes a nested object and product_list an array of objects; api_version
        // here is the uppercase V3.
        jsonObject.put("shop_rating", shop_rating);
        jsonObject.put("product_list", product_list);
        jsonObject.put(API_VERSION, "V3");
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 根据订单数据创建支付单并支付
     */
    public static String getOrderDatasCreatePaySnToPay(ArrayList<String> cidlist, int pnum, int pvalue,
                                                       String paychannel, int hb_num, int useCouponTag,
                                                       ReqAdressParam addressParam,
                                                       ArrayList<OrderShopRequestBean> orderShopList,
                                                       boolean isFromGoodsCart, boolean iskeepOrder, long usepoint,
                                                       List<String> shopMarketingList) {
        JSONObject jsonObject = baseParams(METHOD_GET_ORDERDATAS_CREATE_PAYSN_TO_PAY);
        // This payment call is sent with api_version v4 through API_VERSION_NAME.
        jsonObject.put(API_VERSION_NAME, API_VERSION_V4);
        jsonObject.put("order_data", orderShopList);
        jsonObject.put("user_address_model", addressParam);
        jsonObject.put("isRepeat", iskeepOrder);
        // Parameter names differ from keys: cidlist goes as coupon_list, usepoint as usedPoints,
        // paychannel as pay_type, hb_num as hb_fq_num and pvalue as order_link.
        jsonObject.put("coupon_list", cidlist);
        jsonObject.put("usedPoints", usepoint);
        jsonObject.put("pay_type", paychannel);
        jsonObject.put("hb_fq_num", hb_num);
        // The boolean becomes 1 or 0, so true gives is_from_goods_cart 1; isRepeat, by contrast,
        // stays a JSON boolean.
        jsonObject.put("is_from_goods_cart", isFromGoodsCart ? 1 : 0);
        jsonObject.put("useCouponTag", useCouponTag);
        jsonObject.put("order_link", pvalue);
        // 处理店铺营销id传参
        JSONArray shopMarketingJson = new JSONArray();
        // shop_marketing is present in every body: a null or empty list gives [], and a list of
        // two ids gives a two-element array.
        if (shopMarketingList != null && shopMarketingList.size() > 0) {
            shopMarketingJson.addAll(shopMarketingList);
        }
        jsonObject.put("shop_marketing", shopMarketingJson);
        return encodeData(jsonObject.toJSONString());
    }

    public static String goodsCart(int page, int num) {
        JSONObject jsonObject = baseParams("goods_cart");
        jsonObject.put("page", page);
        // Cart paging sends page and num as numbers.
        jsonObject.put("num", num);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 批量检查
     */
    public static String checkGoodsCart(List<OrderModel> list) {
        JSONObject jsonObject = baseParams("check_goods_cart");
        // OrderModel entries are serialized by fastjson as they stand under order_list.
        jsonObject.put("order_list", list);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 购物车添加商品
     *
     * @param list 商品列表
     * @return 接口
     */
    public static String addGoodsCart(List<ReqCartParam> list) {
        JSONObject jsonObject = baseParams("add_goods_cart");
        // addProductsToCart feeds this builder after mapping Product entities to ReqCartParam.
        jsonObject.put("product_list", list);
        return encodeData(jsonObject.toJSONString());
    }

    public static String getOrderSnListCreatePaySnToPay(String paychannel,
                                                        int pvalue, ArrayList<ReqPayParam> arrayList) {
        JSONObject jsonObject = baseParams("get_ordersn_list_create_paysn_to_pay");
        // The int pvalue is sent as hb_fq_num, and the ReqPayParam list goes out as ordersn_list.
        jsonObject.put("ordersn_list", arrayList);
        jsonObject.put("pay_type", paychannel);
        jsonObject.put("hb_fq_num", pvalue);
        return encodeData(jsonObject.toJSONString());
    }

    public static String updateGoodsCart(List<List<ProductBaseBean>> list) {
        JSONObject jsonObject = baseParams("goods_cart_update");
        // Takes a list of lists, so product_list becomes a nested array with one inner array per
        // group the caller built.
        jsonObject.put("product_list", list);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * @param list 清除无货商品
     * @return 接口
     */
    public static String clearGoods(List<ProductBaseBean> list) {
        JSONObject jsonObject = baseParams("clear_goods");
        // The given ProductBaseBean list is sent whole under product_list.
        jsonObject.put("product_list", list);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * @return 查询店铺详情
     */
    public static String shopDetail(String shop_id) {
        JSONObject jsonObject = baseParams("shop_detail");
        // baseParams adds is_relevance_list=1 to every body; the shop detail, shop product list,
        // product list and shop collection builders remove it, so those requests go without it.
        jsonObject.remove("is_relevance_list");
        jsonObject.put("api_version", "v3");
        jsonObject.put("shop_id", shop_id);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * @return 查询店铺商品列表
     */
    public static String shopProductList(String shop_id) {
        JSONObject jsonObject = baseParams("shop_product_list");
        jsonObject.remove("is_relevance_list");
        // Shop product lists use api_version v2, while shopDetail uses v3.
        jsonObject.put("api_version", "v2");
        jsonObject.put("shop_id", shop_id);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 获取商品列表
     *
     * @param shop_id   店铺id
     * @param page      页码
     * @param type      类型
     * @param sort      排序
     * @param categoryId 分类id
     */
    public static String getProductAllList(String shop_id, int page,
                                           int type, int sort, int categoryId) {
        JSONObject jsonObject = baseParams("get_product_all_list");
        jsonObject.remove("is_relevance_list");
        jsonObject.put("type", type);
        jsonObject.put("page", page);
        jsonObject.put("api_version", "v2");
        jsonObject.put("sort", sort);
        jsonObject.put("shop_id", shop_id);

        // 传递categoryId分类id
        if (5 == type) {
            jsonObject.put("categoryId", categoryId);
        }

        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 添加/移除店铺收藏
     *
     * @param isAdd    添加/移除
     * @param shop_ids 店铺id集合
     * @return 接口
     */
    public static String setShopCollection(List<String> shop_ids, boolean isAdd) {
        JSONObject jsonObject;
        // isAdd chooses between add_shop_collection and rm_shop_collection; both bodies then get
        // api_version v2, lose is_relevance_list and carry the ids under list.
        if (isAdd) {
            jsonObject = baseParams("add_shop_collection");
        }	else {
            jsonObject = baseParams("rm_shop_collection");
        }
        jsonObject.remove("is_relevance_list");
        jsonObject.put("api_version", "v2");
        jsonObject.put("list", shop_ids);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 添加新地址
     */
    public static String addAddress(List<CustomerAddress> addressModelList) {
        JSONObject jsonObject = baseParams(METHOD_ADDADDRESS);
        // Passing true gives each AddressTemp an empty id; editAddresses passes false so the
        // stored ids are kept.
        jsonObject.put("address_list", toAddressTemps(addressModelList, true));
        return encodeData(jsonObject.toJSONString());
    }

    public static String editAddresses(List<CustomerAddress> addresses) {
        JSONObject jsonObject = baseParams(METHOD_EDIT_ADDRESS_LIST);
        jsonObject.put("address_list", toAddressTemps(addresses, false));
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 将地址列表转化为提交给服务端的数据结构
     *
     * @param addresses 地址列表
     * @param isForAdd  是否为新地址添加提供数据
     * @return 地址结构体列表
     */
    private static ArrayList<AddressTemp> toAddressTemps(List<CustomerAddress> addresses, boolean isForAdd) {
        // addresses must be non-null because the loop iterates it directly; an empty list gives an
        // empty address_list.
        ArrayList<AddressTemp> addressTemps = new ArrayList<AddressTemp>();
        for (CustomerAddress addr : addresses) {
            AddressTemp temp = new AddressTemp();
            // For edits the numeric id becomes a string, so id 42 is sent as "42".
            if (isForAdd)
                temp.setId("");
            else
                temp.setId("" + addr.getId());
            temp.setArea_id(addr.getAreaId());
            // area_list holds province, city and district in that order as a three-element list.
            ArrayList<String> areaList = new ArrayList<String>();
            areaList.add(addr.getProvince());
            areaList.add(addr.getCity());
            areaList.add(addr.getDistrict());
            temp.setArea_list(areaList);
            // Detailed address, customer name and phone map to street, user_name and mobilephone.
            temp.setStreet(addr.getDetailedAddress());
            temp.setUser_name(addr.getCustomerName());
            temp.setMobilephone(addr.getCustomerPhoneNumber());
            // getIsDefault() must not return null, because toString() is called on it; the flag is
            // sent in its string form.
            temp.setIs_default(addr.getIsDefault().toString());
            addressTemps.add(temp);
        }
        return addressTemps;
    }

    public static String getAddressList() {
        JSONObject jsonObject = baseParams(METHOD_ADDRESS_GET);
        // Only the base fields are sent; the user is identified by the session and token fields
        // from baseParams.
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 删除地址
     *
     * @param addressId 地址id
     */
    public static String deleteAddress(String addressId) {
        JSONObject jsonObject = baseParams("address_delete");
        // A single id is wrapped as [{"id": addressId}], so deletion uses the same address_list
        // shape as add and edit.
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        object.put("id", addressId);
        array.add(object);
        jsonObject.put("address_list", array);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 设置默认地址
     */
    public static String setDefaultAddress(String addressId) {
        // Shares the address_edit method with editAddresses but sends only default_id, with no
        // address_list.
        JSONObject jsonObject = baseParams("address_edit");
        jsonObject.put("default_id", addressId);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * @param orders 订单列表
     * @return POST请求参数，列表为空时返回null
     */
    public static String anonymousOrdersBelonging(List<Order> orders) {
        // Returns null rather than a body when CommonUtils.isListEmpty reports the list empty, so
        // callers must check before posting.
        if (CommonUtils.isListEmpty(orders)) return null;
        JSONObject jsonObject = baseParams("anonymous_orders_belonging");
        jsonObject.put("ordersn_list", orders);
        return encodeData(jsonObject.toJSONString());
    }

    public static String addProductsToCart(List<Product> products) {
        // The same null return applies to an empty product list; otherwise products are mapped to
        // ReqCartParam and sent through addGoodsCart.
        if (CommonUtils.isListEmpty(products)) return null;
        return addGoodsCart(toCartParams(products));
    }

    private static List<ReqCartParam> toCartParams(List<Product> products) {
        List<ReqCartParam> reqCartParams = new ArrayList<ReqCartParam>();
        // Each product triggers two DbManager lookups keyed by its shop_id: the shop statistic id
        // and the track id.
        for (Product product : products) {
            ReqCartParam param = new ReqCartParam();
            param.setBuy_num(product.getBuy_num());
            param.setProduct_id(product.getProduct_id());
            param.setProduct_sku_id(product.getProduct_sku_id());
            param.setShop_id(product.getShop_id());
            param.setVersion(product.getVersion());
            // The stored statistic id is converted to int through CommonUtils.parseIntSafe before
            // it is set on the parameter.
            param.setStatics_id(CommonUtils.parseIntSafe(DbManager.getInstance(CalravoApplication.
                    getAppContext()).getShopStatisticId(product.getShop_id())));
            param.setTrack_id(DbManager.getInstance(CalravoApplication.
                    getAppContext()).getShopTrackId(product.getShop_id()));
            reqCartParams.add(param);
        }
        return reqCartParams;
    }

    /**
     * 系统同步
     */
    public static String syncSystem() {
        JSONObject jsonObject = baseParams("system_sync");
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * Builds the common fields that most requests share. Callers add their own keys afterwards and
     * may overwrite these; several account builders replace token this way, and the shop builders
     * remove is_relevance_list.
     */
    public static JSONObject baseParams(String method) {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("method", method);
        jsonObject.put("client_type", "android");
        jsonObject.put("client_version", DeviceUtils.getVersionName(CalravoApplication.getAppContext()));//客户端版本号
        jsonObject.put("imei", DeviceUtils.getImei(CalravoApplication.getAppContext()));
        // The device id comes from AppPreferences, and the same getter feeds the sign input below.
        jsonObject.put("deviceId", AppPreferences.getInstance().getDeviceId(CalravoApplication.getAppContext()));//设备id
        jsonObject.put("package_name", CalravoApplication.getAppContext().getPackageName());//包名
        jsonObject.put("channel", ErrorReportUtils.getChannel(CalravoApplication.getAppContext()));
        // This is a default flag that the shop builders remove again.
        jsonObject.put("is_relevance_list", "1");

        // xingeToken and token are put as read; if either is null, fastjson's default
        // serialization drops the key. sessionId and userId below are turned into empty strings
        // instead, so those keys are present in every body.
        String xingeToken=AppPreferences.getInstance().getXingeToken(CalravoApplication.getAppContext());
        jsonObject.put("xingeToken",xingeToken);

        String sessionId = AppManager.getInstance().getSessionId() == null ? "" : AppManager.getInstance().getSessionId();//session码
        jsonObject.put("sessionId", sessionId);
        jsonObject.put("gender", AccountHelper.getGender(CalravoApplication.getAppContext()));//用户性别

        // userId is filled from the stored user token, with "" when none is held.
        String uid = AppManager.getInstance().getUserToken() == null ? "" : AppManager.getInstance().getUserToken();//用户id
        jsonObject.put("userId", uid);

        jsonObject.put("token",
                AccountHelper.getAuthToken(CalravoApplication.getAppContext()));

        // One timestamp value feeds both the timeStamp field and the sign input, which keeps the
        // two consistent; reading the clock twice could make them differ.
        long timestamp = System.currentTimeMillis();//时间戳

        jsonObject.put("timeStamp", timestamp);

        // The sign input is version, device id, IMEI, method and timestamp; userId, token and the
        // builder's own keys are not part of it.
        String sign = signParams(
                DeviceUtils.getVersionName(CalravoApplication.getAppContext()),
                AppPreferences.getInstance().getDeviceId(CalravoApplication.getAppContext()),
                DeviceUtils.getImei(CalravoApplication.getAppContext()),
                method, timestamp + "");

        jsonObject.put("sign", sign);//签名
        // sdkVersion is the Android release string from Build.VERSION.RELEASE, not an API level
        // number.
        jsonObject.put("sdkVersion", Build.VERSION.RELEASE);//系统版本号
        jsonObject.put("net", NetworkUtils.getNetworkType(CalravoApplication.getAppContext()));//网络状态
        jsonObject.put("screen", CommonUtils.getScreenSize());//屏幕尺寸
        // Brand and model are joined with one space, so brand X and model Y give "X Y".
        jsonObject.put("deviceBrand", TextUtils.concat(DeviceUtils.getBrand(), " ", DeviceUtils.getModel()).toString());//设备品牌
        return jsonObject;
    }

    /**
     * @param clietVersion 客户端版本号
     * @param deviceId     设备id
     * @param imei         设备imei
     * @param method       接口名称
     * @param timeStamp    时间戳
     * @return 此签名用于SHOP_API_SIGN_SECRET api签名
     */
    public static String signParams(String clietVersion, String deviceId, String imei, String method, String timeStamp) {
        StringBuilder sb = new StringBuilder();
        // The parts are joined with no separator, so version 1.2, device id d, IMEI i, method m
        // and time 100 give the input "1.2dim100".
        sb.append(clietVersion).append(deviceId).append(imei).append(method).append(timeStamp);
        // SecurityHelper.getUpperSign signs that input under the key name SHOP_API_SIGN_SECRET,
        // and the result is written to the sign field.
        return SecurityHelper.getUpperSign("SHOP_API_SIGN_SECRET", sb.toString());
    }

    public static String encodeData(String dataStr) {
        // The whole JSON becomes the value of one form field named data after StringCodec.encode,
        // so the receiving side sees data= followed by the encoded text.
        String result = "data=" + StringCodec.encode(dataStr);
        return result;
    }

    /**
     * 获取优惠券组合包
     *
     * @param shop_id 店铺id
     */
    public static String getShopCouponList(String shop_id) {
        JSONObject jsonObject = baseParams("get_shop_couponlist");
        // The shop coupon list is requested by shop_id alone.
        jsonObject.put("shop_id", shop_id);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 领取优惠券
     * @return 接口
     */
    public static String acceptCouponWithVersion(String couponId) {
        JSONObject jsonObject = baseParams("accpt_coupon");
        jsonObject.put("id", couponId);
        // This sends the same accpt_coupon method as acceptCoupon; the only difference is
        // api_version v2.
        jsonObject.put("api_version","v2");
        return encodeData(jsonObject.toJSONString());
    }


    public static String acceptCoupon(String couponId) {
        JSONObject jsonObject = baseParams("accpt_coupon");
        jsonObject.put("id", couponId);
        // Sends accpt_coupon with only the id and no api_version.
        return encodeData(jsonObject.toJSONString());
    }


    /**
     * 退款列表接口请求参数
     */
    public static String refundingList(int page,int page_size) {
        JSONObject jsonObject = baseParams("refunding_list");
        jsonObject.put("page", page);
        // page_size is chosen by the caller here, unlike rateList's fixed 20.
        jsonObject.put("page_size", page_size);
        return encodeData(jsonObject.toJSONString());
    }

    /***
     * 可退款订单接口请求参数
     */
    public static String canRefundOrders(int page,int page_size) {
        JSONObject jsonObject = baseParams("can_refund_orders");
        jsonObject.put("page",page);
        jsonObject.put("page_size", page_size);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 手机号登录
     */
    public static String loginByPhone(String phoneNum, String psw,int updateFlag,String imageVerify, String smsCode,String seriesNumber) {
        JSONObject jsonObject = baseParams("login_by_phone");
        // The account builders in this part use api_version 1.1.
        jsonObject.put(API_VERSION, "1.1");
        jsonObject.put("phone_number", phoneNum);
        // The password is hashed in two ways. password always carries the Digest form, and verify
        // carries the Md5Util form only when the two results differ, so equal hashes send password
        // alone.
        String encodePsw=Md5Util.md5Hash(psw);
        String digestPsd= Digest.digest(psw);
        if(!encodePsw.equals(digestPsd)){
            jsonObject.put("verify", encodePsw);
            Logger.debug("psd","equals_");
        }
        Logger.debug("psd","equals_in。。。。");
        jsonObject.put("password", digestPsd);
        jsonObject.put("update_verify_flag", updateFlag);
        jsonObject.put("verify_code", imageVerify);
        jsonObject.put("sms_code", smsCode);
        jsonObject.put("series_number", seriesNumber);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 登出
     * @return 请求参数
     */
    public static String logout() {
        JSONObject jsonObject = baseParams("logout");
        // Logout sends only the base fields plus api_version 1.1; the session and token fields
        // from baseParams identify what to end.
        jsonObject.put(API_VERSION, "1.1");
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 重置密码，修改
     */
    public static String resetPassword(String username, String psw, String smsCode) {
        JSONObject jsonObject = baseParams("reset_password");
        jsonObject.put(API_VERSION, "1.1");
        jsonObject.put("phone_number", username);
        jsonObject.put("sms_code", smsCode);
        // Only the Digest form is sent here, with no verify field, unlike loginByPhone and
        // changePhonePassword.
        jsonObject.put("password", Digest.digest(psw));
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 修改密码用
     * @param token 用户token
     * @param oldPass 旧密码
     * @param newPass 新密码
     */
    public static String changePhonePassword(String token, String oldPass, String newPass) {
        JSONObject jsonObject = baseParams("change_phone_password");
        jsonObject.put(API_VERSION, "1.1");
        // Overwrites the token that baseParams took from AccountHelper with the caller's token.
        jsonObject.put("token", token);
        String encodePsw=Md5Util.md5Hash(oldPass);
        String digestPsd= Digest.digest(oldPass);
        // Applies the same two-hash rule as loginByPhone to the old password; the new password
        // goes only in Digest form.
        if(!encodePsw.equals(digestPsd)){
            jsonObject.put("verify", encodePsw);
        }
        jsonObject.put("oldPwd", digestPsd);
        jsonObject.put("newPwd", Digest.digest(newPass));
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 修改用户昵称
     * @param newName 新昵称
     */
    public static String editNickName(String token, Object newName) {
        JSONObject jsonObject = baseParams("edit_info");
        jsonObject.put(API_VERSION, "1.1");
        jsonObject.put("token", token);
        // user_info carries the new nickname plus the gender currently stored, so a nickname edit
        // resends gender too; editGender sends gender alone.
        JSONObject userInfo = new JSONObject();
        userInfo.put("nick_name", newName);
        userInfo.put("gender", AccountHelper.getGender(CalravoApplication.getAppContext()));
        jsonObject.put("user_info", userInfo);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 修改用户性别
     * @param newGender 新性别
     */
    public static String editGender(String token, Object newGender) {
        JSONObject jsonObject = baseParams("edit_info");
        jsonObject.put(API_VERSION, "1.1");
        jsonObject.put("token", token);
        JSONObject userInfo = new JSONObject();
        // Only gender is in user_info here, with the caller's token replacing the stored one.
        userInfo.put("gender", newGender);
        jsonObject.put("user_info", userInfo);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 修改用户职业
     * @param newOccupation 新职业
     */
    public static String editOccupation(String token, Object newOccupation) {
        JSONObject jsonObject = baseParams("edit_info");
        jsonObject.put(API_VERSION, "1.1");
        jsonObject.put("token", token);
        JSONObject userInfo = new JSONObject();
        // Occupation is sent together with the stored gender, following the same pattern as
        // editNickName.
        userInfo.put("occupation", newOccupation);
        userInfo.put("gender", AccountHelper.getGender(CalravoApplication.getAppContext()));
        jsonObject.put("user_info", userInfo);
        return encodeData(jsonObject.toJSONString());
    }


    /**
     * 手机号注册用
     * @param sms_code 验证码
     * @param phoneNum     手机号
     * @param psw      密码
     */
    public static String regUserByPhone(String phoneNum, String psw,String sms_code) {
        JSONObject jsonObject = baseParams("reg_user_by_phone");
        jsonObject.put(API_VERSION, "1.1");
        jsonObject.put("phone_number", phoneNum);
        jsonObject.put("sms_code", sms_code);
        // The Digest password appears both at the top level and inside user_info; nick_name and
        // head_image_url go as empty strings, while gender and occupation come from stored account
        // data.
        jsonObject.put("password", Digest.digest(psw));
        JSONObject userInfo = new JSONObject();
        userInfo.put("password",Digest.digest(psw));
        userInfo.put("nick_name", "");
        userInfo.put("head_image_url", "");
        userInfo.put("gender", AccountHelper.getGender(CalravoApplication.getAppContext()));
        userInfo.put("occupation", AccountHelper.getUserOccupation(CalravoApplication.getAppContext()));
        jsonObject.put("user_info", userInfo);
        return encodeData(jsonObject.toJSONString());
    }


    /**
     * 请求分配图片验证码
     */
    public static String requestVerifyCode() {
        JSONObject jsonObject = baseParams("request_verify_code");
        jsonObject.put(API_VERSION, "1.1");
        // Only base fields and api_version 1.1 are sent; the response is expected to supply the
        // image code.
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 重置密码-》获取验证码
     * @param username 手机号
     * @param verifyCode 验证码
     * @param series_number 序列码
     */
    public static String requestPhoneAction(String username, String verifyCode, String series_number,int isPsdCode,String methodName,String action) {
        // The method name comes from the caller, so one builder serves several phone flows;
        // isPsdCode is sent as verify_status.
        JSONObject jsonObject = baseParams(methodName);
        jsonObject.put(API_VERSION, "1.1");
        jsonObject.put("phone_number", username);
        jsonObject.put("image_verify", verifyCode);
        jsonObject.put("series_number", series_number);
        jsonObject.put("verify_status", isPsdCode);
        // _action is added only when StringUtils.isBlank reports the action not blank.
        if(!StringUtils.isBlank(action))
            jsonObject.put("_action", action);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 注册或忘记密码获取短信验证码
     * @param phoneNum 手机号
     * @param image_verify 验证码
     * @param series_number 序列码
     */
    public static String sendSmsCode(String phoneNum, String image_verify, String series_number) {
        JSONObject jsonObject = baseParams("send_sms_code");
        // Uses phone, not phone_number, for the number and sets no api_version.
        jsonObject.put("phone", phoneNum);
        jsonObject.put("image_verify",image_verify);
        jsonObject.put("series_number", series_number);
        return encodeData(jsonObject.toJSONString());
    }


    /**
     * 绑定手机号
     */
    public static String bindPhone(String bindType,String phoneNumber,String code) {
        Context context = CalravoApplication.getAppContext();
        JSONObject jsonObject = baseParams("bind_phone");
        jsonObject.put("phone", phoneNumber);
        jsonObject.put("code", code);

        // This replaces the token set by baseParams: the auth token when it is non-empty,
        // otherwise the temporary token from AccountHelper.
        if(!TextUtils.isEmpty(AccountHelper.getAuthToken(context))){
            jsonObject.put("token",
                    AccountHelper.getAuthToken(context));
            Logger.debug("login", "token1");
        }else{
            jsonObject.put("token",
                    AccountHelper.getTempToken(context));
            Logger.debug("login", "token2");
        }



        // bindType and the stored verify type must be non-null, since equals is called on them.
        // With PHONE, the stored verify type picks login_type and secret, and a verify type
        // outside the three checked values leaves both keys out.
        if(bindType.equals("PHONE")){
            if(AccountHelper.getVerifyType(context).equals("qq")){
                jsonObject.put("login_type", "QQ");
            }else if(AccountHelper.getVerifyType(context).equals("weixin")){
                jsonObject.put("login_type", "WEIXIN");
            }else if(AccountHelper.getVerifyType(context).equals("taobao")){
                jsonObject.put("login_type", "TAOBAO");
            }
            jsonObject.put("bind_type",bindType);
            // open_id and union_id come from stored account data in both branches.
            jsonObject.put("open_id",AccountHelper.getOpenId(context));
            jsonObject.put("union_id",AccountHelper.getUnionId(context));

            if(AccountHelper.getVerifyType(context).equals("qq")){
                jsonObject.put("secret", ThirdPartyUtils.getQQAppKey());
            }else if(AccountHelper.getVerifyType(context).equals("weixin")){
                jsonObject.put("secret", ThirdPartyUtils.getWxAppKey());
            }else if(AccountHelper.getVerifyType(context).equals("taobao")){
                jsonObject.put("secret", ThirdPartyUtils.getTaobaoAppSecret());
            }
        }else{
            // Any bindType other than PHONE is sent with login_type PHONE, and the secret is
            // chosen from bindType itself; an unmatched bindType sends no secret.
            jsonObject.put("login_type","PHONE");
            jsonObject.put("bind_type",bindType);
            jsonObject.put("open_id",AccountHelper.getOpenId(context));
            jsonObject.put("union_id",AccountHelper.getUnionId(context));
            if(bindType.equals("QQ")){
                jsonObject.put("secret", ThirdPartyUtils.getQQAppKey());
            }else if(bindType.equals("WEIXIN")){
                jsonObject.put("secret", ThirdPartyUtils.getWxAppKey());
            }else if(bindType.equals("TAOBAO")){
                jsonObject.put("secret", ThirdPartyUtils.getTaobaoAppSecret());
            }
        }



        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 获取openid
     */
    public static String getOpenId() {
        JSONObject jsonObject = baseParams("get_openid");
        // Only the base fields are sent; the session and token fields decide whose id comes back.
        return encodeData(jsonObject.toJSONString());
    }


    /**
     * 校验短信验证码
     * @param phoneNum 手机号
     * @param verifyCode 验证码
     */
    public static String verifySmsCode(String phoneNum,String verifyCode) {
        JSONObject jsonObject = baseParams("verify_sms_code");
        jsonObject.put(API_VERSION, "1.1");
        jsonObject.put("phone_number", phoneNum);
        // The phone number and code go under phone_number and sms_code, unlike sendSmsCode's phone
        // key.
        jsonObject.put("sms_code", verifyCode);
        return encodeData(jsonObject.toJSONString());
    }


    /**
     * token失效接口
     */
    public static String tokenStatus(String token){
        JSONObject jsonObject = baseParams("token_status");
        jsonObject.put(API_VERSION, "1.1");
        // The caller's token replaces the one baseParams added, so the status asked about is that
        // of the passed token.
        jsonObject.put("token", token);
        return encodeData(jsonObject.toJSONString());
    }


    /**
     * 更新token,token过期刷新
     */
    public static String renewToken(String token){
        JSONObject jsonObject = baseParams("renew_token");
        jsonObject.put(API_VERSION, "1.1");
        // The same replacement applies here: the token to renew is the argument, not the stored
        // auth token.
        jsonObject.put("token", token);
        return encodeData(jsonObject.toJSONString());
    }


    /**
     *  第三方登录
     */
    public static String regUserBy3rd(String login_type,String openId,String key,String unionId,
                                      String nickname,String avatar_url,String gender){
        JSONObject jsonObject = baseParams("reg_user_by_3rd");
        // Third-party registration uses api_version v2; the login type goes under the key 3rd_type
        // and the profile under user_info.
        jsonObject.put(API_VERSION,"v2");
        jsonObject.put("3rd_type", login_type);
        jsonObject.put("open_id",openId);
        jsonObject.put("secret", key);
        jsonObject.put("union_id",unionId);

        JSONObject userInfo = new JSONObject();
        userInfo.put("nick_name", nickname);
        userInfo.put("head_image_url", avatar_url);
        userInfo.put("gender", gender);
        jsonObject.put("user_info", userInfo);

        return encodeData(jsonObject.toJSONString());
    }


    public static String addProductToUserShop(String productId) {
        JSONObject jsonObject = baseParams("add_product_to_usershop");
        // Only product_id is added to the base fields.
        jsonObject.put("product_id", productId);

        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 以已有请求json为基础，替换公共参数并设置页码
     */
    public static String buildPagedRequestFromJson(String fetchJson, String PageNo) {
        //创建JSONObject对象，用于保存生产的json字符串
        try {
            // Rebuilds an earlier body. Its method is run through baseParams again for a fresh
            // timestamp and sign, then its other keys are copied only where baseParams has not set
            // them, so old common fields such as sign or timeStamp are replaced rather than kept.
            JSONObject jsonObjectTemp = JSON.parseObject(fetchJson);

            String methodName=jsonObjectTemp.getString("method");
            JSONObject returnJSON = baseParams(methodName);
            for(Map.Entry<String, Object> entry : jsonObjectTemp.entrySet()){
                // For example, {method: shop_list, list: [a], sign: old, page: 1} keeps list,
                // takes the new sign, and then has page overwritten below.
                if(!entry.getKey().equals("method") && !returnJSON.containsKey(entry.getKey())){
                    returnJSON.put(entry.getKey(), entry.getValue());
                }
            }
            // page is put as the string PageNo and replaces any copied page, so a source page of 1
            // becomes "2" when PageNo is "2".
            returnJSON.put("page", PageNo);
            return encodeData(returnJSON.toJSONString());
        }catch(Exception jsonParseException){

            Logger.error("lihua","json parse error");
        }
        // This is reached only after an exception during parsing or rebuilding; callers then get
        // an empty string rather than null or a body.
        return "";
    }


    public static String getFullcutList(String actId,int page) {
        JSONObject jsonObject = baseParams("get_fullcut_list");
        jsonObject.put("actId", actId);
        // actId and page are sent as given, page as a number.
        jsonObject.put("page", page);
        return encodeData(jsonObject.toJSONString());
    }


    /**
     * 请求店铺商品分类信息
     * @param shop_id 店铺id
     */
    public static String shopClassificationList(String shop_id) {
        JSONObject jsonObject = baseParams("shop_classification_list");
        // Only shop_id is added to the base fields.
        jsonObject.put("shop_id", shop_id);
        return encodeData(jsonObject.toJSONString());
    }


    /**
     * 获取优惠券可用商品
     */
    public static String getCouponUsableProducts(String cid, int page) {
        JSONObject jsonObject = baseParams("get_coupon_usable_products");
        jsonObject.put("cid", cid);
        // cid picks the coupon and page the slice of usable products.
        jsonObject.put("page", page);
        return encodeData(jsonObject.toJSONString());
    }


    /**
     *
     * return 买赠列表请求参数
     * @param shopOrderPrice 店铺订单金额
     * @param shopName 店铺名称
     */
    public static String getBuyGiveList(String shopId,String shopOrderPrice,String shopName,String discountType) {
        JSONObject jsonObject = baseParams("get_buy_give_list");
        // The keys here are camel case (shopId, discountType, shopOrderPrice, shopName), and the
        // price is sent as the string given.
        jsonObject.put("shopId", shopId);
        jsonObject.put("discountType", discountType);
        jsonObject.put("shopOrderPrice", shopOrderPrice);
        jsonObject.put("shopName", shopName);
        return encodeData(jsonObject.toJSONString());
    }


    /**
     *获取用户身份
     */
    public static String getRealname() {
        JSONObject jsonObject = baseParams("get_realname");
        return encodeData(jsonObject.toJSONString());
    }

    /**
     *设置用户身份
     */
    public static String setRealname(String realName,String card) {
        JSONObject jsonObject = baseParams("set_realname");
        jsonObject.put("realName", realName);
        // Name and card number are sent as given under realName and card.
        jsonObject.put("card", card);
        return encodeData(jsonObject.toJSONString());
    }


    /**
     * 第三方绑定账号
     */
    public static String bindThirdParty(String method, String token, String phone_number, String sms_code,
                                        String login_type, String bind_type, String open_id, String union_id, String secret) {

        // The caller names the method; bind_type goes under bindType, the SMS code under code, and
        // the caller's token overrides the stored one.
        JSONObject jsonObject = baseParams(method);
        jsonObject.put("token", token);
        jsonObject.put("phone", phone_number);
        jsonObject.put("code", sms_code);
        jsonObject.put("login_type", login_type);
        jsonObject.put("bindType", bind_type);
        jsonObject.put("open_id", open_id);
        jsonObject.put("union_id", union_id);
        jsonObject.put("secret", secret);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 解绑基础接口
     */
    public static String buildTokenRequest(String method, String token) {

        // buildTokenRequest, buildTokenAction and buildTokenPost produce the same body: the
        // caller's method plus the caller's token in place of the stored one.
        JSONObject jsonObject = baseParams(method);
        jsonObject.put("token", token);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 第三方解绑
     */
    public static String unbindThirdParty(String method, String token, String unbind_type) {

        JSONObject jsonObject = baseParams(method);
        jsonObject.put("token", token);
        // unbind_type goes next to the caller's token for the caller-named method.
        jsonObject.put("unbind_type", unbind_type);
        return encodeData(jsonObject.toJSONString());
    }

    public static String buildTokenAction(String method, String token) {
        JSONObject jsonObject = baseParams(method);
        jsonObject.put("token", token);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * 用于那些只发送基本信息的请求
     */
    public static String plainRequest(String method) {
        // plainRequest, plainRequestAlt and plainRequestSecond all return only the base fields for
        // the given method.
        JSONObject jsonObject = baseParams(method);
        return encodeData(jsonObject.toJSONString());
    }

    public static String updateUserInfo(String method, String api_version, JSONObject userInfo) {
        JSONObject jsonObject = baseParams(method);
        // The caller sets api_version, and userInfo is nested as given under user_info.
        jsonObject.put("api_version", api_version);
        jsonObject.put("user_info", userInfo);
        return encodeData(jsonObject.toJSONString());
    }

    public static String uploadImage(String method, String base64data) {
        JSONObject jsonObj = baseParams(method);
        // base64data is placed as given under img_data and then passes through encodeData with the
        // rest of the body.
        jsonObj.put("img_data", base64data);
        return encodeData(jsonObj.toJSONString());
    }


    /**
     * 用于那些只发送基本信息的请求
     */
    public static String plainRequestAlt(String method) {
        JSONObject jsonObject = baseParams(method);
        return encodeData(jsonObject.toJSONString());
    }

    public static String buildTokenPost(String method, String token) {
        JSONObject jsonObject = baseParams(method);
        jsonObject.put("token", token);
        return encodeData(jsonObject.toJSONString());
    }

    public static String plainRequestSecond(String method) {
        JSONObject jsonObject = baseParams(method);
        return encodeData(jsonObject.toJSONString());
    }


    public static String acceptCouponAuto(String cid) {
        JSONObject jsonObject = baseParams("accept_coupon_auto");
        // The argument is one string put under coupon_ids as given.
        jsonObject.put("coupon_ids", cid);
        return encodeData(jsonObject.toJSONString());
    }

    /**
     * @param productData 商品数据列表，转换失败的项会被跳过
     */
    public static String adProductRequest(List<Map<String, String>> productData) {
        JSONObject jsonObject = baseParams("adProduct");
        // When CollectionUtils.isEmpty reports the input empty, no product key is sent. Maps that
        // JsonUtils.toJSONObject turns into null are skipped, and if all of them are skipped the
        // key is also left out.
        if (!CollectionUtils.isEmpty(productData)) {
            JSONArray products = new JSONArray();
            for (Map<String, String> productDataMap : productData) {
                JSONObject productJSONObj = JsonUtils.toJSONObject(productDataMap);
                if (productJSONObj != null) {
                    products.add(productJSONObj);
                }
            }
            if (products.size() > 0) {
                jsonObject.put("product", products);
            }
        }
        return encodeData(jsonObject.toJSONString());
    }
	
    /**
     * 提交评价签名
     * @return key-value
     * ”bus_name“ 业务名
     * ”time_stap“ 时间戳
     *”sign“ 签名信息
     */
    public static Map<String, String> commentSignMap(){
        Map<String,String> map = new HashMap<>();
        // The timestamp is in seconds, not milliseconds: a clock of 12345678 ms gives "12345".
        String timeStap = (System.currentTimeMillis() / 1000) + "";
        String bus_type = "COMMENT";
        map.put("bus_name", bus_type);
        map.put("time_stap", timeStap);
        String params = "YOUR_COMMENT_SIGN_SECRET";
        // The digest input joins the fixed prefix, the seconds value and COMMENT with colons, for
        // example prefix:12345:COMMENT.
        params = params + ":" + timeStap + ":" + bus_type;
        String sign = Digest.digest(params);
        // The map carries bus_name and time_stap next to sign, which are the two varying parts of
        // the digest input.
        map.put("sign", sign);
        return map;
    }
}
