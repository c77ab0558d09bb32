/*
 * Serves the shop app's order calls from in-memory store lists, with the handlers bound by name in
 * register. setStatus keeps order_current_status, status_cn and deletable in step, and each
 * handler checks the current status before moving an order on: ship from 1 or 2, cancel from 1,
 * receipt from 3, rating from 4, and delete once deletable (status 4 and up). Both affirm and
 * placeOrders reprice every line from the catalogue through item and lineFee, then take coupons
 * and points off. Only placeOrders stores orders and marks their coupons used, and only the order
 * built from the first shop entry can take the platform coupon and the points. payAnswer then sums
 * the placed orders' total_fee into one pay request under a fresh pay sn.
 */
package com.calravo.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The microshop order side's calls: the confirm page (order_affirm), placing orders and asking for
 * payment (get_order_datas_create_paysn_to_pay, get_ordersn_list_create_paysn_to_pay), my orders
 * and their detail (view_order_all, view_order_detail), the success page (order_paid_result), cancel,
 * delete and confirm receipt (getorderlist_of_order, batchcancel_of_orders, delete_of_order,
 * about_cinfirm_receipt), the shipment
 * (view_order_logistics_info), the refund lists (refunding_list, can_refund_orders), rating
 * (order_comment, img_upload), the addresses (address_get, address_add, address_edit, address_delete), and the
 * order list's and cashier's advert bars and the confirm page's action log.
 *
 * The store keeps "addresses" (AddressTemp's shape), "orders" (OrderModel's shape, with
 * order_current_status 1 unpaid, 2 paid, 3 shipped, 4 received, 5 rated, 6 closed) and "comments".
 * A payment is asked of the billing stand-ins, so an order placed stays unpaid; a test ships one
 * through the seller's call, seller_ship_order. Points: the user holds 1000, and 100 points are
 * one yuan. The user's claimed coupons (claimed_coupons) are offered at the order, a shop's on its
 * shop and the platform's on the whole, once the goods reach their require_money (the first one
 * unless the page names its choice, also in the order's coupon list, get_order_coupon_list); the
 * chosen one takes its face value off and is used up by the order placed with it. img_upload is the one
 * image upload of the microshop calls: a rating's photos and the profile's avatar.
 */
public final class OrderApi implements ApiFamily {

    static final int POINTS = 1000;
    static final int POINTS_PER_YUAN = 100;
    private static final String[] STATUS_TEXT = {"", "待付款", "待发货", "卖家已发货", "交易成功-待评价", "交易成功-已评价", "交易关闭"};

    @Override
    public void register(Routes routes) {
        routes.method("order_affirm", this::affirm);
        routes.method("get_order_datas_create_paysn_to_pay", this::placeOrders);
        routes.method("get_ordersn_list_create_paysn_to_pay", this::payOrders);
        routes.method("order_paid_result", this::paidResult);
        routes.method("view_order_all", this::orderList);
        routes.method("view_order_detail", this::orderDetail);
        routes.method("getorderlist_of_order", this::couponBoundOrders);
        routes.method("batchcancel_of_orders", this::cancel);
        routes.method("delete_of_order", this::delete);
        routes.method("about_cinfirm_receipt", this::confirmReceipt);
        routes.method("view_order_logistics_info", this::logistics);
        routes.method("refunding_list", request -> refunds(request, true));
        routes.method("can_refund_orders", request -> refunds(request, false));
        routes.method("order_comment", this::comment);
        routes.method("img_upload", this::uploadImage);
        routes.method("address_get", this::addresses);
        routes.method("address_add", this::addAddress);
        routes.method("address_edit", this::editAddress);
        routes.method("address_delete", this::deleteAddress);
        routes.method("seller_ship_order", this::ship);
        // The confirm page's action log answers "200" once taken.
        routes.path("upload.example", "/log-upload/orderconfirm-log/", request -> "200");
        // The advert bars of the order list and the cashier: no advert is running.
        routes.module("order", null, request -> ApiRequest.ok(noAdverts()));
        routes.module("cashier", null, request -> ApiRequest.ok(noAdverts()));
    }

    private static JSONObject noAdverts() {
        JSONObject data = new JSONObject(true);
        data.put("bannerlist", new JSONArray());
        return data;
    }

