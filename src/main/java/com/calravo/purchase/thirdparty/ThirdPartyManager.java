/*
 * Reacts to login and upload events by refreshing the user's session and pushing locally stored
 * data to the server. A single, lazily created instance receives a ThirdParty event. On any login
 * or phone-binding success it posts a user-info refresh, writes session cookies, starts up to four
 * uploads (cart products, addresses, orders and favorited shops) and then posts a JS callback on
 * EventBus. Each upload runs only when an auth token is stored and the matching local table has
 * rows. Each upload is an anonymous UploadLocalDataService whose hooks read pages from DbManager,
 * build the request string, name the API method, delete rows and hand part of the server response
 * to an inherited addTo…DelList method. UploadEvent values trigger the cart, address or order
 * upload on its own.
 */
package com.calravo.purchase.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.CookieUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.PersonalEvent;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;
import com.calravo.purchase.app.storage.db.autogen.Order;
import com.calravo.purchase.app.storage.db.autogen.Product;
import com.calravo.purchase.main.UploadEvent;
import com.calravo.purchase.microshop.bean.response.AddAddressResponse;
import com.calravo.purchase.microshop.bean.response.AddGoodsCartResponse;
import com.calravo.purchase.microshop.bean.response.ShopList;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.personal.center.UploadLocalDataService;
import com.calravo.purchase.webview.JSParams;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 第三方接口的管理类。
 */
public class ThirdPartyManager {
    /**
     * Holds the one shared instance; it is created on the first getInstance call and never
     * cleared.
     */
    private static ThirdPartyManager sInstance = null;

