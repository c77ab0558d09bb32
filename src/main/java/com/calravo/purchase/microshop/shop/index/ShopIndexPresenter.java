/*
 * Keeps the state behind a shop page and its product listings, fills it from launch arguments and
 * server replies, and tells a ShopIndexView what to show. One of the read*Arguments methods sets
 * shopId, trackId, staticId and the list filters first. The request methods then post forms built
 * from those fields, and their callbacks store the reply (shopData, productListData, products with
 * viewBeans, productListInfos) before calling the view. loadProducts and loadProductListPage share
 * currentPage and totalPages as a single paging cursor. Favourite state lives in isFav and is
 * mirrored into the shop data; logged-out users keep it in a local database, logged-in users on
 * the server.
 */
package com.calravo.purchase.microshop.shop.index;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.bundle.BundleUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.response.AllProductModular;
import com.calravo.purchase.microshop.bean.response.Product;
import com.calravo.purchase.microshop.bean.response.ProductListInfo;
import com.calravo.purchase.microshop.bean.response.ProductListModular;
import com.calravo.purchase.microshop.bean.response.ShopModular;
import com.calravo.purchase.microshop.shop.StoreConstants;
import com.calravo.purchase.microshop.shop.allproduct.ShopProductLoader;
import com.calravo.purchase.microshop.viewbean.base.BaseViewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the view bean type that the view builds in convertProducts; viewBeans holds those beans in
 * the same order as products.
 */
public class ShopIndexPresenter<T extends BaseViewBean> {

    private ShopIndexView<T> view;
    private String shopId;
    private String trackId;
    private int staticId;
    /**
     * Stays null until a shop_detail reply with status 0 and non-null data arrives, so callers of
     * getShopData must handle null.
     */
    private ShopModular.ShopData shopData;
    private ProductListModular.ProductListData productListData;
    /**
     * products and viewBeans are only grown together in appendProducts, and a refresh clears both,
     * so index i in one matches index i in the other.
     */
    private ArrayList<Product> products = new ArrayList<>();
    private List<T> viewBeans = new ArrayList<>(); // 用于展现的view bean数据
    /**
     * Filled by loadProductListPage, which uses the same paging cursor as loadProducts.
     */
    private ArrayList<ProductListInfo> productListInfos = new ArrayList<>();//榜单
    /**
     * Number of the last page actually accepted, 0 before any; each request asks for currentPage +
     * 1.
     */
    public int currentPage = 0;// 当前页
    /**
     * Starts at 1 so the first non-refresh load (currentPage 0, 0 + 1 > 1 is false) passes the end
     * check; every accepted reply overwrites it.
     */
    private int totalPages = 1;
    public boolean isFav = false; // 当前店铺是否已收藏
    private int fragmentPosition;
    private String title;
    public String imId;//商铺IM id
    public ArrayList<String> serviceQqs;//商铺服务QQ
    public int category;//微店分类
    public int totalNum;//商品总数
    public int sortType;//排序方式
    public int productType;//商品类型
    /**
     * 标记当前是否处于刷新状态
     */
    public boolean isRefreshing;

    /**
     * 为true时使用搜索接口加载商品
     */
    private boolean useSearchDataSource;
    /**
     * 用户在搜索框输入的搜索关键字
     */
    private String searchKeyword;
    
    /**
     * Created on the first search-based load and reused after that, so later loads go through the
     * same loader instance.
     */
    private ShopProductLoader allProductLoader;
    
    public ShopIndexPresenter(ShopIndexView<T> view) {
        this.view = view;
    }