    /**
     * The seller's side, which the app never calls: a test ships an order (order_sn, shipping_sn,
     * shipping_company, shipping_trace [{time, context}]) once the billing service has confirmed
     * its payment, which the billing stand-ins never do.
     */
    private Object ship(ApiRequest request) {
        JSONObject order = find(request, request.data.getString("order_sn"));
        if (order == null || order.getIntValue("order_current_status") > 2) {
            return ApiRequest.error(3, "该订单不能发货");
        }
        order.put("shipping_sn", request.data.getString("shipping_sn"));
        order.put("shipping_company", request.data.getString("shipping_company"));
        order.put("shipping_trace", request.data.getJSONArray("shipping_trace"));
        // Only a paid order ships: the payment the billing service confirmed comes first.
        if (order.getString("pay_time") == null) {
            order.put("pay_time", now());
        }
        order.put("shipping_time", now());
        setStatus(order, 3);
        return ApiRequest.ok(state(order));
    }

    // ------------------------------------------------------------------ money

    static BigDecimal money(Object value) {
        try {
            return value == null ? BigDecimal.ZERO : new BigDecimal(String.valueOf(value));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String text(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * The user's usable claimed coupons of the shop (shopId), or of the platform (null or "0"),
     * that the goods reach, as the order's coupon rows and the coupon list read them (Coupon).
     */
    static List<JSONObject> offered(ApiRequest request, String shopId, BigDecimal goods) {
        boolean platform = shopId == null || "0".equals(shopId);
        List<JSONObject> found = new ArrayList<>();
        List<JSONObject> claimed = request.store.list("claimed_coupons");
        synchronized (claimed) {
            for (JSONObject coupon : claimed) {
                String owner = coupon.getString("shop_id");
                if ((platform ? owner == null : shopId.equals(owner)) && MicroshopProductApi.usable(coupon)
                        && goods.compareTo(money(coupon.get("require_money"))) >= 0) {
                    JSONObject shown = coupon.clone();
                    shown.put("shop_title", coupon.getString("shop_name"));
                    shown.put("for_orders_status", "1");
                    shown.put("limit_description_price", "满" + coupon.getString("require_money") + "元可用");
                    shown.put("limit_description_range", platform ? "全场通用" : coupon.getString("shop_name"));
                    shown.put("coupon_description", coupon.getString("require_money") + "减" + coupon.getString("face_value"));
                    found.add(shown);
                }
            }
        }
        return found;
    }

    /** The first of the offered coupons whose coupon_sn is among sns, or null. */
    private static JSONObject chosen(List<JSONObject> offered, JSONArray sns) {
        for (JSONObject coupon : offered) {
            if (sns != null && sns.contains(coupon.getString("coupon_sn"))) {
                return coupon;
            }
        }
        return null;
    }

    /** The coupon row of an order that could take one: none chosen yet. */
    private static JSONObject noCoupon() {
        JSONObject none = new JSONObject(true);
        none.put("coupon_sn", "");
        return none;
    }

    /** The coupons that the order's coupon page (CouponActivity) lists: the user's usable ones that the goods reach. */
    static Object orderCoupons(ApiRequest request) {
        BigDecimal goods = BigDecimal.ZERO;
        JSONArray lines = request.data.getJSONArray("order_data");
        for (int i = 0; lines != null && i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject item = item(request, line.getString("product_id"), line.getString("sku_id"), line.getString("count"));
            if (item != null) {
                goods = goods.add(lineFee(item));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("coupon_list", offered(request, request.data.getString("shop_id"), goods));
        data.put("page", 1);
        return ApiRequest.ok(data);
    }

    /** The claimed coupon itself (to be used up), by its coupon_sn. */
    private static JSONObject claimedCoupon(ApiRequest request, String couponSn) {
        List<JSONObject> claimed = request.store.list("claimed_coupons");
        synchronized (claimed) {
            for (JSONObject coupon : claimed) {
                if (coupon.getString("coupon_sn").equals(couponSn)) {
                    return coupon;
                }
            }
        }
        return null;
    }

    private static BigDecimal pointsValue(BigDecimal due) {
        BigDecimal value = new BigDecimal(POINTS / POINTS_PER_YUAN);
        return value.compareTo(due) > 0 ? due : value;
    }

    // ------------------------------------------------------------------ confirm

    /** One product line of the confirm page (OrderDetailsItem) from a line asked for, or null. */
    private static JSONObject item(ApiRequest request, String productId, String skuId, String count) {
        JSONObject product = request.catalogue.find("products", productId);
        if (product == null) {
            return null;
        }
        JSONObject sku = skuId == null ? null : MicroshopProductApi.sku(product, skuId);
        JSONObject item = new JSONObject(true);
        item.put("product_id", productId);
        item.put("sku_id", sku == null ? productId + "01" : skuId);
        item.put("shop_id", product.getString("shop_id"));
        item.put("count", count == null ? "1" : count);
        item.put("sales_price", sku == null ? product.getString("price") : sku.getString("price"));
        item.put("cn_title", product.getString("title"));
        item.put("image_urls_head", product.getString("image"));
        item.put("version", "1");
        item.put("status", "1");
        return item;
    }

    private static BigDecimal lineFee(JSONObject item) {
        return money(item.get("sales_price")).multiply(money(item.get("count")));
    }

    private Object affirm(ApiRequest request) {
        JSONArray lines = request.data.getJSONArray("order_data");
        JSONArray buyData = new JSONArray();
        BigDecimal goods = BigDecimal.ZERO;
        if (lines != null) {
            for (int i = 0; i < lines.size(); i++) {
                JSONObject line = lines.getJSONObject(i);
                JSONObject item = item(request, line.getString("product_id"), line.getString("sku_id"), line.getString("count"));
                if (item == null) {
                    continue;
                }
                goods = goods.add(lineFee(item));
                shopData(request, buyData, item.getString("shop_id")).getJSONArray("item").add(item);
            }
        }
        // The first call of a page names no coupons: each shop and the platform then offer their first usable one.
        boolean named = request.data.containsKey("chuchu_coupons");
        JSONArray shopCoupons = request.data.getJSONArray("shop_coupons");
        BigDecimal due = BigDecimal.ZERO;
        for (int i = 0; i < buyData.size(); i++) {
            JSONObject shop = buyData.getJSONObject(i);
            BigDecimal fee = BigDecimal.ZERO;
            int count = 0;
            JSONArray items = shop.getJSONArray("item");
            for (int j = 0; j < items.size(); j++) {
                fee = fee.add(lineFee(items.getJSONObject(j)));
                count += money(items.getJSONObject(j).get("count")).intValue();
            }
            shop.put("current", String.valueOf(count));
            shop.put("product_fee", text(fee));
            shop.put("shipping_fee", "0.00");
            shop.put("marketing_activity_detail", new JSONArray());
            String shopId = shop.getJSONObject("shop_info").getString("id");
            List<JSONObject> offered = offered(request, shopId, fee);
            JSONObject coupon = null;
            if (!offered.isEmpty()) {
                coupon = named ? chosen(offered, shopCouponSns(shopCoupons, shopId)) : offered.get(0);
                shop.put("coupon", coupon == null ? noCoupon() : coupon);
                shop.getJSONObject("shop_info").put("usableCoupon", offered.size());
            }
            BigDecimal off = coupon == null ? BigDecimal.ZERO : money(coupon.get("face_value")).min(fee);
            shop.put("coupon_fee", text(off));
            shop.put("total_fee", text(fee.subtract(off)));
            due = due.add(fee.subtract(off));
        }
        List<JSONObject> platformOffered = offered(request, null, goods);
        JSONObject coupon = null;
        if (!platformOffered.isEmpty()) {
            coupon = named ? chosen(platformOffered, request.data.getJSONArray("chuchu_coupons")) : platformOffered.get(0);
        }
        if (coupon != null) {
            due = due.subtract(money(coupon.get("face_value"))).max(BigDecimal.ZERO);
        }
        // use_points is the points switch: 0 on, -1 off; the first call of a page sends none.
        if (request.data.containsKey("use_points") && request.data.getIntValue("use_points") >= 0) {
            due = due.subtract(pointsValue(due));
        }
        JSONObject data = new JSONObject(true);
        data.put("buy_data", buyData);
        data.put("product_fee", text(goods));
        data.put("shipping_fee", "0.00");
        data.put("all_fee", text(due));
        JSONObject address = address(request, request.data.getJSONObject("address"));
        if (address != null) {
            data.put("address", address);
        }
        if (!platformOffered.isEmpty()) {
            data.put("coupon", coupon == null ? noCoupon() : coupon);
        }
        JSONObject points = new JSONObject(true);
        points.put("ratio", String.valueOf(POINTS_PER_YUAN));
        points.put("totalPoints", String.valueOf(POINTS));
        points.put("current_points", String.valueOf(POINTS));
        points.put("description", "Use " + POINTS + " points, save " + text(pointsValue(goods)));
        points.put("defaultSwitchStatus", false);
        data.put("bonusPoint", points);
        data.put("pay_list", payList());
        return ApiRequest.ok(data);
    }

    /** The coupon sns that shop_coupons ([{shop_id, coupon_list}]) names for a shop. */
    private static JSONArray shopCouponSns(JSONArray shopCoupons, String shopId) {
        for (int i = 0; shopCoupons != null && i < shopCoupons.size(); i++) {
            if (shopId.equals(shopCoupons.getJSONObject(i).getString("shop_id"))) {
                return shopCoupons.getJSONObject(i).getJSONArray("coupon_list");
            }
        }
        return null;
    }

    private static JSONObject shopData(ApiRequest request, JSONArray buyData, String shopId) {
        for (int i = 0; i < buyData.size(); i++) {
            JSONObject shop = buyData.getJSONObject(i);
            if (shopId.equals(shop.getJSONObject("shop_info").getString("id"))) {
                return shop;
            }
        }
        JSONObject catalogueShop = request.catalogue.find("shops", shopId);
        JSONObject info;
        if (catalogueShop == null) {
            info = new JSONObject(true);
            info.put("id", shopId);
            info.put("cn_name", shopId);
        } else {
            info = MicroshopProductApi.shopInfo(catalogueShop);
        }
        JSONObject shop = new JSONObject(true);
        shop.put("shop_info", info);
        shop.put("item", new JSONArray());
        buyData.add(shop);
        return shop;
    }

    static JSONArray payList() {
        JSONArray list = new JSONArray();
        String[][] types = {{"alipay", "Alipay"}, {"wechatpay", "WeChat Pay"}, {"unionpay", "UnionPay"}, {"qqpay", "QQ Wallet"}};
        for (int i = 0; i < types.length; i++) {
            JSONObject type = new JSONObject(true);
            type.put("id", String.valueOf(i + 1));
            type.put("payname", types[i][0]);
            type.put("name", types[i][1]);
            type.put("status", "1");
            type.put("defaultActive", i == 0);
            type.put("extend", true);
            list.add(type);
        }
        return list;
    }

    // ------------------------------------------------------------------ place and pay

    /** The pay request each billing service would take for a pay sn (the stand-ins answer unpaid). */
    static String orderInfo(String payType, String paySn, BigDecimal fee) {
        JSONObject info = new JSONObject(true);
        if ("wechatpay".equals(payType)) {
            info.put("appid", "wx-stand-in");
            info.put("partnerid", "1900000109");
            info.put("prepayid", "wx" + paySn);
            info.put("noncestr", paySn);
            info.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            info.put("package", "Sign=WXPay");
            info.put("sign", StubServer.sign("WX_PAY", paySn));
            return info.toJSONString();
        } else if ("unionpay".equals(payType)) {
            info.put("tn", paySn);
            return info.toJSONString();
        } else if ("qqpay".equals(payType)) {
            info.put("appId", "qq-stand-in");
            info.put("tokenId", paySn);
            info.put("bargainorId", "1900000109");
            info.put("nonce", paySn);
            info.put("sig", StubServer.sign("QQ_PAY", paySn));
            return info.toJSONString();
        }
        return "out_trade_no=\"" + paySn + "\"&total_fee=\"" + text(fee) + "\"&subject=\"order " + paySn + "\"";
    }

    private static JSONObject payAnswer(ApiRequest request, List<JSONObject> orders, String payType) {
        String paySn = request.store.nextId();
        BigDecimal total = BigDecimal.ZERO;
        JSONArray sns = new JSONArray();
        for (JSONObject order : orders) {
            total = total.add(money(order.get("total_fee")));
            JSONObject sn = new JSONObject(true);
            sn.put("order_sn", order.getString("order_sn"));
            sn.put("verify_key", order.getString("verify_key"));
            sns.add(sn);
        }
        JSONObject pay = new JSONObject(true);
        pay.put("pay_type", payType);
        pay.put("order_info", orderInfo(payType, paySn, total));
        JSONArray payInfo = new JSONArray();
        payInfo.add(pay);
        JSONObject data = new JSONObject(true);
        data.put("pay_sn", paySn);
        data.put("total_fee", text(total));
        data.put("order_sn_array", sns);
        data.put("pay_info", payInfo);
        data.put("nopay", total.signum() == 0);
        return data;
    }

    /** Places one unpaid order per shop, to the address given, then asks for payment. */
    private Object placeOrders(ApiRequest request) {
        JSONObject address = request.data.getJSONObject("user_address_model");
        if (address == null || isEmpty(address.getString("name")) || isEmpty(address.getString("mobilephone"))
                || isEmpty(address.getString("street"))) {
            return ApiRequest.error(3, "请填写收货地址");
        }
        JSONArray shops = request.data.getJSONArray("order_data");
        if (shops == null || shops.isEmpty()) {
            return ApiRequest.error(3, "没有可下单的商品");
        }
        JSONArray coupons = request.data.getJSONArray("coupon_list");
        boolean usePoints = request.data.getLongValue("usedPoints") > 0;
        List<JSONObject> placed = new ArrayList<>();
        for (int i = 0; i < shops.size(); i++) {
            JSONObject shop = shops.getJSONObject(i);
            JSONArray items = shop.getJSONArray("items");
            JSONArray products = new JSONArray();
            BigDecimal goods = BigDecimal.ZERO;
            int count = 0;
            String orderSn = "C" + request.store.nextId();
            for (int j = 0; items != null && j < items.size(); j++) {
                JSONObject line = items.getJSONObject(j);
                JSONObject item = item(request, line.getString("product_id"), line.getString("sku_id"), line.getString("count"));
                if (item == null) {
                    continue;
                }
                goods = goods.add(lineFee(item));
                count += money(item.get("count")).intValue();
                JSONObject product = new JSONObject(true);
                product.put("product_id", item.getString("product_id"));
                product.put("sku_id", item.getString("sku_id"));
                product.put("shop_id", item.getString("shop_id"));
                product.put("order_sn", orderSn);
                product.put("product_title", item.getString("cn_title"));
                product.put("product_img_url", item.getString("image_urls_head"));
                product.put("product_price", item.getString("sales_price"));
                product.put("product_count", item.getString("count"));
                product.put("product_version", "1");
                products.add(product);
            }
            if (products.isEmpty()) {
                continue;
            }
            String shopId = shop.getString("shop_id");
            // The shop's coupon (its coupon_list, or the order's), then on the first order the platform's.
            JSONArray sns = new JSONArray();
            if (shop.getJSONArray("coupon_list") != null) {
                sns.addAll(shop.getJSONArray("coupon_list"));
            }
            if (coupons != null) {
                sns.addAll(coupons);
            }
            BigDecimal off = BigDecimal.ZERO;
            List<JSONObject> used = new ArrayList<>();
            JSONObject shopCoupon = chosen(offered(request, shopId, goods), sns);
            if (shopCoupon != null) {
                used.add(shopCoupon);
            }
            JSONObject platformCoupon = i == 0 ? chosen(offered(request, null, goods), coupons) : null;
            if (platformCoupon != null) {
                used.add(platformCoupon);
            }
            for (JSONObject coupon : used) {
                off = off.add(money(coupon.get("face_value")));
                claimedCoupon(request, coupon.getString("coupon_sn")).put("used", true);
            }
            off = off.min(goods);
            BigDecimal due = goods.subtract(off);
            if (usePoints && i == 0) {
                due = due.subtract(pointsValue(due));
            }
            JSONObject catalogueShop = request.catalogue.find("shops", shopId);
            JSONObject order = new JSONObject(true);
            order.put("order_sn", orderSn);
            order.put("verify_key", StubServer.sign("ORDER", orderSn).substring(0, 8));
            order.put("shop_id", shopId);
            order.put("shop_info", catalogueShop == null ? null : MicroshopProductApi.shopInfo(catalogueShop));
            order.put("product_list", products);
            order.put("order_product_total_num", count);
            order.put("order_product_total_fee", text(goods));
            order.put("shipping_fee", "0.00");
            order.put("coupon_fee", text(off));
            order.put("total_fee", text(due));
            order.put("pay_fee", text(due));
            order.put("delivery_name", address.getString("name"));
            order.put("delivery_mobilephone", address.getString("mobilephone"));
            order.put("delivery_address", address.getString("street"));
            order.put("add_time", now());
            setStatus(order, 1);
            request.store.list("orders").add(order);
            placed.add(order);
        }
        if (placed.isEmpty()) {
            return ApiRequest.error(3, "没有可下单的商品");
        }
        return ApiRequest.ok(payAnswer(request, placed, request.data.getString("pay_type")));
    }

    /** Asks payment for orders already placed (my orders, pay again). */
    private Object payOrders(ApiRequest request) {
        JSONArray sns = request.data.getJSONArray("ordersn_list");
        List<JSONObject> orders = new ArrayList<>();
        for (int i = 0; sns != null && i < sns.size(); i++) {
            JSONObject order = find(request, sns.getJSONObject(i).getString("order_sn"));
            if (order != null && order.getIntValue("order_current_status") == 1) {
                orders.add(order);
            }
        }
        if (orders.isEmpty()) {
            return ApiRequest.error(3, "订单不存在或已支付");
        }
        return ApiRequest.ok(payAnswer(request, orders, request.data.getString("pay_type")));
    }

    /** The success page's summary of the orders just paid: no points are given here. */
    private Object paidResult(ApiRequest request) {
        JSONArray sns = request.data.getJSONArray("order_sn_list");
        boolean toRate = false;
        for (int i = 0; sns != null && i < sns.size(); i++) {
            JSONObject order = find(request, sns.getString(i));
            toRate |= order != null && order.getIntValue("order_current_status") == 4;
        }
        JSONObject data = new JSONObject(true);
        data.put("points", "0");
        data.put("order_to_be_evaluated", toRate);
        data.put("recommand_list", new JSONArray());
        return ApiRequest.ok(data);
    }

    // ------------------------------------------------------------------ my orders

    /** A time as the order screens show it. */
    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    static void setStatus(JSONObject order, int status) {
        order.put("order_current_status", status);
        order.put("status_cn", STATUS_TEXT[status]);
        order.put("deletable", status >= 4);
    }

    private static JSONObject find(ApiRequest request, String orderSn) {
        List<JSONObject> orders = request.store.list("orders");
        synchronized (orders) {
            for (JSONObject order : orders) {
                if (order.getString("order_sn").equals(orderSn)) {
                    return order;
                }
            }
        }
        return null;
    }

    /** order_status_type 0: all; 1 unpaid, 2 paid, 3 shipped, 4 to rate: that status; newest first. */
    private Object orderList(ApiRequest request) {
        int type = request.data.getIntValue("order_status_type");
        int page = Math.max(1, request.data.getIntValue("page"));
        int num = request.data.getIntValue("num") <= 0 ? 10 : request.data.getIntValue("num");
        List<JSONObject> found = new ArrayList<>();
        List<JSONObject> orders = request.store.list("orders");
        synchronized (orders) {
            for (int i = orders.size() - 1; i >= 0; i--) {
                JSONObject order = orders.get(i);
                if (type == 0 || order.getIntValue("order_current_status") == type) {
                    found.add(order);
                }
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("order_list", found.subList(Math.min(found.size(), (page - 1) * num), Math.min(found.size(), page * num)));
        data.put("page", page);
        data.put("total_page", Math.max(1, (found.size() + num - 1) / num));
        data.put("pay_list", payList());
        return ApiRequest.ok(data);
    }

    private Object orderDetail(ApiRequest request) {
        JSONObject order = find(request, request.data.getString("order_sn"));
        if (order == null) {
            return ApiRequest.error(3, "订单不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("order_detail", order);
        data.put("pay_list", payList());
        return ApiRequest.ok(data);
    }

    /** The order's new state, in OrderOperationBean's and OrdersCancelResponse's shape. */
    private static JSONObject state(JSONObject order) {
        JSONObject state = new JSONObject(true);
        state.put("order_sn", order.getString("order_sn"));
        state.put("order_current_status", order.getIntValue("order_current_status"));
        state.put("deletable", order.getBooleanValue("deletable"));
        return state;
    }

    /**
     * The other orders that share the cancelled order's coupon, to be cancelled with it. Here a
     * coupon goes to one order only, so none are bound; orderPay is false as the order is unpaid.
     */
    private Object couponBoundOrders(ApiRequest request) {
        JSONObject order = find(request, request.data.getString("order_sn"));
        if (order == null) {
            return ApiRequest.error(3, "订单不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("orderPay", order.getIntValue("order_current_status") != 1);
        data.put("orderList", new JSONArray());
        return ApiRequest.ok(data);
    }

    /** Closes unpaid orders; a paid one can no longer be cancelled here. */
    private Object cancel(ApiRequest request) {
        JSONArray sns = request.data.getJSONArray("order_sn");
        JSONArray list = new JSONArray();
        for (int i = 0; sns != null && i < sns.size(); i++) {
            JSONObject order = find(request, sns.getString(i));
            if (order == null || order.getIntValue("order_current_status") != 1) {
                return ApiRequest.error(3, "该订单不能取消");
            }
            order.put("cancellation_status", request.data.getIntValue("cancellation_status"));
            setStatus(order, 6);
            list.add(state(order));
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return ApiRequest.ok(data);
    }

    /** Deletes a finished or closed order. */
    private Object delete(ApiRequest request) {
        JSONObject order = find(request, request.data.getString("order_sn"));
        if (order == null || !order.getBooleanValue("deletable")) {
            return ApiRequest.error(3, "该订单不能删除");
        }
        List<JSONObject> orders = request.store.list("orders");
        synchronized (orders) {
            orders.remove(order);
        }
        return ApiRequest.ok(state(order));
    }

    /** A shipped order is received. */
    private Object confirmReceipt(ApiRequest request) {
        JSONObject order = find(request, request.data.getString("order_sn"));
        if (order == null || order.getIntValue("order_current_status") != 3) {
            return ApiRequest.error(3, "该订单不能确认收货");
        }
        setStatus(order, 4);
        order.put("affirm_delivery_time", now());
        return ApiRequest.ok(state(order));
    }

    /** The order's package; shipped orders carry "shipping_sn" and "shipping_company" when a test sets them. */
    private Object logistics(ApiRequest request) {
        JSONObject order = find(request, request.data.getString("order_sn"));
        if (order == null) {
            return ApiRequest.error(3, "订单不存在");
        }
        boolean shipped = order.getIntValue("order_current_status") >= 3 && order.getIntValue("order_current_status") < 6;
        JSONObject pack = new JSONObject(true);
        pack.put("ship_status", shipped);
        pack.put("shipping_company_value", order.getString("shipping_company"));
        pack.put("shipping_sn", order.getString("shipping_sn"));
        pack.put("shipping_status_text", shipped ? "已发货" : "待发货");
        JSONArray steps = new JSONArray();
        JSONArray trace = order.getJSONArray("shipping_trace");
        if (shipped && trace != null) {
            steps.addAll(trace);
        }
        pack.put("shipping_array", steps);
        JSONArray packages = new JSONArray();
        packages.add(pack);
        JSONObject data = new JSONObject(true);
        data.put("order_array", order);
        data.put("package_array", packages);
        return ApiRequest.ok(data);
    }

    /** Refunding: orders with a "refund_sn"; refundable: paid orders without one. */
    private Object refunds(ApiRequest request, boolean refunding) {
        List<JSONObject> found = new ArrayList<>();
        List<JSONObject> orders = request.store.list("orders");
        synchronized (orders) {
            for (JSONObject order : orders) {
                int status = order.getIntValue("order_current_status");
                boolean hasRefund = order.getString("refund_sn") != null;
                if (refunding ? hasRefund : (!hasRefund && status >= 2 && status <= 5)) {
                    found.add(order);
                }
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("list", found);
        data.put("page", Math.max(1, request.data.getIntValue("page")));
        data.put("total_page", 1);
        data.put("detail_url_prefix", "http://m.shop.example/refund/detail?refund_sn=");
        return ApiRequest.ok(data);
    }

    /** Rates a received order once. */
    private Object comment(ApiRequest request) {
        JSONObject order = find(request, request.data.getString("order_sn"));
        if (order == null || order.getIntValue("order_current_status") != 4) {
            return ApiRequest.error(3, "该订单不能评价");
        }
        JSONObject comment = new JSONObject(true);
        comment.put("order_sn", order.getString("order_sn"));
        comment.put("comment_date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        comment.put("shop_rating", request.data.get("shop_rating"));
        comment.put("product_list", request.data.get("product_list"));
        request.store.list("comments").add(comment);
        setStatus(order, 5);
        JSONObject data = new JSONObject(true);
        data.put("points_desc_supplement", "+10");
        data.put("faillist", new JSONArray());
        return ApiRequest.ok(data);
    }

    /** A comment's photo (img_data, base64): kept in the store, answered with its address. */
    private Object uploadImage(ApiRequest request) {
        String image = request.data.getString("img_data");
        if (isEmpty(image)) {
            return ApiRequest.error(3, "图片上传失败");
        }
        String url = "http://cdn.shop.example/upload/" + request.store.nextId() + ".jpg";
        JSONObject upload = new JSONObject(true);
        upload.put("img_url", url);
        upload.put("img_data", image);
        request.store.list("uploads").add(upload);
        JSONObject data = new JSONObject(true);
        data.put("img_url", url);
        return ApiRequest.ok(data);
    }

    // ------------------------------------------------------------------ addresses

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** An address as the app sends it (CustomerAddress) or as the store holds it, in AddressTemp's shape. */
    private static JSONObject address(ApiRequest request, JSONObject given) {
        if (given == null) {
            List<JSONObject> addresses = request.store.list("addresses");
            synchronized (addresses) {
                for (JSONObject address : addresses) {
                    if ("1".equals(address.getString("is_default"))) {
                        return address;
                    }
                }
                return addresses.isEmpty() ? null : addresses.get(0);
            }
        }
        return given;
    }

    private Object addresses(ApiRequest request) {
        List<JSONObject> addresses = request.store.list("addresses");
        JSONArray data = new JSONArray();
        synchronized (addresses) {
            for (JSONObject address : addresses) {
                JSONObject copy = address.clone();
                copy.put("limitCount", 10);
                copy.put("limitDesc", "最多可保存10个收货地址");
                data.add(copy);
            }
        }
        return ApiRequest.ok(data);
    }

    private static String refused(JSONObject address) {
        if (isEmpty(address.getString("user_name"))) {
            return "请填写收货人";
        }
        if (address.getString("mobilephone") == null || !address.getString("mobilephone").matches("1\\d{10}")) {
            return "手机号格式无效";
        }
        if (isEmpty(address.getString("street"))) {
            return "请填写详细地址";
        }
        return null;
    }

    private static void fill(JSONObject target, JSONObject given) {
        for (String key : new String[]{"user_name", "mobilephone", "street", "area_id", "province", "city", "district"}) {
            if (given.containsKey(key)) {
                target.put(key, given.getString(key));
            }
        }
        JSONArray areas = given.getJSONArray("area_list");
        if (areas != null) {
            target.put("area_list", areas);
            String[] keys = {"province", "city", "district"};
            for (int i = 0; i < keys.length && i < areas.size(); i++) {
                target.put(keys[i], areas.getString(i));
            }
        }
    }

    private Object addAddress(ApiRequest request) {
        JSONArray given = request.data.getJSONArray("address_list");
        JSONArray result = new JSONArray();
        List<JSONObject> addresses = request.store.list("addresses");
        for (int i = 0; given != null && i < given.size(); i++) {
            String refusal = refused(given.getJSONObject(i));
            if (refusal != null) {
                return ApiRequest.error(3, refusal);
            }
            JSONObject address = new JSONObject(true);
            address.put("id", request.store.nextId());
            fill(address, given.getJSONObject(i));
            address.put("is_default", addresses.isEmpty() ? "1" : "0");
            addresses.add(address);
            JSONObject id = new JSONObject();
            id.put("result", address.getString("id"));
            result.add(id);
        }
        JSONObject data = new JSONObject(true);
        data.put("result", result);
        return ApiRequest.ok(data);
    }

    private Object editAddress(ApiRequest request) {
        List<JSONObject> addresses = request.store.list("addresses");
        String defaultId = request.data.getString("default_id");
        synchronized (addresses) {
            if (defaultId != null) {
                for (JSONObject address : addresses) {
                    address.put("is_default", defaultId.equals(address.getString("id")) ? "1" : "0");
                }
                return ApiRequest.ok(null);
            }
            JSONArray given = request.data.getJSONArray("address_list");
            for (int i = 0; given != null && i < given.size(); i++) {
                JSONObject edit = given.getJSONObject(i);
                String refusal = refused(edit);
                if (refusal != null) {
                    return ApiRequest.error(3, refusal);
                }
                for (JSONObject address : addresses) {
                    if (address.getString("id").equals(edit.getString("id"))) {
                        fill(address, edit);
                    }
                }
            }
        }
        return ApiRequest.ok(null);
    }

    private Object deleteAddress(ApiRequest request) {
        JSONArray given = request.data.getJSONArray("address_list");
        List<JSONObject> addresses = request.store.list("addresses");
        synchronized (addresses) {
            for (int i = 0; given != null && i < given.size(); i++) {
                String id = given.getJSONObject(i).getString("id");
                for (Iterator<JSONObject> it = addresses.iterator(); it.hasNext(); ) {
                    if (it.next().getString("id").equals(id)) {
                        it.remove();
                    }
                }
            }
        }
        return ApiRequest.ok(null);
    }
}
