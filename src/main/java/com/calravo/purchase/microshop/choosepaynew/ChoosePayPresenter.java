/*
 * Posts a payment order form and hands the parsed OrderResponseForPayBean to the page: payOrder
 * shows loading and sends the request. On success it hides loading and shows the order; on failure
 * it only hides loading.
 */
package com.calravo.purchase.microshop.choosepaynew;

import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.microshop.MicroShopBaseActivity;
import com.calravo.purchase.microshop.bean.OrderResponseForPayBean;

/**
 * 支付种类选择
 */

public class ChoosePayPresenter extends MicroShopBaseActivity<ChoosePayView> {

    private ChoosePayView view;


    public ChoosePayPresenter(boolean showTitle, ChoosePayView view) {
        super(showTitle);
        this.view = view;
    }

    /**
     * Expects params[0] to be the URL and params[1] the form body; with fewer than two values it
     * throws ArrayIndexOutOfBoundsException before any request is sent.
     */
    public void payOrder(String... params) {
        view.showLoading();
        String url = params[0];
        String postParam = params[1];
        HttpHelper.getInstance().postForm(url, postParam, OrderResponseForPayBean.class, new HttpCallback() {

            @Override
            public void onResponse(Object response) {
                showPayResult((OrderResponseForPayBean)response);
            }
            /**
             * 显示支付信息
             */
            public void showPayResult(OrderResponseForPayBean bean){
                // The success path reaches the page through getView(), while the error path below
                // uses the view passed to the constructor; a null getView() skips both hiding
                // loading and showing the order.
                if(getView()!=null){
                    getView().hideLoading();
                    getView().showPayOrder(bean);
                }
            }
            @Override
            public void onErrorResponse(NetWorkError error) {

                if (view != null) {
                    view.hideLoading();
                }
            }

        });
    }
}