    private ThirdPartyManager() {
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot each build an
     * instance; later calls return the same object.
     */
    public static synchronized ThirdPartyManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdPartyManager();
        }
        return sInstance;
    }

    /**
     * 主线程接收第三方保持一致的回调。
     * 
     * @param event
     */
    public void onThirdPartyEventOnMainThread(ThirdParty event) {

        // 根据不同的ThirdParty做相对应的处理
        if (event != null) {
            // A null event is ignored. All six success cases share one block, and any other
            // ThirdParty value falls to default and does nothing.
            switch (event) {
                case LOGIN_BY_WECHAT:
                case LOGIN_BY_TAOBAO:
                case LOGIN_BY_PHONE:
                case LOGIN_BY_QQ:
                case LOGIN_BY_WEB:
                // The user-info refresh and the cookie sync run before the uploads start. Each
                // upload checks the token and its own row count, so an upload with nothing to send
                // is skipped without affecting the others.
                case BIND_PHONE_SUCCESS: {
                    // 登录成功之后，更新UI。
                    EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
                    // 同步cookie
                    syncCookies();
                    // 登录成功后需要上传数据到服务器
                    // 1.上传购物车数据
                    uploadGoodsCartList();
                    // 2．上传地址管理数据
                    uploadLocalAddress();
                    // 3．上传订单数据
                    uploadOrderList();
                    // 4.上传店铺收藏
                    uploadShopFavList();
                    // 5.js回调
                    jsShopLoginCallBack();
                    break;
                }
                default:
                    break;
            }
        }

    }

    /**
     * 主线程接收上传的event
     * 
     * @param event
     */
    public void onUploadEventOnMainThread(UploadEvent event) {
        if (event != null) {
            // Only these three upload kinds can be triggered one at a time; shop favorites and the
            // JS callback are sent only from the login path. A null event or any other value does
            // nothing.
            switch (event) {
                case UPLOAD_ORDER_LISTS: {
                    uploadOrderList();
                }
                    break;
                case UPLOAD_ADDRESS_LIST: {
                    uploadLocalAddress();
                }
                    break;
                case UPLOAD_SHOPPING_CART_LIST: {
                    uploadGoodsCartList();
                }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 同步cookie
     */
    public void syncCookies() {
        // Default domain used by the login flow; the overload below writes the same cookie set for
        // any other domain.
        syncCookies(".mall.example");
    }

    /**
     * 同步cookie
     * 
     * @param domain
     */
    public void syncCookies(String domain) {
        // Writes five name=value cookies for the domain, each through its own setCookie call: the
        // stored auth token, a fixed client type, the app version name, the device IMEI and the
        // package name. The token is read at call time, so calling this after login writes the new
        // session's token.
        CookieUtils.setCookie(CalravoApplication.getAppContext(), domain, "access_token=" + AccountHelper.getAuthToken(CalravoApplication.getAppContext()));
        CookieUtils.setCookie(CalravoApplication.getAppContext(), domain, "client_type=Android");
        CookieUtils.setCookie(CalravoApplication.getAppContext(), domain, "client_version=" + DeviceUtils.getVersionName(CalravoApplication.getAppContext()));
        CookieUtils.setCookie(CalravoApplication.getAppContext(), domain, "imei=" + DeviceUtils.getImei(CalravoApplication.getAppContext()));
        CookieUtils.setCookie(CalravoApplication.getAppContext(), domain, "package_name=" + CommonUtils.getAppPackageName());
    }

    /**
     * 上传本地购物车数据
     */
    private void uploadGoodsCartList() {
        // Nothing is created or sent unless a token is stored and the product table has at least
        // one row.
        String token = AccountHelper.getAuthToken(CalravoApplication.getAppContext());
        if (!TextUtils.isEmpty(token)
                && DbManager.getInstance(CalravoApplication.getAppContext()).getProductCount() > 0) {
            // The hooks below supply page reads, the request string, the API method name, row
            // deletion and the response class, and sendMessage hands the service an empty Intent.
            new UploadLocalDataService<Product, AddGoodsCartResponse>("product-upload") {

                @Override
                protected String param(List<Product> uploadDataList) {
                    return MicroshopRequestBuilder.addProductsToCart(uploadDataList);
                }

                @Override
                protected String getApiMethod() {
                    return "add_goods_cart";
                }

                @Override
                protected List<Product> getUploadDataList(int currPage) {
                    return DbManager.getInstance(CalravoApplication.getAppContext()).getProductPage(currPage);
                }

                @Override
                protected void deleteData(List<Product> dataList) {
                    DbManager.getInstance(CalravoApplication.getAppContext()).deleteProducts(dataList);
                }

                @Override
                protected void addToDelList(AddGoodsCartResponse response) {
                    // Passes the result field of the cart response to the inherited
                    // addToOrderDelList; the order upload does the same.
                    addToOrderDelList(response.getData().getResult());
                }

                @Override
                protected Class<AddGoodsCartResponse> getResopnseClazz() {
                    return AddGoodsCartResponse.class;
                }

            }.sendMessage(new Intent());

        }
    }

    /**
     * 上传本地地址管理数据
     */
    private void uploadLocalAddress() {
        String token = AccountHelper.getAuthToken(CalravoApplication.getAppContext());
        // Same gate as the cart upload, but counted on the customer-address table.
        if (!TextUtils.isEmpty(token)
                && DbManager.getInstance(CalravoApplication.getAppContext()).getCustomerAddressCount() > 0) {
            new UploadLocalDataService<CustomerAddress, AddAddressResponse>("address-upload") {

                @Override
                protected String param(List<CustomerAddress> uploadDataList) {
                    return MicroshopRequestBuilder.addAddress(uploadDataList);
                }

                @Override
                protected String getApiMethod() {
                    return "address_add";
                }

                @Override
                protected List<CustomerAddress> getUploadDataList(int currPage) {
                    // Starts as null, so every page after 0, and page 0 when the read throws,
                    // yields null; page 0 returns all addresses in one call.
                    List<CustomerAddress> list = null;
                  
                    // 只有第一页的时候才发接口。
                    if (currPage == 0) {
                        // Both checked exceptions from getCustomerAddresses are logged with a tag
                        // message and swallowed, which leaves list null.
                        try {
                            list = DbManager.getInstance(CalravoApplication.getAppContext()).getCustomerAddresses();
                        } catch (ClassNotFoundException e) {
                            Logger.logError(e.getMessage());
                            Logger.logMessage("address-upload ClassNotFoundException");
                        } catch (IOException e) {
                            Logger.logError(e.getMessage());
                            Logger.logMessage("address-upload IOException");
                        }

                    }
                    return list;
                }

                @Override
                protected void deleteData(List<CustomerAddress> dataList) {
                    DbManager.getInstance(CalravoApplication.getAppContext()).deleteCustomerAddresses(dataList);
                }

                @Override
                protected void addToDelList(AddAddressResponse response) {
                    // Address results go to addToAddressDelList, not to the order list used by the
                    // product and order uploads.
                    addToAddressDelList(response.getData().getResult());
                }

                @Override
                protected Class<AddAddressResponse> getResopnseClazz() {
                    return AddAddressResponse.class;
                }

            }.sendMessage(new Intent());
        }
    }

    /**
     * 上传本地所有订单信息
     */
    private void uploadOrderList() {
        String token = AccountHelper.getAuthToken(CalravoApplication.getAppContext());
        if (!TextUtils.isEmpty(token)
                && DbManager.getInstance(CalravoApplication.getAppContext()).getOrderCount() > 0) {
            // Orders are parsed with AddGoodsCartResponse, the same class the cart upload uses,
            // and their result field also goes to addToOrderDelList.
            new UploadLocalDataService<Order, AddGoodsCartResponse>("order-upload") {

                @Override
                protected String param(List<Order> uploadDataList) {
                    return MicroshopRequestBuilder.anonymousOrdersBelonging(uploadDataList);
                }

                @Override
                protected String getApiMethod() {
                    return "anonymous_orders_belonging";
                }

                @Override
                protected List<Order> getUploadDataList(int currPage) {

                    return DbManager.getInstance(CalravoApplication.getAppContext()).getOrderPage(currPage);
                }

                @Override
                protected void deleteData(List<Order> dataList) {
                    DbManager.getInstance(CalravoApplication.getAppContext()).deleteOrders(dataList);
                }

                @Override
                protected void addToDelList(AddGoodsCartResponse response) {
                    addToOrderDelList(response.getData().getResult());
                }

                @Override
                protected Class<AddGoodsCartResponse> getResopnseClazz() {
                    return AddGoodsCartResponse.class;
                }

            }.sendMessage(new Intent());

        }
    }
    
    /**
     * 上传店铺收藏
     */
    private void uploadShopFavList() {
        String token = AccountHelper.getAuthToken(CalravoApplication.getAppContext());
        if (!TextUtils.isEmpty(token)
                && DbManager.getInstance(CalravoApplication.getAppContext()).getShopFavoriteCount() > 0) {
            // Favorites are stored as plain strings, and each page is a list of them read from
            // getShopFavoritePage.
            new UploadLocalDataService<String, ShopList>("shopFav_upload") {

                @Override
                protected String param(List<String> uploadDataList) {
                    return MicroshopRequestBuilder.setShopCollection(uploadDataList, true);
                }

                @Override
                protected String getApiMethod() {
                    return "add_shop_collection";
                }

                @Override
                protected List<String> getUploadDataList(int currPage) {
                    return DbManager.getInstance(CalravoApplication.getAppContext()).getShopFavoritePage(currPage);
                }

                @Override
                protected void deleteData(List<String> dataList) {
                    DbManager.getInstance(CalravoApplication.getAppContext()).removeShopFavorites(dataList);

                }

                @Override
                protected void addToDelList(ShopList response) {
                    // Unlike the other uploads, this one hands on the response's getAdded list
                    // rather than a result field.
                    addToShopFavDelList(response.getData().getAdded());

                }

                @Override
                protected Class<ShopList> getResopnseClazz() {

                    return ShopList.class;
                }
            }.sendMessage(new Intent());
        }
    }

    // 登录成功后通知js
    private void jsShopLoginCallBack() {
        // Posts a JSParams with method shopLogin, code 0 and the client JSON from UrlBuilder on
        // the default EventBus, for whichever subscriber handles JSParams.
        JSParams jsparams = new JSParams();
        jsparams.setMethod("shopLogin");
        jsparams.setCode(0);
        // 调用
        jsparams.setValue(UrlBuilder.getClientJson());
        EventBus.getDefault().post(jsparams);
    }

    public void showAdOrRefreshToken(Activity activity) {
        
        // A null activity is ignored; otherwise the call goes straight to
        // AccountHelper.checkLoginWithPrompt.
        if (activity != null) {
            AccountHelper.checkLoginWithPrompt(activity);
        }
    }
    
}