    /**
     * 读取传入的参数
     * 
     * @param arguments
     *            传入的参数
     */
    public void readShopArguments(Bundle arguments) {
        // Deep-link path: used only when "template" is exactly SHOP and "query" is non-empty; the
        // ids are then read from the JSON in query.
        String query = arguments.getString("query");
        String template = arguments.getString("template");
        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(template) && template.equals("SHOP")) {
            try {
                JSONObject jsonObject = JSON.parseObject(query);
                this.shopId = jsonObject.getString("shopId");
                if (TextUtils.isEmpty(shopId)) {
                    // Either JSON key may carry the id; "shop_id" is tried only when "shopId" is
                    // missing or empty.
                    shopId = jsonObject.getString("shop_id");
                }
                this.trackId = jsonObject.getString("trackId");
                // static_id arrives as a string inside the JSON, so it is parsed here rather than
                // read as an int.
                this.staticId = CommonUtils.parseIntSafe(jsonObject.getString("static_id"));
            } catch (Exception e) {
                // Malformed JSON shows the parameter error and closes the page.
                Logger.log(e.getMessage());
                view.showToast(R.string.toaster_param_error);
                view.finishPage();
            }
        } else {
            this.shopId = BundleUtils.getString(arguments, "shopId");
            this.trackId = BundleUtils.getString(arguments, "trackId");
            // Plain bundle path; static_id defaults to 8 here, while the other read methods use
            // 10.
            this.staticId = arguments.getInt("static_id", 8);
        }
        // Runs after both branches, so a missing id always shows the error and closes the page.
        if (StringUtils.isEmpty(shopId)) {
            view.showToast(R.string.toaster_param_error);
            view.finishPage();
        }
    }
    
    /**
     * 分类商品列表读取传入的参数
     * 
     * @param arguments Bundle
     */
    public void readAllProductArguments(Bundle arguments) {
        // With no arguments only a toast is shown; every field, the title and the paging cursor
        // keep their earlier values and setTitle is not called.
        if (arguments == null) {
            view.showToast(R.string.request_param_error);
            return;
        }
        String query = arguments.getString("query");
        String template = arguments.getString("template");
        // For the ALLPRODUCT template the title comes from a string resource instead of the
        // bundle's "title" key.
        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(template) && template.equals("ALLPRODUCT")) {
            try {
                JSONObject jsonObject = JSON.parseObject(query);
                this.shopId = jsonObject.getString("shopId");
                this.trackId = jsonObject.getString("trackId");
                this.staticId = CommonUtils.parseIntSafe(jsonObject.getString("static_id"));
                this.title = CalravoApplication.getAppContext().getResources().getString(R.string.all_product);
            } catch (Exception e) {
                // Returning here skips the filter reads and the paging reset below, so those
                // fields keep their earlier values.
                Logger.log(e.getMessage());
                view.showToast(R.string.request_param_error);
                return;
            }
        } else {
            this.title = arguments.getString("title");
            this.shopId = arguments.getString("shopId");
            this.trackId = arguments.getString("trackId");
            this.staticId = arguments.getInt("static_id", 10);
        }
        // The filters are read from plain bundle keys in both branches, never from the query JSON.
        this.category = arguments.getInt("category", 0);
        this.serviceQqs = arguments.getStringArrayList("service_qqs");
        this.imId = arguments.getString("im_id");
        // The default sort is DEFAULT here but SALES in readShopProductArguments, so the same
        // bundle can give a different order depending on the entry point.
        this.sortType = arguments.getInt("sort", StoreConstants.SORT.DEFAULT.code);
        this.productType = arguments.getInt("type", StoreConstants.TYPE.ALL.code);
        this.isFav = arguments.getBoolean("isFav", false);
        this.totalNum = arguments.getInt("totalNum", 0);
        this.useSearchDataSource = arguments.getBoolean("USE_SEARCH_DATA_SOURCE", false);
        this.searchKeyword = arguments.getString("SEARCH_KEY_WORD", "");
        
        // Resets the cursor so the next loadProducts(false, -1) asks for page 1: 0 + 1 >
        // totalPages is false while totalPages is 1, and currentPage == 0 shows the full loading
        // state.
        isRefreshing = false;
        currentPage = 0;
        view.setTitle(title);
        // Unlike readShopArguments, a missing shopId only shows a toast here and the page stays
        // open.
        if (TextUtils.isEmpty(shopId)) {
            view.showToast(R.string.request_param_error);
        }
    }

    /**
     * 读取传入的参数
     * 
     * @param arguments
     *            传入的参数
     */
    public void readShopProductArguments(Bundle arguments) {
        if(arguments == null) {
            view.showToast(R.string.request_param_error);
            return;
        } 
        // Unlike readAllProductArguments, this marks the presenter as refreshing while it resets
        // the cursor to 0.
        isRefreshing = true;
        currentPage = 0;
        shopId = arguments.getString("shopId");
        sortType = arguments.getInt("sort", StoreConstants.SORT.SALES.code);
        productType = arguments.getInt("type", StoreConstants.TYPE.ALL.code);
        category = arguments.getInt("category", 0);
        totalNum = arguments.getInt("totalNum", 0);
        trackId = arguments.getString("trackId");
        staticId = arguments.getInt("static_id", 10);
        imId = arguments.getString("im_id");
        // fragmentPosition is only ever set here; getFragmentPosition returns 0 until this runs.
        fragmentPosition = arguments.getInt("fragment_position", 0);
        useSearchDataSource = arguments.getBoolean("USE_SEARCH_DATA_SOURCE", false);
        searchKeyword = arguments.getString("SEARCH_KEY_WORD", "");
    }

    /**
     * 请求解析商家详情
     */
    public void requestShopDetail() {
        // Posts the shop_detail form for getShopId(), which is "" when no id was read.
        view.showLoading();
        String url = ApiUrls.translateUrl("shop_detail");
        HttpHelper.getInstance().postForm(url, MicroshopRequestBuilder.shopDetail(getShopId()), ShopModular.class,
                new HttpCallback() {
                    @Override
                    public void onResponse(Object response) {
                        ShopModular shopModular = (ShopModular) response;
                        // Drops the reply when the view or its page is gone or destroyed, so a
                        // late success callback does not touch a closed page.
                        if (view == null || view.getShopPage() == null || view.getShopPage().isDestroyed() || shopModular == null) {
                            return;
                        }
                        // Status 0 means success; if data is null in that case nothing is stored
                        // or shown.
                        if (shopModular.getStatus() == 0) {
                            if (shopModular.getData() != null) {
                                shopData = shopModular.getData();

                                // 设置收藏状态
                                if (getShopData().getShop() != null) {
                                    // The server's flag is applied first, then checkFavorite below
                                    // replaces it with the local database value when the user is
                                    // logged out.
                                    setFavorite(getShopData().getShop().isFav());
                                }
                                checkFavorite(shopId);
                                view.showShopContent();
                            }
                        } else {
                            // A non-zero status is both shown and reported.
                            view.showShopError(shopModular.getStatus());
                            view.reportStatusCode(shopModular.getStatus());
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        view.hideLoading();
                        view.showShopDetailNetworkError(error);
                        view.showNetworkError(error);
                    }
                });
    }

    /**
     * 检查是否是已经收藏
     */
    protected void checkFavorite(String shopId) {
        // Logged-in users keep the server value from the shop detail reply; only logged-out users
        // are read from the local database.
        if (!AccountHelper.isLoggedIn(CalravoApplication.getAppContext())) {
            boolean isFavorite = DbManager.getInstance(CalravoApplication.getAppContext()).isShopFavorite(shopId);
            if (isFavorite) {
                setFavorite(true);
            } else {
                setFavorite(false);
            }
        }
    }

    public String getShopId() {
        // Returns "" instead of null so request builders and database lookups always get a string.
        return shopId == null ? "" : shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getTrackId() {
        // Also returns "" instead of null.
        return trackId == null ? "" : trackId;
    }

    public int getStaticId() {
        return staticId;
    }

    public ShopModular.ShopData getShopData() {
        return shopData;
    }

    public ProductListModular.ProductListData getProductListData() {
        return productListData;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public List<T> getViewBeans() {
        return viewBeans;
    }

    public ArrayList<ProductListInfo> getProductListInfos() {
        return productListInfos;
    }

    /**
     * 请求解析榜单数据
     */
    public void requestProductList() {
        // Loads the ranking data in one request, with no paging, for the current shop id.
        view.showLoading();
        String shopProductListUrl = ApiUrls.translateUrl("shop_product_list");
        HttpHelper.getInstance().postForm(shopProductListUrl, MicroshopRequestBuilder.shopProductList(getShopId()),
                ProductListModular.class, new HttpCallback() {
                    @Override
                    public void onResponse(Object response) {
                        ProductListModular listModular = (ProductListModular) response;
                        // A null reply is ignored, and the loading state is left as it is.
                        if (listModular != null) {
                            if (listModular.getStatus() == 0) {
                                if (listModular.getData() != null) {
                                    // hideLoading is called only after the data is stored and
                                    // showProductListData has run.
                                    productListData = listModular.getData();
                                    view.showProductListData();
                                    view.hideLoading();
                                }
                            } else {
                                view.showProductListError(listModular.getStatus());
                                view.reportStatusCode(listModular.getStatus());
                                view.hideLoading();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        view.hideLoading();
                        view.showShopNetworkError(error);
                        view.showNetworkError(error);
                    }
                });
    }

    /**
     * 加载所有产品
     * 
     * @param isRefresh
     *            是否刷新
     * @param requestPage
     *            加载第几页
     */
    public void loadProducts(final boolean isRefresh, int requestPage) {
        // 如果不是向下一页翻的先进行页数的初始化
        if (requestPage >= 0) {
            // A requestPage of 0 or more moves the cursor so that page comes next: currentPage 3
            // with requestPage 1 becomes 0, and page 1 is asked for; requestPage 4 already equals
            // 3 + 1 and changes nothing; a negative value just means the next page.
            if (requestPage != currentPage + 1)
                currentPage = requestPage - 1;
        }
        // 重新刷新时，将当前的页数设为0，以便获取第一页的时候判断
        if (!isRefresh && currentPage + 1 > totalPages) {
            // End reached: with totalPages 3 and currentPage 3, a non-refresh load asks for
            // nothing and only tells the view there is no more.
            view.setPageState(false, true);
            return;
        } else if (!isRefresh && currentPage == 0) {
            // The first page of a normal load shows the full loading state; later pages use the
            // load-more state below.
            view.showLoading();
        } else if (isRefresh) {
            // A refresh always starts over at page 1, whatever requestPage set above.
            currentPage = 0;
        } else {
            // A middle page: the view is told more items may follow while this one loads.
            view.setPageState(true, false);
        }
        // The search loader keeps its own paging; the plain endpoint uses currentPage.
        if (useSearchDataSource) {
            requestProductsViaLoader(isRefresh);
        } else {
            requestAllProducts(isRefresh);
        }
    }

    /**
     * 请求所有商品
     * @param isRefresh 是否刷新
     */
    private void requestAllProducts(final boolean isRefresh) {
        // currentPage + 1 is read when the form is built, so the requested page is fixed before
        // the reply returns.
        String getAllProductUrl = ApiUrls.translateUrl("get_product_all_list");
        HttpHelper.getInstance().postForm(getAllProductUrl,
                MicroshopRequestBuilder.getProductAllList(getShopId(),currentPage + 1, productType, sortType, category),
                AllProductModular.class,
                new HttpCallback() {
                    @Override
                    public void onResponse(Object response) {
                        AllProductModular allProductModular = (AllProductModular) response;
                        view.hideLoading();
                        if (allProductModular != null) {
                            if (allProductModular.getStatus() == 0) {
                                if (allProductModular.getData() != null) {
                                    int total_page = allProductModular.getData().getTotal_page();
                                    // totalPages is updated from every successful reply, even one
                                    // whose page is then dropped below.
                                    totalPages = total_page;
                                    int page = allProductModular.getData().getPage();
                                    // 防止出现重复的页
                                    if (currentPage + 1 == page) {
                                        // Only the exact next page is accepted: with currentPage 2
                                        // a reply for page 3 is kept, while a late second reply
                                        // for page 2 is ignored.
                                        currentPage = page;
                                        ArrayList<Product> listProduct = allProductModular.getData().getList();
                                        // hasMore is currentPage != totalPages; page 3 of 3 gives
                                        // false, which leads appendProducts to mark the list end.
                                        appendProducts(listProduct, currentPage != totalPages, isRefresh);
                                    }
                                }
                            } else {
                                // A non-zero status leaves the stored products and the cursor
                                // unchanged.
                                view.showAllProductError(allProductModular.getStatus());
                                view.reportStatusCode(allProductModular.getStatus());
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        view.hideLoading();
                        view.showAllProductNetworkError(error);
                        view.showNetworkError(error);
                    }
                });
    }
    
    /**
     * 
     * 利用新得搜索接口加载所有商品
     * 
     * @param isRefresh 是否刷新
     */
    private void requestProductsViaLoader(final boolean isRefresh) {
       // Created once and reused, so later loads keep going through the same loader instance.
       if(allProductLoader == null){
           allProductLoader = new ShopProductLoader();
       }
       // A new callback is set on every load, and it captures this call's isRefresh.
       allProductLoader.setCallback(new ShopProductLoader.ProductsCallback() {
        
        @Override
        public void onProductsResult(int code, List<Product> products, int page, boolean isMorePage, int totalPage,
                int totalNum) {
            view.hideLoading();
            if (code == 0) {
                if (products != null) {
                    // The cursor is taken from the loader's reply as is; unlike requestAllProducts
                    // there is no next-page check here.
                    currentPage = page;
                    totalPages = totalPage;
                    // The parameter totalNum hides the field, so the field is reached through
                    // ShopIndexPresenter.this.
                    ShopIndexPresenter.this.totalNum = totalNum;
                    // hasMore comes straight from the loader instead of being worked out from the
                    // page numbers.
                    appendProducts(products, isMorePage, isRefresh);
                }
            } else {
                // A non-zero code is shown and reported, and the products and cursor stay as they
                // were.
                view.showAllProductError(code);
                view.reportStatusCode(code);
            }
        }
        
        @Override
        public void onError(NetWorkError error) {
            view.hideLoading();
            view.showAllProductNetworkError(error);
            view.showNetworkError(error);
        }
    });
       // Only isRefresh is passed, not currentPage, so the loader decides which page to fetch.
       allProductLoader.requestProducts(shopId, sortType, searchKeyword,isRefresh);
    }

    /**
     * 添加按最新加载的商品列表
     * 
     * @param listProduct 请求拿到的商品列表
     * @param hasMore 是否还有更多
     * @param isRefresh 是否是刷新, 如果是, 会清除之前的列表
     */
    private void appendProducts(List<Product> listProduct, boolean hasMore, final boolean isRefresh) {
        // A null page counts as empty, so a refresh still clears the old list and the empty view
        // can appear.
        if (listProduct == null)
            listProduct = new ArrayList<>();
        if (isRefresh) {
            products.clear();
            viewBeans.clear();
        }
        products.addAll(listProduct);
        // convertProducts gets only the new items, which keeps viewBeans lined up with products by
        // index.
        viewBeans.addAll(view.convertProducts(listProduct));

        // The empty view depends on the whole list, not on this page, so an empty later page keeps
        // the items already shown.
        if (products.size() < 1) {
            view.showEmptyView();
        } else {
            // The end state is set only when this page had items and hasMore is false;
            // showProductsEnd then runs for every non-empty list.
            if (listProduct.size() > 0 && !hasMore) {
                view.setPageState(false, true);
            }
            view.showProductsEnd();
        }
    }

    /**
     * 加载榜单
     * 
     * @param isRefresh
     *            是否是刷新
     * @param requestPage
     *            加载第几页
     */
    public void loadProductListPage(final boolean isRefresh, int requestPage) {

        // 如果不是向下一页翻的先进行页数的初始化
        if (requestPage >= 0) {
            // Same cursor rules as loadProducts, on the same currentPage and totalPages fields.
            if (requestPage != currentPage + 1)
                currentPage = requestPage - 1;
        }
        if (!isRefresh && currentPage + 1 > totalPages) {
            view.setPageState(false, true);
            return;
        } else if (!isRefresh && currentPage == 0) {
            view.showLoading();
        } else if (isRefresh) {
            currentPage = 0;
        } else {
            view.setPageState(true, false);
        }
        String getAllProductUrl = ApiUrls.translateUrl("get_product_all_list");
        // Uses the same get_product_all_list endpoint as requestAllProducts, but parses the reply
        // as ProductListModular and always sends category 0.
        HttpHelper.getInstance().postForm(getAllProductUrl,
                MicroshopRequestBuilder.getProductAllList(getShopId(),currentPage + 1, productType, sortType, 0),
                ProductListModular.class,
                new HttpCallback() {
                    @Override
                    public void onResponse(Object response) {
                        ProductListModular allProductModular = (ProductListModular) response;
                        view.hideLoading();
                        if (allProductModular != null) {
                            if (allProductModular.getStatus() == 0) {
                                if (allProductModular.getData() != null) {
                                    int total_page = allProductModular.getData().getTotal_page();
                                    totalPages = total_page;
                                    int page = allProductModular.getData().getPage();
                                    // 防止出现重复的页
                                    if (currentPage + 1 == page) {
                                        // Accepted only when it is the exact next page, the same
                                        // check as in requestAllProducts.
                                        currentPage = page;
                                        ArrayList<ProductListInfo> list = allProductModular.getData().getList();
                                        // A null list counts as empty so a refresh still clears
                                        // the old entries.
                                        if (list == null)
                                            list = new ArrayList<>();
                                        if (isRefresh) {
                                            productListInfos.clear();
                                        }
                                        productListInfos.addAll(list);
                                        // The empty view depends on the whole accumulated list,
                                        // not on this page.
                                        if (productListInfos.size() < 1) {
                                            view.showEmptyView();
                                        } else {
                                            // Here the end marker is set once the current page
                                            // reaches the total.
                                            if (list.size() > 0 && currentPage >= totalPages) {
                                                view.setPageState(false, true);
                                            }
                                            view.showProductList();
                                        }
                                    }
                                }
                            } else {
                                // A non-zero status leaves productListInfos and the cursor
                                // unchanged.
                                view.showListError(allProductModular.getStatus());
                                view.reportStatusCode(allProductModular.getStatus());
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        view.hideLoading();
                        view.showProductNetworkError(error);
                        view.showNetworkError(error);
                    }
                });
    }

    /**
     * 修改设置的收藏状态
     * 
     * @param isFav
     *            是否收藏
     */
    public void setFavorite(boolean isFav) {
        // isFav always changes; it is copied into the shop data only once a shop detail with a
        // shop object has been loaded.
        this.isFav = isFav;
        if (getShopData() == null || getShopData().getShop() == null)
            return;
        getShopData().getShop().setFav(isFav);
    }

    /**
     * 修改收藏状态
     */
    public void toggleFavorite() {

        // The progress state is shown before either branch runs.
        view.showFavoriteProgress();

        // 根据收藏状态请求不同的url
        String url = "";
        // The id is put in a one-element list because both the database removal and the collection
        // request take lists.
        ArrayList<String> shopIds = new ArrayList<>();
        shopIds.add(getShopId());
        // 当前用户未登录
        if (!AccountHelper.isLoggedIn(CalravoApplication.getAppContext())) {
            // Logged out: the local database is flipped at once and isFav follows it, with no
            // network call.
            boolean isFavorite = DbManager.getInstance(CalravoApplication.getAppContext()).isShopFavorite(getShopId());
            if (isFavorite) {
                DbManager.getInstance(CalravoApplication.getAppContext()).removeShopFavorites(shopIds);
                isFav = false;
            } else {
                DbManager.getInstance(CalravoApplication.getAppContext()).addShopFavorite(getShopId());
                isFav = true;
            }
            view.hideLoading();
            view.setFavoriteState(isFav);
        } else {
            // Logged in: the endpoint depends on the current isFav, adding when it is false, and
            // !isFav is sent as the wanted state.
            if (!isFav) {
                url = ApiUrls.translateUrl("add_shop_collection");
            } else {
                url = ApiUrls.translateUrl("rm_shop_collection");
            }
            HttpHelper.getInstance().postForm(url,
                    MicroshopRequestBuilder.setShopCollection(shopIds, !isFav),
                    ShopModular.class,
                    new HttpCallback() {
                        @Override
                        public void onResponse(Object response) {
                            ShopModular shopModular = (ShopModular) response;
                            view.hideLoading();
                            if (shopModular != null) {
                                switch (shopModular.getStatus()) {
                                    case 0:
                                        // isFav and the view's state are both set from the
                                        // reply.
                                        boolean isCollect = true;

                                        // Worked cases, with isFav read when the reply comes in:
                                        // info equal to the delete-success string gives false;
                                        // empty info with isFav true gives true; other info with
                                        // isFav true gives false; empty info with isFav false
                                        // gives true; any other case gives true.
                                        if (shopModular.getInfo().equals(
                                                CalravoApplication.getAppContext().getResources()
                                                        .getString(R.string.request_delete_success))) {
                                            isCollect = false;
                                        } else if (shopModular.getInfo().equals("") && isFav) {
                                            isCollect = true;
                                        } else if (!shopModular.getInfo().equals("") && isFav) {
                                            isCollect = false;
                                        } else if (shopModular.getInfo().equals("") && !isFav) {
                                            isCollect = true;
                                        } else {
                                            isCollect = true;
                                        }
                                        // Both the presenter and the view take the decided state,
                                        // and the shop data too once it is loaded.
                                        setFavorite(isCollect);
                                        view.setFavoriteState(isCollect);
                                        break;
                                    default:
                                        break;
                                }
                                // A non-zero status is only reported; the favourite state stays as
                                // it was.
                                if (shopModular.getStatus() != 0) {
                                    view.reportStatusCode(shopModular.getStatus());
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(NetWorkError error) {
                            view.hideLoading();
                            // isFav is unchanged on this path, so the view gets the state from
                            // before the attempt.
                            view.showFavoriteError(error, isFav);
                        }
                    });
        }
    }
    
    /***
     * 获取显示第几个Fragment
     */
    public int getFragmentPosition() {
        return fragmentPosition;
    }

    /**
     * Returns the useSearchDataSource
     */
    public boolean isUseSearchDataSource() {
        return useSearchDataSource;
    }

    /**
     * Set the searchKeyword attribute value.
     * 
     * @param searchKeyword the searchKeyword to set
     */
    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    /**
     * Returns the searchKeyword
     */
    public String getSearchKeyword() {
        return searchKeyword;
    }
}
