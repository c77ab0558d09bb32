/*
 * Fetches one order's detail over HTTP and loads an advertise bar, reporting both outcomes through
 * a single LoadCallback. loadOrderDetail posts a form request, wraps it in showLoading and
 * hideLoading, and sorts the parsed bean into data, server-error or status-error callbacks. A
 * successful bean that carries a nonzero server time also updates the app-wide server time.
 * loadAdvertise registers this object as listener on an AdvertiseBarLoader, so onLoaded and
 * onLoadFailed forward to the same callback. Every report is skipped while the callback is null,
 * so it has to be set before loading.
 */
package com.calravo.purchase.microshop.orderdetails;

import android.text.TextUtils;

import com.android.volley.ServerError;
import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarListener;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarLoader;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarResponse;
import com.calravo.purchase.microshop.bean.OrderDetailsBean;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;

public class OrderDetailsLoader implements AdvertiseBarListener {

    /**
     * Public and nullable; every use is null-checked, so without a callback a request still runs
     * but its results are dropped.
     */
    public LoadCallback callback;

    public interface LoadCallback {

        void showLoading();

        void hideLoading();

        void onDataLoaded(OrderDetailsBean bean);

        void onNetworkError(NetWorkError e);

        void onStatusError(int status);

        void onAdvertiseLoaded(AdvertiseBarResponse response);

        void onAdvertiseError(NetWorkError e);
    }

    /**
     * The first argument is the order serial number and the optional second is the verify key,
     * which defaults to an empty string. With no arguments or an empty serial number, no request
     * is sent and no loading indicator appears.
     */
    public void loadOrderDetail(String... params) {
        if (params.length > 0) {
            String orderSn = params[0];
            String verifyKey = "";
            if (params.length > 1)
                verifyKey = params[1];
            if (!TextUtils.isEmpty(orderSn)) {
                if (callback != null)
                    callback.showLoading();
                HttpHelper.getInstance().postForm(
                        ApiUrls.translateUrl("view_order_detail"),
                        MicroshopRequestBuilder.orderDetail(orderSn, verifyKey), OrderDetailsBean.class,
                        new HttpCallback() {

                            @Override
                            public void onResponse(Object response) {
                                OrderDetailsBean bean = (OrderDetailsBean) response;
                                handleBean(bean);
                            }

                            // Status 0 delivers the data. Status 500 and a null bean both become a
                            // ServerError, so the caller handles them like a network failure. Any
                            // other status reaches onStatusError unchanged, e.g. 404 arrives as
                            // onStatusError(404).
                            public void handleBean(OrderDetailsBean bean) {
                                if (callback != null)
                                    callback.hideLoading();
                                if (bean != null) {
                                    if (bean.getStatus() == 0) {
                                        if (callback != null)
                                            callback.onDataLoaded(bean);
                                        // The server time is stored only when the whole chain is
                                        // present and the value is nonzero, so a 0 never
                                        // overwrites an earlier stored time.
                                        if (bean.getData() != null
                                                && bean.getData().getOrder_detail() != null
                                                && bean.getData().getOrder_detail().getServer_time() != 0) {
                                            AppManager.getInstance().setServerTime(bean.getData().getOrder_detail().getServer_time());
                                        }
                                    } else if (bean.getStatus() == 500) {
                                        if (callback != null)
                                            callback.onNetworkError(new ServerError());
                                    } else {
                                        if (callback != null)
                                            callback.onStatusError(bean.getStatus());
                                    }
                                } else {
                                    if (callback != null)
                                        callback.onNetworkError(new ServerError());
                                }
                            }

                            @Override
                            public void onErrorResponse(NetWorkError e) {
                                // Transport failures bypass handleBean and hand the received error
                                // straight to onNetworkError.
                                if (callback != null) {
                                    callback.hideLoading();
                                    callback.onNetworkError(e);
                                }
                            }

                        });
            }
        }
    }

    /**
     * A fresh AdvertiseBarLoader is built per call; its result comes back through onLoaded or
     * onLoadFailed below.
     */
    public void loadAdvertise() {
        AdvertiseBarLoader loader = new AdvertiseBarLoader();
        loader.setListener(this);
        loader.loadAdvertise("order_detail");
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoaded(AdvertiseBarResponse response) {
        if (callback != null)
            callback.onAdvertiseLoaded(response);
    }

    @Override
    public void onLoadFailed(NetWorkError error) {
        if (callback != null)
            callback.onAdvertiseError(error);
    }
}
