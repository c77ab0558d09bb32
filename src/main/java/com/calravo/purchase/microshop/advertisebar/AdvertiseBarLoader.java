/*
 * Fetches banner data for the advertisement bar and reports it to one registered
 * AdvertiseBarListener. Both load methods post to ApiUrls.baseUrl and differ only in their
 * parameters: an order-specific set from buildOrderUrl or a default set from buildCashierUrl.
 * onLoaded is called only when the request succeeded and the response has a non-null data object
 * and banner list, so listeners can read getData().getBannerlist() without null checks. Transport
 * errors go to onLoadFailed.
 */
package com.calravo.purchase.microshop.advertisebar;

import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.UrlBuilder;

/**
 * 广告栏模块的数据加载类
 */
public class AdvertiseBarLoader {
    private AdvertiseBarListener listener;
    
    /**
     * 设置监听器，观察数据是否加载
     * @param listener 监听器对象
     */
    public void setListener(AdvertiseBarListener listener) {
        // The listener is read when the response arrives, not when the request starts, so it can
        // be set or replaced after a load is issued. A null listener drops results silently.
        this.listener = listener;
    }
    
    /**
     * 请求服务器，加载数据
     *
     * @param orderId 请求参数
     */
    public void loadAdvertise(String orderId) {
        HttpHelper.getInstance().postForm(ApiUrls.baseUrl,
                UrlBuilder.buildOrderUrl(orderId),
                AdvertiseBarResponse.class, new HttpCallback() {
                    @Override
                    public void onResponse(Object object) {
                        handleResponse((AdvertiseBarResponse) object);
                        
                    }
                    
                    public void handleResponse(AdvertiseBarResponse response) {
                        // A null response, an unsuccessful one, or one missing its data or banner
                        // list produces no callback at all; the listener hears neither onLoaded
                        // nor onLoadFailed.
                        if (response != null
                                && response.isRequestSuccess()) {
                            if (response.getData() == null
                                    || response.getData().getBannerlist() == null) {
                                return;
                            }
                            if (null != AdvertiseBarLoader.this.listener) {
                                AdvertiseBarLoader.this.listener.onLoaded(response);
                            }
                        }
                    }
                    
                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        if (null != AdvertiseBarLoader.this.listener) {
                            AdvertiseBarLoader.this.listener.onLoadFailed(error);
                        }
                    }
                });
    }
    
    /**
     * 不带参数加载该模块的数据
     * */
    public void loadDefaultAdvertise() {
        
        // Same flow as loadAdvertise, with parameters from buildCashierUrl instead of an order id.
        HttpHelper.getInstance().postForm(ApiUrls.baseUrl,
                UrlBuilder.buildCashierUrl(), AdvertiseBarResponse.class, new HttpCallback() {
                    @Override
                    public void onResponse(Object object) {
                        handleResponse((AdvertiseBarResponse)object);
                    }
                    
                    public void handleResponse(AdvertiseBarResponse response) {
                        if (response != null
                                && response.isRequestSuccess()) {
                            if (response.getData() == null
                                    || response.getData().getBannerlist() == null) {
                                return;
                            }
                            if (null != AdvertiseBarLoader.this.listener) {
                                AdvertiseBarLoader.this.listener.onLoaded(response);
                            }
                        }
                    }
                    
                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        if (null != AdvertiseBarLoader.this.listener) {
                            AdvertiseBarLoader.this.listener.onLoadFailed(error);
                        }
                    }
                });
    }
}
