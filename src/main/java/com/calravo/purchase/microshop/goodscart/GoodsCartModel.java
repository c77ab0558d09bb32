/*
 * Drives the shopping cart page for GoodsCartPresenter: it loads cart pages, fetches product
 * details and coupons, saves quantity edits and deletes selected products, and reports each
 * outcome back through presenter callbacks. Cart pages come either straight from the server or,
 * when loadCart is called with loadMore false, from shops read out of the local database, which
 * are then sent to the same "goods_cart" endpoint to be checked. The fields page and totalPage
 * carry paging state between loadCart calls, and a refresh-type call resets them. Edits and
 * deletions go either to the local database or to the server, depending on a flag chosen by the
 * caller. Several paths keep the cart count stored under the preference key "goodscartNum" in
 * step, clamped at zero.
 */
package com.calravo.purchase.microshop.goodscart;

import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.error.ErrorToastHandler;
import com.calravo.purchase.app.model.AttKey;
import com.calravo.purchase.app.model.AttrValue;
import com.calravo.purchase.app.model.CouponResponse;
import com.calravo.purchase.app.model.Model;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.Product;
import com.calravo.purchase.app.storage.db.autogen.Shop;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.ProductBaseBean;
import com.calravo.purchase.microshop.bean.ShopDetail;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.productdetailnew.ProductDetailStub;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsCartModel {

    /**
     * Receives every result and also owns the track and statistics maps that loading fills.
     */
    private GoodsCartPresenter view;

    /**
     * page is the number of the last page loaded; totalPage starts at 1, so the first request
     * after a reset passes the end check in buildPageRequest (0 >= 1 is false).
     */
    private int page = 0;
    private int totalPage = 1;

    /**
     * Created lazily as a no-op by getErrorCallback when none is set.
     */
    private ErrorCallback errorCallback;

    /**
     * Refreshed from each successful cart response; null until then.
     */
    private String osProductUrl;

    // 错误回调监听
    public interface ErrorCallback {
        void onError(NetWorkError error);
    }

    /**
     * 构造函数
     * 
     */
    public GoodsCartModel(GoodsCartPresenter view) {
        this.view = view;
    }

    /**
     * 请求购物车商品列表
     * 
     * @param loadMore
     *            true时请求服务器，false时读取本地数据库
     * @param loadType
     *            加载方式，是刷新还是加载更多
     */
    public void loadCart(final boolean loadMore, final int loadType) {
        // Load types 0 and 1 restart paging from the first page; any other type continues from the
        // current page.
        if (loadType == 1 || loadType == 0) {
            page = 0;
            totalPage = 1;
        }
        final String jsonStr = buildPageRequest(loadMore, loadType);
        // A null body means there is nothing left to load, either because paging ended or because
        // the local page was empty. Loading is then finished with no lists, and no request is
        // sent.
        if (jsonStr == null) {
            view.onCartLoaded(true, null, null, null, null, loadType);
        } else {
            HttpHelper.getInstance().postForm(ApiUrls.translateUrl("goods_cart"), jsonStr,
                    Model.class, new HttpCallback() {
                        @Override
                        public void onResponse(Object response) {
                            Model responseModel = (Model) response;
                            handleResponse(responseModel);
                        }

                        public void handleResponse(Model responseModel) {
                            // A null response, a nonzero status or missing data all end loading
                            // with no lists. Status 1 or 2 also calls onInvalidStatus, any other
                            // status is passed to onErrorStatus, and a null response gets no
                            // further callback.
                            if (responseModel == null || responseModel.getStatus() != 0 || responseModel.getData() == null) {
                                // 失败 调用
                                view.onCartLoaded(true, null, null, null, null, loadType);
                                // 状态码1或2单独回调
                                if (responseModel != null && (responseModel.getStatus() == 2 || responseModel.getStatus() == 1)) {
                                    view.onInvalidStatus();
                                } else if (responseModel != null) {
                                    view.onErrorStatus(responseModel.getStatus());
                                }
                            } else {

                                // Only the server path takes page and totalPage from the response;
                                // the local path already advanced page and computed totalPage in
                                // buildPageRequest. The server's cart count is stored, with
                                // negative values stored as 0.
                                if (loadMore) {
                                    page = CommonUtils.parseIntSafe(responseModel.getData().getPage());
                                    totalPage = CommonUtils.parseIntSafe(responseModel
                                            .getData().getTotal_page());
                                    long products = responseModel.getData().getGoodscart_num() < 0 ? 0 : responseModel.getData().getGoodscart_num();
                                    PreferenceUtils.putLong(CalravoApplication.getAppContext(), "goodscartNum", products);
                                }
                                List<OrderModel> orderList = responseModel.getData()
                                        .getOrder_list();
                                // The list passed on as the second callback argument is the
                                // response's disable_products list.
                                List<ProductModel> normal = responseModel
                                        .getData().getDisable_products();
                                osProductUrl = responseModel.getData().getOs_product_url();

                                // Per-shop track and statistics entries are merged into the
                                // presenter's maps and are not cleared here, so entries from
                                // earlier pages stay.
                                if (responseModel.getData().getShop_track_list() != null) {
                                    view.getShopTrackMap().putAll(responseModel.getData().getShop_track_list());
                                }
                                if (responseModel.getData().getShop_statics_list() != null) {
                                    view.getStaticsMap().putAll(responseModel.getData().getShop_statics_list());
                                }
                                // The first argument marks the last page; for example, page 3 with
                                // totalPage 3 gives true. The coupon order tag is set only after
                                // the page has been delivered.
                                view.onCartLoaded(page == totalPage, normal, orderList, responseModel.getData().getTrack_list(), responseModel.getData().getStatics_list(), loadType);
                                view.setCouOrderTag(responseModel.getData().getCouOrderTag());
                            }
                        }

                        @Override
                        public void onErrorResponse(NetWorkError error) {
                            // Loading is always finished first; the error then goes to the error
                            // callback, which does nothing unless one was set.
                            view.onCartLoaded(true, null, null, null, null, loadType);
                            getErrorCallback().onError(error);
                        }
                    });
        }

    }

    /**
     * 请求商品详情 返回购物车页调用
     * 
     * @param id 商品ID
     * @param sku sku
     */
    public void loadProductDetail(String id, String sku) {

        final String activityTag = "product_detail";
        final String jsonStr = MicroshopRequestBuilder.productDetail(5, id, sku);

        HttpHelper.getInstance().postForm(ApiUrls.translateUrl(activityTag), jsonStr, Model.class,
                new HttpCallback() {
                    @Override
                    public void onResponse(Object response) {
                        Model responseModel = (Model) response;
                        handleResponse(responseModel);
                    }

                    public void handleResponse(Model responseModel) {

                        // Any nonzero status reports failure with a null product.
                        if (responseModel.getStatus() == 0) {
                            MsProduct bean = responseModel.getData()
                                    .getProduct();
                            // Points each attribute value back to its own key before the product
                            // is handed on; a product with no attribute keys skips this step.
                            List<AttKey> attrKeys = bean.getAttr_keys();
                            if (attrKeys != null) {
                                for (AttKey attKey : attrKeys) {
                                    for (AttrValue value : attKey.getAttr_values()) {
                                        value.setAttKey(attKey);
                                    }
                                }
                            }
                            view.onProductDetailLoaded(true, bean);
                        } else {
                            view.onProductDetailLoaded(false, null);
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        view.onProductDetailLoaded(false, null);
                        ErrorDispatcher.dispatch(new ErrorToastHandler(), error);
                    }
                });
    }

    /**
     * 更新购物车中修改过的商品
     * 
     * @param isUpdateLogin true:请求服务器更新，false:更新本地数据库
     * @param orderList 购物车订单列表
     */
    public void updateProducts(boolean isUpdateLogin, List<OrderModel> orderList) {
        // Each entry pairs a product's original state with its edited state. When nothing changed,
        // success is reported without touching the database or the server.
        List<List<ProductBaseBean>> products = collectChangedProducts(orderList);
        if (products.isEmpty()) {
            view.onUpdateResult(true);
        } else if (!isUpdateLogin) {
            // Logged-out saving runs synchronously and reports its result at once.
            boolean result = saveChangedProducts(products);
            view.onUpdateResult(result);
        } else {
            String activityTag = "goods_cart_update";
            String jsonStr = MicroshopRequestBuilder.updateGoodsCart(products);

            HttpHelper.getInstance().postForm(ApiUrls.translateUrl(activityTag), jsonStr,
                    Model.class, new HttpCallback() {

                        @Override
                        public void onResponse(Object response) {
                            Model responseModel = (Model) response;
                            handleResponse(responseModel);
                        }

                        public void handleResponse(Model responseModel) {
                            if (responseModel.getStatus() == 0) {
                                view.onUpdateResult(true);
                            } else {
                                // Status 1 or 2 calls onInvalidStatus before the failure result;
                                // other nonzero statuses only report failure.
                                if (responseModel.getStatus() == 2 || responseModel.getStatus() == 1) {
                                    view.onInvalidStatus();
                                }
                                view.onUpdateResult(false);
                            }
                        }

                        @Override
                        public void onErrorResponse(NetWorkError error) {
                            view.onUpdateResult(false);
                            ErrorDispatcher.dispatch(new ErrorToastHandler(), error);
                        }
                    });
        }

    }

    /**
     * 从商品列表中找出已修改的商品
     * 
     * @param orderList 商品列表
     * @return 用List包装的修改过的商品
     */
    private List<List<ProductBaseBean>> collectChangedProducts(List<OrderModel> orderList) {
        // Each collected entry is a two-element list, origin first and edited copy second;
        // saveChangedProducts and the update request rely on that order.
        List<List<ProductBaseBean>> products = new ArrayList<List<ProductBaseBean>>();
        for (OrderModel order : orderList) {
            List<ProductModel> productList = order.getProduct_list();
            if (productList != null) {
                for (ProductModel p : productList) {
                    // Products that are null or have no quantity are skipped.
                    if (p == null || p.getBuy_num() == null) {
                        continue;
                    }
                    // A pair is added when equals reports a difference or when the quantity
                    // strings differ, for example origin count "2" against current count "3".
                    if (!p.equals(p.getOriginProductInfo())
                            || !p.getBuy_num().equals(p.getOriginProductInfo().getBuy_num())) {
                        List<ProductBaseBean> data = new ArrayList<ProductBaseBean>();
                        data.add(p.getOriginProductInfo());
                        ProductBaseBean bean = new ProductBaseBean();
                        bean.init(p);
                        data.add(bean);
                        products.add(data);
                    }
                }
            }
        }
        return products;
    }

    /**
     * Deletes every product selected in edit mode, using each product's origin info;
     * isMoreCondition chooses the server request over a local database delete.
     */
    public void deleteSelected(boolean isMoreCondition,
            List<OrderModel> orderList) {

        final ArrayList<ProductBaseBean> toRemoved = new ArrayList<ProductBaseBean>();
        if (orderList != null && !orderList.isEmpty()) {
            for (OrderModel order : orderList) {
                for (ProductModel p : order.getProduct_list()) {
                    if (p.isEditModelSelected()) {
                        toRemoved.add(p.getOriginProductInfo());
                    }
                }
            }
        }
        // Local deletion reports success without checking, then lowers the stored cart count by
        // the number of products removed.
        if (!isMoreCondition) {
            for (ProductBaseBean bean : toRemoved) {
                DbManager.getInstance(CalravoApplication.getAppContext()).deleteProduct(toProduct(bean));
            }
            view.onDeleteResult(true);
            reduceCartCount(toRemoved.size());
        } else {
            String activityTag = "clear_goods";
            String jsonStr = MicroshopRequestBuilder.clearGoods(toRemoved);

            HttpHelper.getInstance().postForm(ApiUrls.translateUrl(activityTag), jsonStr,
                    Model.class, new HttpCallback() {

                        @Override
                        public void onResponse(Object response) {
                            Model responseModel = (Model) response;
                            handleResponse(responseModel);
                        }

                        public void handleResponse(Model responseModel) {
                            // The response can arrive after the page has closed; with no view, no
                            // activity or a destroyed activity, nothing is done.
                            if (view == null || view.getActivity() == null || view.getActivity().isActivityDestroyed()) {
                                return;
                            }
                            // Unlike the local branch, the stored count is lowered before
                            // onDeleteResult is called.
                            if (responseModel.getStatus() == 0) {
                                reduceCartCount(toRemoved.size());
                                view.onDeleteResult(true);
                            } else {
                                if (responseModel.getStatus() == 2 || responseModel.getStatus() == 1) {
                                    view.onInvalidStatus();
                                }
                                view.onDeleteResult(false);
                            }
                        }

                        @Override
                        public void onErrorResponse(NetWorkError error) {
                            // The same page guard applies here, so a closed page gets neither the
                            // failure result nor the error toast.
                            if (view == null || view.getActivity() == null || view.getActivity().isActivityDestroyed()) {
                                return;
                            }
                            view.onDeleteResult(false);
                            ErrorDispatcher.dispatch(new ErrorToastHandler(), error);
                        }
                    });
        }

    }

    /**
     * Subtracts from the stored count rather than recounting, and clamps at zero; for example, a
     * stored 5 minus 7 removed stores 0. It then posts a ProductDetailStub event on the default
     * EventBus.
     */
    private long reduceCartCount(int size) {
        long products = PreferenceUtils.getLong(CalravoApplication.getAppContext(), "goodscartNum", 0) - size;
        products = products >= 0 ? products : 0;
        PreferenceUtils.putLong(CalravoApplication.getAppContext(), "goodscartNum", products);
        EventBus.getDefault().post(new ProductDetailStub());
        return products;
    }

    /**
     * 保存修改过的商品
     * 
     * @param list 商品列表
     * @return 保存状态
     */
    private boolean saveChangedProducts(List<List<ProductBaseBean>> list) {
        // Any exception, such as a quantity that Integer.parseInt cannot read, is swallowed and
        // reported as false.
        boolean result = false;
        try {
            List<Product> toRemoved = new ArrayList<Product>();
            List<Product> toSaved = new ArrayList<Product>();
            Map<String, Product> exist = new HashMap<String, Product>();
            for (List<ProductBaseBean> editInfo : list) {
                ProductBaseBean origin = editInfo.get(0);
                ProductBaseBean edited = editInfo.get(1);
                Product product = toProduct(edited);
                Product old = toProduct(origin);
                // Product id, prefixed by its length, and SKU id are joined to key the merge. Edits
                // landing on the same key are merged into one row.
                String productId = String.valueOf(product.getProduct_id());
                // The length prefix keeps keys apart when ids contain underscores. For example, id
                // "1_2" with SKU "3" gives "3:1_2_3", while id "1" with SKU "2_3" gives "1:1_2_3".
                String idAndSku = productId.length() + ":" + productId + "_" + product.getProduct_sku_id();
                if (exist.containsKey(idAndSku)) {
                    Product temp = exist.get(idAndSku);
                    // Quantities of merged edits are added into the first Product for that key,
                    // which is already in toSaved; for example, counts "2" and "3" become one row
                    // with "5".
                    int newNum = Integer.parseInt(temp.getBuy_num());
                    int addNum = Integer.parseInt(product.getBuy_num());
                    newNum += addNum;
                    temp.setBuy_num("" + newNum);
                } else {
                    exist.put(idAndSku, product);
                    toSaved.add(product);
                }
                // Every original row is queued for deletion, whether merged or not.
                toRemoved.add(old);
            }
            // All old rows are deleted before the edited ones are saved, and the stored cart count
            // is then recounted from the database.
            DbManager.getInstance(CalravoApplication.getAppContext()).deleteProducts(toRemoved);
            DbManager.getInstance(CalravoApplication.getAppContext()).saveProducts(toSaved);
            adjustCartCount(0);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 把ProductBaseBean转Product
     * 
     * @param bean ProductBaseBean对像
     * @return Product对像
     */
    private Product toProduct(ProductBaseBean bean) {
        Product product = new Product();
        product.setProduct_id(bean.getProduct_id());
        product.setBuy_num(bean.getBuy_num());
        product.setProduct_sku_id(bean.getProduct_sku_id());
        product.setVersion(bean.getVersion());
        Shop shop = new Shop();
        shop.setShop_id(bean.getShop_id());
        product.setShop(shop);
        return product;
    }

    /**
     * 把本地商品按店铺组装成订单列表
     * 
     * @param shopAndProducts 按店铺分组的商品
     * @return 订单明细
     */
    private List<OrderModel> buildOrders(List<List<Product>> shopAndProducts) {
        // Builds one order per non-empty shop group, taking the shop id from the group's first
        // product; null or empty groups are skipped.
        List<OrderModel> orderList = new ArrayList<OrderModel>();
        if (shopAndProducts != null && !shopAndProducts.isEmpty()) {
            for (List<Product> shopProducts : shopAndProducts) {
                if (shopProducts != null && !shopProducts.isEmpty()) {
                    ShopDetail shop = new ShopDetail();
                    shop.setId(shopProducts.get(0).getShop_id());
                    ArrayList<ProductModel> products = new ArrayList<ProductModel>();
                    for (Product product : shopProducts) {
                        ProductModel putProduct = new ProductModel();
                        putProduct.setBuy_num(product.getBuy_num());
                        putProduct.setProduct_id(product.getProduct_id());
                        putProduct.setVersion(product.getVersion());
                        putProduct.setProduct_sku_id(product.getProduct_sku_id());
                        putProduct.setShop_id(shop.getId());
                        products.add(putProduct);
                        // Also fills the presenter's maps. The shop id maps to the track and
                        // statistics ids stored for that shop, rewritten once per product with the
                        // same value, and the key productId_skuId maps to the product's own ids.
                        view.getTrackMap().put(shop.getId(), DbManager.getInstance(CalravoApplication.getAppContext()).getShopTrackId(shop.getId()));
                        view.getShopStatisticsMap().put(shop.getId(), DbManager.getInstance(CalravoApplication.getAppContext()).getShopStatisticId(shop.getId()));
                        String productkey = product.getProduct_id() + "_" + product.getProduct_sku_id();
                        view.getTrackMap().put(productkey, product.getTrackId());
                        view.getStaticsMap().put(productkey, product.getStatisticsId());
                    }
                    OrderModel order = new OrderModel();
                    order.setShop_info(shop);
                    order.setProduct_list(products);
                    orderList.add(order);
                }
            }
        }
        return orderList;
    }

    /**
     * 构建请求参数
     * 
     * @param fromServer 是否从服务器请求，false时读取本地数据库
     * @param loadType 加载方式
     * @return 加载参数，没有更多数据时为null
     */
    private String buildPageRequest(boolean fromServer, int loadType) {
        // Ends paging once page reaches totalPage; in the local path, totalPage is recomputed only
        // after this check.
        if (page >= totalPage) {
            return null;
        }
        String jsonStr;
        if (fromServer) {
            // Server pages are requested one-based, as page + 1, ten at a time.
            jsonStr = MicroshopRequestBuilder.goodsCart(page + 1, 10);
        } else {
            int pageSize = DbManager.getInstance(CalravoApplication.getAppContext())
                    .getShopPageSize();
            int count = (int) DbManager.getInstance(CalravoApplication.getAppContext()).getShopCount();
            // Rounds the shop count up to whole pages; for example, 25 shops at 10 per page gives
            // (25 + 10) / 10 = 3, while 20 gives 20 / 10 = 2.
            totalPage = count % pageSize == 0 ? count / pageSize : (count + pageSize) / pageSize;
            List<List<Product>> shopAndProducts = DbManager.getInstance(CalravoApplication.getAppContext())
                    .getShopProductPage(page);
            // Syncs the stored cart count to the database before the request is built.
            adjustCartCount(0);
            // page advances only when the database returned shops; an empty page ends loading
            // through the null return.
            if (shopAndProducts != null && !shopAndProducts.isEmpty()) {
                page++;
                List<OrderModel> orderList = buildOrders(shopAndProducts);
                jsonStr = MicroshopRequestBuilder.checkGoodsCart(orderList);
            } else {
                return null;
            }
        }
        return jsonStr;
    }

    // 按本地数据库的商品数更新保存的购物车数量
    private void adjustCartCount(int i) {
        // Recounts from the database product count plus the given offset and clamps negatives to
        // zero; callers here pass 0.
        long count = DbManager.getInstance(CalravoApplication.getAppContext()).getProductCount() + i;
        count = count >= 0 ? count : 0;
        PreferenceUtils.putLong(CalravoApplication.getAppContext(), "goodscartNum", count);
    }

    /**
     * 请求订单优惠券列表
     */
    public void loadCoupons() {

        final String activityTag = "get_order_coupon_list";
        final String jsonStr = MicroshopRequestBuilder.buildShopOrderRequest(activityTag, "0", "1", null);

        HttpHelper.getInstance().postForm(ApiUrls.translateUrl(activityTag), jsonStr,
                CouponResponse.class, new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                CouponResponse responseData = (CouponResponse) response;
                handleResponse(responseData);
            }

            public void handleResponse(CouponResponse responseData) {
                // Only a response with data reaches the page; a failed request is only logged, and
                // the page gets no callback.
                if (responseData != null && responseData.getData() != null) {
                    view.onCouponListLoaded(responseData.getData().getCoupon_list());
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                Logger.e("sz[GoodsCartModel]", "[requestExampleCouponList Failed!] NetWorkError-->" + error);
            }
        });
    }

    /**
     * 获取跳转商品的url
     * 
     * @return url
     */
    public String getOsProductUrl() {
        return osProductUrl;
    }

    /**
     * Returns the callback that was set, or lazily creates and keeps a no-op one; after
     * setErrorCallback(null), the next call creates a fresh no-op.
     */
    public ErrorCallback getErrorCallback() {
        if (errorCallback == null) {
            errorCallback = new ErrorCallback() {
                @Override
                public void onError(NetWorkError error) {
                    // default do nothing
                }
            };
        }
        return errorCallback;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }
}
