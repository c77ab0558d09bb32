package com.calravo.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The microshop product side's calls: the product detail (product_detail, in the shape of
 * Model/Data.product, an MsProduct), the cart (add_goods_cart, goods_cart, check_goods_cart,
 * goods_cart_update, clear_goods; in the shape of Model/Data.order_list, with the sold-out and
 * vanished lines among disable_products), the cart's price tip (cart_price_reminder), the coupons
 * (get_order_coupon_list, get_shop_couponlist, accpt_coupon, and my coupons: the CouponApi paths
 * coupon/platform|shop/get_valid_list and get_invalid_list, the used and expired ones, under the
 * host the domain config gives them), the comments
 * (rate_list, and best_comment in the detail: the catalogue's "comments" and the products of the
 * orders rated through order_comment, the store's "comments") and the shop (shop_detail,
 * shop_product_list, get_product_all_list, shop_classification_list, add_shop_collection,
 * rm_shop_collection, and the followed shops: get_shop_collection, a guest's shop_list), the
 * product's share link, description and Q&A (QaApi's questions) in its detail, and the promotion
 * pages (get_fullcut_list: the catalogue's "fullcuts"; get_coupon_usable_products).
 * The cart is the store's "cart" (product_id, product_sku_id, buy_num, version, shop_id), the
 * claimed coupons its "claimed_coupons", the followed shops its "followed_shops". A catalogue
 * product has one SKU, "<id>01", unless it lists its own "skus" (sku_id, price, stock, name).
 */
public final class MicroshopProductApi implements ApiFamily {

    @Override
    public void register(Routes routes) {
        routes.method("product_detail", this::productDetail);
        routes.method("add_goods_cart", this::addToCart);
        routes.method("goods_cart", this::cart);
        routes.method("check_goods_cart", this::checkCart);
        routes.method("goods_cart_update", this::updateCart);
        routes.method("clear_goods", this::clearGoods);
        routes.method("get_order_coupon_list", this::platformCoupons);
        routes.method("get_shop_couponlist", this::shopCoupons);
        routes.method("accpt_coupon", this::acceptCoupon);
        routes.method("shop_detail", this::shopDetail);
        routes.method("shop_product_list", this::shopProductList);
        routes.method("get_product_all_list", this::shopAllProducts);
        routes.method("add_shop_collection", request -> follow(request, true));
        routes.method("rm_shop_collection", request -> follow(request, false));
        routes.method("rate_list", this::rateList);
        routes.method("shop_classification_list", this::shopCategories);
        routes.path("*", "/coupon/platform/get_valid_list", request -> myCoupons(request, false, true));
        routes.path("*", "/coupon/shop/get_valid_list", request -> myCoupons(request, true, true));
        routes.path("*", "/api.php/coupon/platform/get_valid_list", request -> myCoupons(request, false, true));
        routes.path("*", "/api.php/coupon/shop/get_valid_list", request -> myCoupons(request, true, true));
        routes.path("*", "/coupon/platform/get_invalid_list", request -> myCoupons(request, false, false));
        routes.path("*", "/coupon/shop/get_invalid_list", request -> myCoupons(request, true, false));
        routes.path("*", "/api.php/coupon/platform/get_invalid_list", request -> myCoupons(request, false, false));
        routes.path("*", "/api.php/coupon/shop/get_invalid_list", request -> myCoupons(request, true, false));
        routes.method("cart_price_reminder", this::priceReminder);
        routes.method("get_shop_collection", this::followedShops);
        routes.method("shop_list", this::shopList);
        routes.method("get_fullcut_list", this::fullCutProducts);
        routes.method("get_coupon_usable_products", this::couponProducts);
    }

    // ------------------------------------------------------------------ products

    static List<JSONObject> skus(JSONObject item) {
        List<JSONObject> skus = new ArrayList<>();
        JSONArray given = item.getJSONArray("skus");
        if (given != null) {
            for (int i = 0; i < given.size(); i++) {
                skus.add(given.getJSONObject(i));
            }
        } else {
            JSONObject sku = new JSONObject();
            sku.put("sku_id", item.getString("id") + "01");
            sku.put("price", item.getString("price"));
            sku.put("stock", item.getString("stock"));
            sku.put("name", "Standard");
            skus.add(sku);
        }
        return skus;
    }

    static JSONObject sku(JSONObject item, String skuId) {
        for (JSONObject sku : skus(item)) {
            if (sku.getString("sku_id").equals(skuId)) {
                return sku;
            }
        }
        return null;
    }

    /** The product as MsProduct reads it: prices, stock, images, one attribute key for the SKUs. */
    private Object productDetail(ApiRequest request) {
        JSONObject item = request.catalogue.find("products", request.data.getString("product_id"));
        if (item == null) {
            return ApiRequest.error(3, "product not found");
        }
        JSONObject shop = request.catalogue.find("shops", item.getString("shop_id"));
        JSONObject product = new JSONObject(true);
        product.put("product_id", item.getString("id"));
        product.put("shop_id", item.getString("shop_id"));
        product.put("title", item.getString("title"));
        product.put("cn_title", item.getString("title"));
        product.put("sales_price", item.getString("price"));
        product.put("original_price", item.getString("original_price"));
        product.put("stocks", item.getIntValue("stock"));
        product.put("status", 1);
        product.put("version", 1);
        product.put("max_version", 1);
        JSONArray images = new JSONArray();
        images.add(item.getString("image"));
        product.put("image_urls_head", images);
        product.put("image_url_head", item.getString("image"));
        product.put("share_url", shareUrl(item.getString("id")));
        product.put("product_des", description(item, shop));
        product.put("question", QaApi.productQuestions(request, item.getString("id")));
        JSONObject key = new JSONObject(true);
        key.put("id", "1");
        key.put("name", "Style");
        JSONArray values = new JSONArray();
        JSONArray skuArray = new JSONArray();
        for (JSONObject sku : skus(item)) {
            JSONObject value = new JSONObject(true);
            value.put("id", sku.getString("sku_id"));
            value.put("name", sku.getString("name"));
            values.add(value);
            JSONObject entry = new JSONObject(true);
            entry.put("sku_id", sku.getString("sku_id"));
            entry.put("price", sku.getString("price"));
            entry.put("stock", sku.getString("stock"));
            JSONObject attrs = new JSONObject();
            attrs.put("1", sku.getString("sku_id"));
            entry.put("attrs", attrs);
            skuArray.add(entry);
        }
        key.put("attr_values", values);
        JSONArray keys = new JSONArray();
        keys.add(key);
        product.put("attr_keys", keys);
        product.put("sku_array", skuArray);
        if (shop != null) {
            product.put("shop_info", shopInfo(shop));
        }
        List<JSONObject> comments = comments(request, item.getString("id"));
        JSONObject best = new JSONObject(true);
        best.put("total_num", comments.size());
        JSONArray bestList = new JSONArray();
        for (JSONObject comment : comments) {
            JSONObject entry = new JSONObject(true);
            entry.put("nick_name", comment.getString("nick"));
            entry.put("content", comment.getString("content"));
            entry.put("star_num", comment.getIntValue("rating"));
            entry.put("comment_img", comment.getJSONArray("images"));
            bestList.add(entry);
        }
        best.put("comment_list", bestList);
        best.put("comment_tag", commentTags(comments));
        product.put("best_comment", best);
        JSONObject data = new JSONObject();
        data.put("product", product);
        JSONArray coupons = new JSONArray();
        for (JSONObject coupon : request.catalogue.where("coupons", "shop_id", item.getString("shop_id"))) {
            coupons.add(shopCoupon(request, coupon));
        }
        JSONObject couponTmpl = new JSONObject(true);
        couponTmpl.put("count", String.valueOf(coupons.size()));
        couponTmpl.put("list", coupons);
        data.put("coupon_tmpl", couponTmpl);
        return ApiRequest.ok(data);
    }

    /** The product's page on the mobile site, which a share links to. */
    private static String shareUrl(String productId) {
        return "http://wx.shop.example/index.php?s=/Product/detail/id/" + productId;
    }

    /** The share's description: the catalogue's, or the price and the shop that sells it. */
    private static String description(JSONObject item, JSONObject shop) {
        if (item.getString("description") != null) {
            return item.getString("description");
        }
        return item.getString("title") + ", ¥" + item.getString("price") + (shop != null ? " at " + shop.getString("name") : "");
    }

    // ------------------------------------------------------------------ cart

    private static String key(JSONObject line) {
        return line.getString("product_id") + "_" + line.getString("product_sku_id");
    }

    private static int count(JSONObject line) {
        try {
            return Integer.parseInt(line.getString("buy_num"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Adds each product line; a line already in the cart gets its count raised. */
    private Object addToCart(ApiRequest request) {
        List<JSONObject> cart = request.store.list("cart");
        JSONArray lines = request.data.getJSONArray("product_list");
        synchronized (cart) {
            for (int i = 0; lines != null && i < lines.size(); i++) {
                JSONObject line = lines.getJSONObject(i);
                JSONObject item = request.catalogue.find("products", line.getString("product_id"));
                if (item == null || sku(item, line.getString("product_sku_id")) == null || count(line) <= 0) {
                    return ApiRequest.error(3, "product not found");
                }
                JSONObject existing = find(cart, key(line));
                if (existing != null) {
                    existing.put("buy_num", String.valueOf(count(existing) + count(line)));
                } else {
                    JSONObject entry = new JSONObject(true);
                    entry.put("product_id", line.getString("product_id"));
                    entry.put("product_sku_id", line.getString("product_sku_id"));
                    entry.put("buy_num", String.valueOf(count(line)));
                    entry.put("version", line.getString("version"));
                    entry.put("shop_id", item.getString("shop_id"));
                    cart.add(entry);
                }
            }
            return ApiRequest.ok(cartSize(cart));
        }
    }

    private static JSONObject find(List<JSONObject> cart, String key) {
        for (JSONObject line : cart) {
            if (key(line).equals(key)) {
                return line;
            }
        }
        return null;
    }

    private static JSONObject cartSize(List<JSONObject> cart) {
        JSONObject data = new JSONObject();
        data.put("goodscart_num", cart.size());
        return data;
    }

    /** The logged-in user's cart, one order per shop, on one page. */
    private Object cart(ApiRequest request) {
        List<JSONObject> cart = request.store.list("cart");
        synchronized (cart) {
            return ApiRequest.ok(cartData(request, new ArrayList<>(cart)));
        }
    }

    /** A guest's cart, kept on the device: the orders it sends, priced from the catalogue. */
    private Object checkCart(ApiRequest request) {
        List<JSONObject> lines = new ArrayList<>();
        JSONArray orders = request.data.getJSONArray("order_list");
        for (int i = 0; orders != null && i < orders.size(); i++) {
            JSONArray products = orders.getJSONObject(i).getJSONArray("product_list");
            for (int j = 0; products != null && j < products.size(); j++) {
                lines.add(products.getJSONObject(j));
            }
        }
        return ApiRequest.ok(cartData(request, lines));
    }

    private static JSONObject cartData(ApiRequest request, List<JSONObject> lines) {
        Catalogue catalogue = request.catalogue;
        Map<String, JSONArray> byShop = new LinkedHashMap<>();
        JSONArray disabled = new JSONArray();
        for (JSONObject line : lines) {
            JSONObject item = catalogue.find("products", line.getString("product_id"));
            JSONObject sku = item == null ? null : sku(item, line.getString("product_sku_id"));
            JSONObject product = new JSONObject(true);
            product.put("product_id", line.getString("product_id"));
            product.put("product_sku_id", line.getString("product_sku_id"));
            product.put("buy_num", line.getString("buy_num"));
            product.put("version", line.getString("version"));
            if (item == null || sku == null) {
                // Gone from the catalogue: the invalid list shows it as deleted (stateMap 3).
                product.put("stateMap", 3);
                disabled.add(product);
                continue;
            }
            product.put("shop_id", item.getString("shop_id"));
            product.put("title", item.getString("title"));
            product.put("sales_price", sku.getString("price"));
            product.put("stocks", sku.getString("stock"));
            product.put("sku_values", sku.getString("name"));
            product.put("restriction_max_number", sku.getString("stock"));
            product.put("skuImage", item.getString("image"));
            product.put("product_img_url", item.getString("image"));
            if (sku.getIntValue("stock") <= 0) {
                // Sold out: listed among the invalid items as such (stateMap 1).
                product.put("stateMap", 1);
                disabled.add(product);
                continue;
            }
            byShop.computeIfAbsent(item.getString("shop_id"), id -> new JSONArray()).add(product);
        }
        JSONArray orders = new JSONArray();
        for (Map.Entry<String, JSONArray> entry : byShop.entrySet()) {
            JSONObject order = new JSONObject(true);
            JSONObject shop = catalogue.find("shops", entry.getKey());
            order.put("shop_info", shop != null ? shopInfo(shop) : null);
            order.put("product_list", entry.getValue());
            int claimable = 0;
            for (JSONObject coupon : catalogue.where("coupons", "shop_id", entry.getKey())) {
                claimable += claimed(request, coupon.getString("id")) ? 0 : 1;
            }
            if (claimable > 0) {
                // The shop has coupons the user can still claim (OrderModel.hasAcceptableCoupon).
                order.put("acceptable_coupon", String.valueOf(claimable));
            }
            orders.add(order);
        }
        JSONObject data = new JSONObject(true);
        data.put("page", "1");
        data.put("total_page", "1");
        data.put("goodscart_num", lines.size());
        data.put("order_list", orders);
        data.put("disable_products", disabled);
        return data;
    }

    /** Each entry is [the line as it was, the line as edited]: count or SKU changed. */
    private Object updateCart(ApiRequest request) {
        List<JSONObject> cart = request.store.list("cart");
        JSONArray changes = request.data.getJSONArray("product_list");
        synchronized (cart) {
            for (int i = 0; changes != null && i < changes.size(); i++) {
                JSONArray change = changes.getJSONArray(i);
                JSONObject origin = change.getJSONObject(0);
                JSONObject edited = change.getJSONObject(1);
                JSONObject line = find(cart, key(origin));
                if (line == null) {
                    return ApiRequest.error(3, "not in the cart");
                }
                JSONObject item = request.catalogue.find("products", line.getString("product_id"));
                JSONObject sku = sku(item, edited.getString("product_sku_id"));
                if (sku == null || count(edited) <= 0 || count(edited) > sku.getIntValue("stock")) {
                    return ApiRequest.error(3, "not enough stock");
                }
                cart.remove(line);
                JSONObject merged = find(cart, key(edited));
                if (merged != null) {
                    merged.put("buy_num", String.valueOf(count(merged) + count(edited)));
                } else {
                    line.put("product_sku_id", edited.getString("product_sku_id"));
                    line.put("buy_num", String.valueOf(count(edited)));
                    cart.add(line);
                }
            }
            return ApiRequest.ok(cartSize(cart));
        }
    }

    private Object clearGoods(ApiRequest request) {
        List<JSONObject> cart = request.store.list("cart");
        JSONArray lines = request.data.getJSONArray("product_list");
        synchronized (cart) {
            for (int i = 0; lines != null && i < lines.size(); i++) {
                JSONObject line = find(cart, key(lines.getJSONObject(i)));
                if (line != null) {
                    cart.remove(line);
                }
            }
            return ApiRequest.ok(cartSize(cart));
        }
    }

    // ------------------------------------------------------------------ coupons and shops

    /**
     * The platform coupons (no shop_id), as the cart's coupon progress reads them; asked with an
     * order's goods (order_data, from the order's coupon page), the user's coupons for that order.
     */
    private Object platformCoupons(ApiRequest request) {
        if (request.data.containsKey("order_data")) {
            return OrderApi.orderCoupons(request);
        }
        JSONArray coupons = new JSONArray();
        for (JSONObject coupon : request.catalogue.list("coupons")) {
            if (coupon.getString("shop_id") == null) {
                coupons.add(coupon);
            }
        }
        JSONObject data = new JSONObject();
        data.put("coupon_list", coupons);
        return ApiRequest.ok(data);
    }

    /** A shop's coupons (ReceiveCoupon: a list), each marked accpted once the user has claimed it. */
    private Object shopCoupons(ApiRequest request) {
        JSONArray coupons = new JSONArray();
        for (JSONObject coupon : request.catalogue.where("coupons", "shop_id", request.data.getString("shop_id"))) {
            coupons.add(shopCoupon(request, coupon));
        }
        return ApiRequest.ok(coupons);
    }

    /** A shop coupon as the lists show it: its threshold, its description, and whether the user has claimed it. */
    private static JSONObject shopCoupon(ApiRequest request, JSONObject coupon) {
        JSONObject copy = coupon.clone();
        copy.put("limit_description_price", coupon.getString("require_money"));
        copy.put("coupon_description", coupon.getString("require_money") + "减" + coupon.getString("face_value"));
        copy.put("accpted", claimed(request, coupon.getString("id")) ? 1 : 0);
        // The claim button's state (CouponListPresenter.setBtnState): 0 to claim, 29 claimed.
        copy.put("status", claimed(request, coupon.getString("id")) ? "29" : "0");
        return copy;
    }

    static boolean claimed(ApiRequest request, String couponId) {
        return request.store.has("claimed_coupons", "id", couponId);
    }

    /** Claims a coupon once (AccptedShopCoupon); a second claim is refused. */
    private Object acceptCoupon(ApiRequest request) {
        String id = request.data.getString("id");
        JSONObject coupon = id == null ? null : request.catalogue.find("coupons", id);
        if (coupon == null) {
            return ApiRequest.error(3, "coupon not found");
        }
        if (claimed(request, id)) {
            return ApiRequest.error(2001, "already claimed");
        }
        return ApiRequest.ok(claim(request, coupon));
    }

    /** Keeps a copy of the catalogue's coupon as the user's, under a coupon_sn of its own. */
    static JSONObject claim(ApiRequest request, JSONObject coupon) {
        JSONObject copy = coupon.clone();
        copy.put("coupon_sn", request.store.nextId());
        request.store.list("claimed_coupons").add(copy);
        return copy;
    }

    /** A claimed coupon is valid until an order spends it ("used") or its end_time (epoch seconds) passes. */
    static boolean usable(JSONObject coupon) {
        return !coupon.getBooleanValue("used") && coupon.getLongValue("end_time") >= System.currentTimeMillis() / 1000;
    }

    /**
     * The user's claimed coupons of the shops (shop) or of the platform, the usable ones (valid) or
     * the used and expired ones, in CouponResponse's shape.
     */
    private Object myCoupons(ApiRequest request, boolean shop, boolean valid) {
        JSONArray coupons = new JSONArray();
        List<JSONObject> claimed = request.store.list("claimed_coupons");
        synchronized (claimed) {
            for (JSONObject coupon : claimed) {
                if ((coupon.getString("shop_id") != null) == shop && usable(coupon) == valid) {
                    // Coupon.getCouponStatusDetail labels it; the title is its slogan (coupon_desc).
                    JSONObject shown = coupon.clone();
                    long left = coupon.getLongValue("end_time") - System.currentTimeMillis() / 1000;
                    shown.put("coupon_status", coupon.getBooleanValue("used") ? "COUPON_STATUS_USED"
                            : left < 0 ? "COUPON_STATUS_EXPIRE" : left < 24 * 3600 ? "COUPON_STATUS_SOON_EXPIRE"
                            : "COUPON_STATUS_NORMAL");
                    shown.put("coupon_desc", coupon.getString("title"));
                    coupons.add(shown);
                }
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("coupon_list", coupons);
        data.put("page", new JSONObject());
        return ApiRequest.ok(data);
    }

    /** Ages the coupons the user claimed past their end, as if the user waited too long to spend them. */
    public static void expireClaimedCoupons() {
        List<JSONObject> claimed = StubServer.store().list("claimed_coupons");
        synchronized (claimed) {
            for (JSONObject coupon : claimed) {
                coupon.put("end_time", String.valueOf(System.currentTimeMillis() / 1000 - 1));
            }
        }
    }

    // ------------------------------------------------------------------ price tips

    /**
     * The cart's price tip (GoodsCartPriceTips): the first cart line in stock whose price is now
     * below the product's original price, with its image and the cart as the tip's link; no
     * product when none is. interval is when (epoch seconds) the app may ask again, timeout how
     * many seconds the tip shows.
     */
    private Object priceReminder(ApiRequest request) {
        long now = System.currentTimeMillis() / 1000;
        JSONObject tips = new JSONObject(true);
        tips.put("timestamp", now);
        tips.put("interval", now + 3600);
        List<JSONObject> cart = request.store.list("cart");
        synchronized (cart) {
            for (JSONObject line : cart) {
                JSONObject item = request.catalogue.find("products", line.getString("product_id"));
                JSONObject sku = item == null ? null : sku(item, line.getString("product_sku_id"));
                if (sku == null || sku.getIntValue("stock") <= 0) {
                    continue;
                }
                BigDecimal drop = new BigDecimal(item.getString("original_price")).subtract(new BigDecimal(sku.getString("price")));
                if (drop.signum() > 0) {
                    JSONObject product = new JSONObject();
                    product.put("productImgUrl", item.getString("image"));
                    tips.put("productInfo", product);
                    tips.put("illustrate", item.getString("title") + " in your cart is now ￥" + sku.getString("price")
                            + ", ￥" + drop.toPlainString() + " below its original price");
                    tips.put("timeout", 3);
                    tips.put("template", "MYCART");
                    tips.put("query", "{}");
                    break;
                }
            }
        }
        return ApiRequest.ok(tips);
    }

    // ------------------------------------------------------------------ comments

    /** The product's comments: the catalogue's, then those of rated orders (nick, content, rating, images). */
    private static List<JSONObject> comments(ApiRequest request, String productId) {
        List<JSONObject> found = new ArrayList<>(request.catalogue.where("comments", "product_id", productId));
        List<JSONObject> rated = request.store.list("comments");
        synchronized (rated) {
            for (JSONObject order : rated) {
                JSONArray products = order.getJSONArray("product_list");
                for (int i = 0; products != null && i < products.size(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    if (productId.equals(product.getString("product_id"))) {
                        JSONObject comment = new JSONObject(true);
                        comment.put("id", order.getString("order_sn") + "_" + i);
                        comment.put("nick", "Buyer");
                        comment.put("content", product.getString("review"));
                        comment.put("rating", product.getIntValue("rating"));
                        comment.put("sku_values", product.getString("sku_values"));
                        comment.put("images", product.getJSONArray("img_url_list"));
                        found.add(comment);
                    }
                }
            }
        }
        return found;
    }

    /** The comment tags: one, "All", while the product has comments. */
    private static JSONArray commentTags(List<JSONObject> comments) {
        JSONArray tags = new JSONArray();
        if (!comments.isEmpty()) {
            JSONObject all = new JSONObject(true);
            all.put("id", 0);
            all.put("name", "All (" + comments.size() + ")");
            tags.add(all);
        }
        return tags;
    }

    /** One page (of 20) of a product's comments, as AppraiseMode reads them. */
    private Object rateList(ApiRequest request) {
        List<JSONObject> comments = comments(request, request.data.getString("product_id"));
        int page = Math.max(1, request.data.getIntValue("page"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 20; i < Math.min(comments.size(), page * 20); i++) {
            JSONObject comment = comments.get(i);
            JSONObject entry = new JSONObject(true);
            entry.put("id", comment.getString("id"));
            entry.put("nick", comment.getString("nick"));
            entry.put("rate_content", comment.getString("content"));
            entry.put("star_num", comment.getIntValue("rating"));
            entry.put("sku_values", comment.getString("sku_values"));
            entry.put("rate_imgs", comment.getJSONArray("images"));
            list.add(entry);
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        data.put("page", page);
        data.put("total_page", Math.max(1, (comments.size() + 19) / 20));
        data.put("tags", commentTags(comments));
        return ApiRequest.ok(data);
    }

    // ------------------------------------------------------------------ shops

    static JSONObject shopInfo(JSONObject shop) {
        JSONObject info = new JSONObject(true);
        info.put("id", shop.getString("id"));
        info.put("shop_id", shop.getString("id"));
        info.put("cn_name", shop.getString("name"));
        info.put("shop_header", shop.getString("name"));
        info.put("shop_header_image_url", shop.getString("logo"));
        return info;
    }

    /** The shop (ShopModular's data.shop) with its product count and whether the user follows it. */
    private Object shopDetail(ApiRequest request) {
        JSONObject shop = request.catalogue.find("shops", request.data.getString("shop_id"));
        if (shop == null) {
            return ApiRequest.error(3, "shop not found");
        }
        int products = request.catalogue.where("products", "shop_id", shop.getString("id")).size();
        JSONObject info = shopInfo(shop);
        info.put("is_fav", followed(request, shop.getString("id")));
        JSONObject count = new JSONObject();
        count.put("all", products);
        info.put("count", count);
        JSONObject data = new JSONObject(true);
        data.put("shop_info", info);
        data.put("shop", info);
        data.put("product_count", products);
        return ApiRequest.ok(data);
    }

    /** The shop's products as a Product (bean.response) list reads them. */
    private static JSONArray shopProducts(ApiRequest request, String shopId) {
        JSONArray products = new JSONArray();
        for (JSONObject item : request.catalogue.where("products", "shop_id", shopId)) {
            products.add(shopProduct(item));
        }
        return products;
    }

    private static JSONObject shopProduct(JSONObject item) {
        JSONObject product = new JSONObject(true);
        product.put("product_id", item.getString("id"));
        product.put("cn_title", item.getString("title"));
        product.put("sales_price", item.getString("price"));
        product.put("original_price", item.getString("original_price"));
        product.put("image_urls_head", item.getString("image"));
        product.put("stock", item.getIntValue("stock"));
        product.put("version", "1");
        return product;
    }

    /** The shop home's product blocks (ProductListModular): one block of all its products. */
    private Object shopProductList(ApiRequest request) {
        String shopId = request.data.getString("shop_id");
        if (request.catalogue.find("shops", shopId) == null) {
            return ApiRequest.error(3, "shop not found");
        }
        JSONObject block = new JSONObject(true);
        block.put("title", "All products");
        block.put("type", 1);
        block.put("product_list", shopProducts(request, shopId));
        JSONArray list = new JSONArray();
        list.add(block);
        JSONObject data = new JSONObject(true);
        data.put("is_fav", followed(request, shopId));
        data.put("page", 1);
        data.put("total_page", 1);
        data.put("list", list);
        return ApiRequest.ok(data);
    }

    /**
     * All the shop's products on one page (AllProductModular reads "list"); the new arrivals (type
     * 2, as ProductListModular reads them) are groups, one a day of adding, newest first.
     */
    private Object shopAllProducts(ApiRequest request) {
        String shopId = request.data.getString("shop_id");
        JSONObject data = new JSONObject(true);
        data.put("list", request.data.getIntValue("type") == 2 ? newArrivals(request, shopId) : shopProducts(request, shopId));
        data.put("page", Math.max(1, request.data.getIntValue("page")));
        data.put("total_page", 1);
        data.put("is_fav", followed(request, shopId));
        return ApiRequest.ok(data);
    }

    /** The shop's products by day of adding (add_time, epoch seconds), newest day first. */
    private static JSONArray newArrivals(ApiRequest request, String shopId) {
        List<JSONObject> items = new ArrayList<>(request.catalogue.where("products", "shop_id", shopId));
        items.sort((a, b) -> Long.compare(b.getLongValue("add_time"), a.getLongValue("add_time")));
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        Map<String, JSONArray> byDay = new LinkedHashMap<>();
        for (JSONObject item : items) {
            byDay.computeIfAbsent(day.format(item.getLongValue("add_time") * 1000), d -> new JSONArray()).add(shopProduct(item));
        }
        JSONArray groups = new JSONArray();
        for (Map.Entry<String, JSONArray> entry : byDay.entrySet()) {
            JSONObject group = new JSONObject(true);
            group.put("title", entry.getKey());
            group.put("type", 2);
            group.put("product_list", entry.getValue());
            groups.add(group);
        }
        return groups;
    }

    /**
     * The shop's category page (ShopCategoryActivityResponse): the group "全部宝贝" (all products,
     * the title the page opens them by), then one group for each catalogue category that the
     * shop's products are in, holding that category.
     */
    private Object shopCategories(ApiRequest request) {
        String shopId = request.data.getString("shop_id");
        if (request.catalogue.find("shops", shopId) == null) {
            return ApiRequest.error(3, "shop not found");
        }
        List<JSONObject> products = request.catalogue.where("products", "shop_id", shopId);
        JSONArray groups = new JSONArray();
        JSONObject all = new JSONObject(true);
        all.put("title", "全部宝贝");
        all.put("subTitle", products.size() + " products");
        all.put("shop_id", shopId);
        all.put("categoryList", new JSONArray());
        groups.add(all);
        List<String> seen = new ArrayList<>();
        for (JSONObject product : products) {
            JSONObject category = request.catalogue.find("categories", product.getString("category_id"));
            if (category == null || seen.contains(category.getString("id"))) {
                continue;
            }
            seen.add(category.getString("id"));
            JSONObject entry = new JSONObject(true);
            entry.put("id", category.getString("id"));
            entry.put("title", category.getString("name"));
            JSONArray list = new JSONArray();
            list.add(entry);
            JSONObject group = entry.clone();
            group.put("shop_id", shopId);
            group.put("categoryList", list);
            groups.add(group);
        }
        JSONObject data = new JSONObject();
        data.put("categoryGroupList", groups);
        return ApiRequest.ok(data);
    }

    /**
     * A shop as the favourite shops list shows it (ShopInfo): its tags (coupons, full-cut
     * promotion, new products: what the catalogue holds for it) and its newest products.
     */
    private static JSONObject favouriteShop(ApiRequest request, JSONObject shop) {
        JSONObject info = shopInfo(shop);
        JSONArray groups = newArrivals(request, shop.getString("id"));
        JSONArray tags = new JSONArray();
        if (!request.catalogue.where("coupons", "shop_id", shop.getString("id")).isEmpty()) {
            tags.add("优惠券");
        }
        if (!request.catalogue.where("fullcuts", "shop_id", shop.getString("id")).isEmpty()) {
            tags.add("满减");
        }
        if (!groups.isEmpty()) {
            tags.add("新品");
        }
        info.put("tags", tags);
        if (!groups.isEmpty()) {
            JSONObject newest = new JSONObject(true);
            newest.put("title", groups.getJSONObject(0).getString("title"));
            newest.put("product_list", groups.getJSONObject(0).getJSONArray("product_list"));
            info.put("new_product_info", newest);
        }
        return info;
    }

    /** The shops the user follows (ShopList), latest followed first, 20 a page. */
    private Object followedShops(ApiRequest request) {
        List<JSONObject> followed = request.store.snapshot("followed_shops");
        List<JSONObject> shops = new ArrayList<>();
        for (int i = followed.size() - 1; i >= 0; i--) {
            JSONObject shop = request.catalogue.find("shops", followed.get(i).getString("shop_id"));
            if (shop != null) {
                shops.add(shop);
            }
        }
        return shopPage(request, shops, Math.max(1, request.data.getIntValue("page")));
    }

    /** The shops of "list" (a guest's favourite shops, kept on the device), as the favourites list shows them. */
    private Object shopList(ApiRequest request) {
        JSONArray ids = request.data.getJSONArray("list");
        List<JSONObject> shops = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject shop = request.catalogue.find("shops", ids.getString(i));
            if (shop != null) {
                shops.add(shop);
            }
        }
        return shopPage(request, shops, 1);
    }

    private static JSONObject shopPage(ApiRequest request, List<JSONObject> shops, int page) {
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 20; i < Math.min(shops.size(), page * 20); i++) {
            list.add(favouriteShop(request, shops.get(i)));
        }
        JSONObject data = new JSONObject(true);
        data.put("page", page);
        data.put("total_page", Math.max(1, (shops.size() + 19) / 20));
        data.put("list", list);
        return ApiRequest.ok(data);
    }

    // ------------------------------------------------------------------ promotions

    /** A product as the promotion page lists it (MsProduct), opening its detail. */
    private static JSONObject promotionProduct(JSONObject item) {
        JSONObject product = new JSONObject(true);
        product.put("product_id", item.getString("id"));
        product.put("shop_id", item.getString("shop_id"));
        product.put("title", item.getString("title"));
        product.put("imgUrl", item.getString("image"));
        product.put("newPrice", item.getString("price"));
        product.put("oldPrice", item.getString("original_price"));
        product.put("template", "CHUCHUITEM");
        JSONObject query = new JSONObject(true);
        query.put("productId", item.getString("id"));
        query.put("shopId", item.getString("shop_id"));
        product.put("query", query.toJSONString());
        return product;
    }

    /** One page (of 20) of products under a banner (ShopFullCutActivityInfo's data). */
    private static JSONObject promotionPage(ApiRequest request, String title, String description, List<JSONObject> items) {
        int page = Math.max(1, request.data.getIntValue("page"));
        JSONArray products = new JSONArray();
        for (int i = (page - 1) * 20; i < Math.min(items.size(), page * 20); i++) {
            products.add(promotionProduct(items.get(i)));
        }
        JSONObject special = new JSONObject(true);
        special.put("title", title);
        special.put("description", description);
        JSONObject data = new JSONObject(true);
        data.put("specialInfo", special);
        data.put("productList", products);
        data.put("hasNext", page * 20 < items.size());
        return ApiRequest.ok(data);
    }

    /** A shop's full-cut promotion (the catalogue's "fullcuts": id, shop_id, title, description) and the shop's products. */
    private Object fullCutProducts(ApiRequest request) {
        JSONObject promotion = request.catalogue.find("fullcuts", request.data.getString("actId"));
        if (promotion == null) {
            return ApiRequest.error(3, "promotion not found");
        }
        return promotionPage(request, promotion.getString("title"), promotion.getString("description"),
                request.catalogue.where("products", "shop_id", promotion.getString("shop_id")));
    }

    /** The products a coupon can be spent on: its shop's, or every product for a platform coupon. */
    private Object couponProducts(ApiRequest request) {
        JSONObject coupon = request.catalogue.find("coupons", request.data.getString("cid"));
        if (coupon == null) {
            return ApiRequest.error(3, "coupon not found");
        }
        String shopId = coupon.getString("shop_id");
        return promotionPage(request, coupon.getString("title"), null,
                shopId == null ? request.catalogue.list("products") : request.catalogue.where("products", "shop_id", shopId));
    }

    private static boolean followed(ApiRequest request, String shopId) {
        return request.store.has("followed_shops", "shop_id", shopId);
    }

    /** Follows (or unfollows) each shop of "list"; following twice keeps one entry. */
    private Object follow(ApiRequest request, boolean add) {
        JSONArray ids = request.data.getJSONArray("list");
        List<JSONObject> shops = request.store.list("followed_shops");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            String shopId = ids.getString(i);
            if (request.catalogue.find("shops", shopId) == null) {
                return ApiRequest.error(3, "shop not found");
            }
            synchronized (shops) {
                shops.removeIf(shop -> shopId.equals(shop.getString("shop_id")));
                if (add) {
                    JSONObject shop = new JSONObject();
                    shop.put("shop_id", shopId);
                    shops.add(shop);
                }
            }
        }
        return ApiRequest.ok(new JSONObject());
    }
}
